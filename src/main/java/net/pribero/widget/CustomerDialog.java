/*
 * Lists a String array in a full-width dialog that has no title and sits at the bottom of the
 * screen; the inner BaseDailog adapter reads rows straight from the items array. The content view
 * is inflated and wired in the constructor, and onCreate only configures the window and attaches
 * that view. A row tap passes the row's text to OnBtnClickListener.onbtnOk, then dismisses the
 * dialog.
 */
package net.pribero.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.util.CommUtils;

/**
 * Bottom-anchored single-choice dialog over a String array. Tapping a row hands its text to the
 * listener and closes the dialog.
 */
public class CustomerDialog extends Dialog implements AdapterView.OnItemClickListener {
	private String[] items;

	private BaseDailog mBaseDailog;
	private OnBtnClickListener mOnBtnClickListener;

	private Context mContext;
	private View mContentView;

	private ListView mListView;
	private int dp;

	public CustomerDialog(Context context, String[] items) {
		super(context);
		this.mContext = context;
		this.items = items;
		// Every row is this tall. It is set in getView.
		dp = CommUtils.typeValue(context, 44);
		initView();
	}

	private void initView() {
		// Inflating with a null root drops the layout root's own params, so onCreate sets the
		// window size itself.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_public, null);
		mListView = (ListView) mContentView.findViewById(R.id.reg_city);
		mListView.setOnItemClickListener(this);
		mBaseDailog = new BaseDailog();
		mListView.setAdapter(mBaseDailog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature must run before setContentView, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.FocusPopupAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		setContentView(mContentView);
		// Run after setContentView, so the dialog spans the screen width while its height wraps
		// the list.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through the adapter's getItem, which returns items[position], so
		// the cast to String always holds.
		String value = (String) parent.getItemAtPosition(position);
		if (mOnBtnClickListener != null) {
			// The listener is optional, and the dialog is dismissed either way.
			mOnBtnClickListener.onbtnOk(value);
		}
		dismiss();
	}

	public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
		this.mOnBtnClickListener = onClickListener;
	}

	class BaseDailog extends BaseAdapter {
		@Override
		public int getCount() {
			// A null array shows an empty list instead of throwing.
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they shift if the array changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when the ListView has none to recycle; the ViewHolder in the
			// tag saves the findViewById lookup on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dailog, null);
				holder = new ViewHolder();
				holder.areaName = (TextView) convertView.findViewById(R.id.cdetail_area_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are inflated with a null parent, so the fixed height is set here.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp);
			convertView.setLayoutParams(params);
			holder.areaName.setText(items[position]);
			return convertView;
		}

		class ViewHolder {
			TextView areaName;
		}
	}

	public interface OnBtnClickListener {
		/**
		 * Receives the text of the tapped row.
		 */
		public void onbtnOk(String value);
	}
}
