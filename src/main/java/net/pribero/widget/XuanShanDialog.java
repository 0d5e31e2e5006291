/*
 * A bottom-anchored dialog lists Reward records of one type, fetched with a Bmob query ordered by
 * timemillis. Only records whose status is 0 or missing are kept. The constructor inflates the
 * views and then starts the query. The query answers asynchronously, so the list stays empty until
 * the success callback builds the adapter. Tapping a row passes that Reward to the registered
 * OnBtnClickListener and closes the dialog.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.bean.Reward;
import net.pribero.util.CommUtils;

public class XuanShanDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * sqList writes to this list and BaseDailog reads from it; sqList only appends and never
	 * clears it.
	 */
	private List<Reward> list = new ArrayList<Reward>();
	private TextView desc;
	private int currentPoisition = -1;
	private OnBtnClickListener mOnBtnClickListener;
	private TextView areaTitle;
	private BaseDailog mBaseDailog;
	private View mContentView;
	private View btnView;
	private Button mCancel;
	private Context mContext;
	private ListView mListView;
	/**
	 * Row height from CommUtils.typeValue(context, 44), applied as each row's height in getView.
	 */
	private int dp;
	/**
	 * Value the query matches against the Reward "type" column.
	 */
	private int type;

	public XuanShanDialog(Context context, int type) {
		super(context);
		mContext = context;
		this.type = type;
		dp = CommUtils.typeValue(context, 44);
		initView();
		// Views must exist before this call, because the success callback sets the adapter on
		// mListView.
		getServiceData();
	}
	private void initView() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_public, null);
		mListView = (ListView) mContentView.findViewById(R.id.reg_city);
		desc = (TextView) mContentView.findViewById(R.id.city_title);
		areaTitle = (TextView) mContentView.findViewById(R.id.grouptitle);
		mListView.setOnItemClickListener(this);
	}
	private void getServiceData() {
		BmobQuery<Reward> query = new BmobQuery<Reward>();
		query.order("timemillis");
		query.addWhereEqualTo("type", type);
		// Asks Bmob to return the createId and modifyId pointer fields filled in with each Reward.
		query.include("createId,modifyId");
		query.findObjects(mContext, new FindListener<Reward>() {

			@Override
			public void onError(int code, String msg) {

			}

			@Override
			public void onSuccess(List<Reward> object) {
				// Filtering runs before the adapter is created, so the list never shows unfiltered
				// records.
				sqList(object);
				mBaseDailog = new BaseDailog();
				mListView.setAdapter(mBaseDailog);
			}
		});
	}
	private void sqList(List<Reward> lists) {
		for (Reward mReward : lists) {
			// A null status counts as 0. For statuses null, 0 and 1, the first two rewards are
			// kept.
			int status = mReward.getStatus() == null ? 0 : mReward.getStatus();
			if(status == 0)list.add(mReward);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature must run before setContentView below, or Android throws.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.FocusPopupAnim);
		window.setBackgroundDrawableResource(R.color.transparent);
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContentView.getResources().getDisplayMetrics();
		this.setContentView(mContentView);
		int height = CommUtils.getScreenHeight(mContext);
		// Height is half plus an eighth of the screen, with integer division. A 1920 px screen
		// gives 960 + 240 = 1200.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, height/2 + height/8);
	}
	/**
	 * Relies on initView having found both TextViews, which the constructor guarantees.
	 */
	public void setDesc(String title, String descs) {
		areaTitle.setText(title);
		desc.setText(descs);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dailog, null);
				holder = new ViewHolder();
				holder.areaName = (TextView) convertView.findViewById(R.id.cdetail_area_name);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// Forces every row, new or recycled, to the fixed dp height.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT,
					dp);
			convertView.setLayoutParams(param);
			holder.areaName.setText(list.get(position).getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView areaName;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition goes through BaseDailog.getItem, so this is the Reward from list.
		Reward mBaseDialogMode = (Reward) parent.getItemAtPosition(position);
		if (mOnBtnClickListener != null) {
			mOnBtnClickListener.onbtnOk(mBaseDialogMode);
			// The position is recorded only when a listener is set.
			currentPoisition = position;
		}
		// The dialog closes whether or not a listener is registered.
		this.dismiss();
		mBaseDailog.notifyDataSetChanged();
	}
	public void setCurrentPosition(int position) {
		this.currentPoisition = position;
	}
	/**
	 * Receives the Reward the user tapped.
	 */
	public interface OnBtnClickListener {
		public void onbtnOk(Reward mBaseDialogMode);
	}
	public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
		this.mOnBtnClickListener = onClickListener;
	}
}
