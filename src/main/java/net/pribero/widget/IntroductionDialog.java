/*
 * Shows a bottom-anchored list dialog of job types fetched from the Bmob backend and reports the
 * chosen type's name to a listener. The constructor inflates the shared dialog_public layout and
 * starts the query at once. When results arrive, the inner adapter is created over the returned
 * list and attached to the ListView. A row tap passes the item's name to OnBtnClickListener,
 * stores the position and dismisses the dialog. setDesc and setOnBtnClickListener work any time
 * after construction, since the views they touch already exist.
 */
package net.pribero.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import java.util.List;

import net.pribero.R;
import net.pribero.bean.JobType;
import net.pribero.util.CommUtils;

public class IntroductionDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private List<JobType> list = null;
	/**
	 * Position of the last picked row; it stays -1 until a pick or setCurrentPosition changes it.
	 */
	private int currentPoisition = -1;

	private BaseDailog mBaseDailog;
	private OnBtnClickListener mOnBtnClickListener;

	private Context mContext;
	private View mContentView;
	private View btnView;

	private ListView mListView;
	private Button mCancel;
	private TextView desc, areaTitle;	
	/**
	 * Height given to every list row's layout params, computed once from CommUtils.typeValue for
	 * 44.
	 */
	private int dp;

	public IntroductionDialog(Context context) {
		super(context);
		this.mContext = context;
		dp = CommUtils.typeValue(context, 44);
		initView();
		// Must follow initView because the query callback writes to mListView.
		getServiceData();

	}

	private void initView() {

		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_public, null);

		mListView = (ListView) mContentView.findViewById(R.id.reg_city);
		desc = (TextView) mContentView.findViewById(R.id.city_title);
		areaTitle = (TextView) mContentView.findViewById(R.id.grouptitle);

		mListView.setOnItemClickListener(this);

	}


	private void getServiceData() {
		BmobQuery<JobType> query = new BmobQuery<JobType>();
		// Caps the fetch at 1000 rows; any rows beyond that never reach the list.
		query.setLimit(1000);
		query.findObjects(mContext, new FindListener<JobType>() {

			@Override
			public void onSuccess(List<JobType> object) {
				// Replaces the list wholesale and attaches a fresh adapter, so each successful
				// query rebuilds all rows.
				list = object;
				mBaseDailog = new BaseDailog();
				mListView.setAdapter(mBaseDailog);
			}

			@Override
			public void onError(int code, String msg) {
				
				
			}

		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature has to run before setContentView, because Android rejects window features
		// once content is set.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.FocusPopupAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		DisplayMetrics dm = new DisplayMetrics();
		setContentView(mContentView);
		int height = CommUtils.getScreenHeight(mContext);
		// The height is five eighths of the screen by integer division: a 1920-pixel screen gives
		// 960 + 240 = 1200.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height / 2 + height/8);

	}

	public void setDesc(String title, String descs) {
		areaTitle.setText(title);
		desc.setText(descs);

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// getItemAtPosition reads through the adapter's getItem, which returns the entry of list
		// at that row.
		JobType mBaseDialogMode = (JobType) parent.getItemAtPosition(position);

		if (mOnBtnClickListener != null) {
			mOnBtnClickListener.onbtnOk(mBaseDialogMode.getName());
			currentPoisition = position;
		}

		// The dialog closes on every tap, whether or not a listener is set.
		dismiss();
		mBaseDailog.notifyDataSetChanged();

	}

	public void setCurrentPosition(int position) {
		currentPoisition = position;
	}

	public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
		this.mOnBtnClickListener = onClickListener;
	}


	class BaseDailog extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_dailog, null);
				holder = new ViewHolder();
				holder.areaName = (TextView) convertView
						.findViewById(R.id.cdetail_area_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Layout params are reapplied on every bind, including recycled views, so each row is
			// full width and dp tall.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, dp);
			convertView.setLayoutParams(params);
			holder.areaName.setText(list.get(position).getName());

			return convertView;
		}

		class ViewHolder {
			TextView areaName;
		}
	}

	public interface OnBtnClickListener {
		public void onbtnOk(String str) ;

	}

}
