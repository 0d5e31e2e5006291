/*
 * Shows a fixed three-entry category list in a dropdown PopupWindow a third of the screen wide,
 * aligned to the right edge of an anchor view. The constructor inflates the view, fills items and
 * only then attaches the adapter, which reads items by position. Tapping a row passes the
 * MovieType at that position to the registered OnPopItemPositionListener, if any, and always
 * closes the window. The adapter inflates a new row for every call and takes each row's left
 * margin from the value computed for the first row.
 */
package net.pribero.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telleria.sfhcore.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.bean.MovieType;
import net.pribero.util.CommUtils;

/**
 * 分类弹出框
 * */
public class PopMusicView {
	private Context mContext;
	private View view;
	public PopupWindow mPopWin;
	private int width;
	/**
	 * Backing data for both the adapter and the click handler; list positions index straight into
	 * it.
	 */
	private List<MovieType> items = new ArrayList<MovieType>();
	private ListView mListView;
	private PopAdapter mPopAdapter;
	private OnPopItemPositionListener mOnPopItemPositionListener;
	private int[] icons;

	public PopMusicView(Context context) {
		this.mContext = context;
		view = View.inflate(context, R.layout.pop_title_style, null);
		width = CommUtils.getScreenWidth(context) / 3;
		mPopWin = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopWin.setOutsideTouchable(true);
		mPopWin.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.pop_title_new));
		mPopWin.setFocusable(true);
		initView(view);
		items.add(new MovieType("全部", 1));
		items.add(new MovieType("音乐", 2));
		items.add(new MovieType("配乐", 3));
		mPopAdapter = new PopAdapter();
		// Attached after items is filled, so the first layout pass already sees all three entries.
		mListView.setAdapter(mPopAdapter);
	}

	public void showPopupWindow(View titleView) {
		int parentW = titleView.getWidth();
		// Offset that lines up the popup's right edge with the anchor's right edge: an anchor 1080
		// wide and a popup 360 wide give len = 720, and the popup drops 5 px below the anchor.
		int len = parentW - width;
		mPopWin.showAsDropDown(titleView, len, 5);
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOnPopItemPositionListener != null) {
					mOnPopItemPositionListener.getPositionValue(items
							.get(position));
				}

				// Runs even when no listener is set, so every tap closes the list.
				dismissPopupWindow();
			}
		});
	}

	private class PopAdapter extends BaseAdapter {
		/**
		 * Margins shared by all rows: computed only when position 0 is bound and reused for later
		 * rows, which keep 0 until then.
		 */
		int marH;
		int margleft;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the MovieType, so code that needs the data reads
			// items directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored; each call inflates a fresh row.
			View view = View.inflate(mContext, R.layout.titile_view_item, null);
			TextView mTextView = (TextView) view.findViewById(R.id.sort);
			mTextView.setText(items.get(position).getName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (position == 0) {
				int textlength = items.get(position).getName().length();
				int dimens = UIUtils.getDimens(R.dimen.margin_20);
				marH = UIUtils.getDimens(R.dimen.margin_6);
				// Rough centering by character count rather than pixel width. With width 360, a
				// two-character first name and dimens 20, margleft = 180 - 1 - 20 = 159.
				margleft = width / 2 - textlength / 2 - dimens;
			}
			params.setMargins(margleft, marH, 0, marH);
			mTextView.setLayoutParams(params);
			return view;
		}
	}

	/**
	 * 关闭popwindows
	 * **/
	public void dismissPopupWindow() {
		if (mPopWin != null) {
			mPopWin.dismiss();
		}
	}

	public void setOnPopItemPositionListener(
			OnPopItemPositionListener onPopItemPositionListener) {
		this.mOnPopItemPositionListener = onPopItemPositionListener;
	}

	/**
	 * 获取popwindows item 返回的值
	 * */
	public interface OnPopItemPositionListener {
		void getPositionValue(MovieType typevalue);
	}
}
