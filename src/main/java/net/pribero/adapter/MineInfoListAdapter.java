/*
 * Shows Movie items in rows of fixed height, each row inflated fresh from item_mine_info and
 * forced to the stored gridH. Every row gets the movie picture; the row at position 5 shows the
 * moh overlay and leaves the title unset, while every other position hides the overlay and shows
 * the title.
 */
package net.pribero.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.pribero.R;
import net.pribero.bean.Movie;

public class MineInfoListAdapter extends BaseAdapter {

	/** 上下文 */
	private Activity mContext;
	/** 数据 */
	private List<Movie> mList;
	/** item的高度 */
	private int gridH;

	/**
	 * 构造函数
	 * @param mContext
	 * @param mList
	 * @param gridH
	 */
	public MineInfoListAdapter(Activity mContext, List<Movie> mList,int gridH) {
		this.mContext = mContext;
		this.mList = mList;
		// The height passed in is halved, so a gridH of 400 gives rows 200 pixels tall.
		this.gridH=gridH/2;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested from it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList == null ? null : mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = View.inflate(mContext, R.layout.item_mine_info, null);

		Movie movie = mList.get(position);// 当前遍历对象
		/**控制item的高度*/
		LinearLayout mLinearLayout=(LinearLayout) view.findViewById(R.id.ll_item);
		// The params fix the row's width to its parent and its height to gridH.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridH);
		mLinearLayout.setLayoutParams(params);
		
		SimpleDraweeView mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.simpleDrawwee);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		View moh=view.findViewById(R.id.moh);
		moh.setVisibility(View.GONE);

		mSimpleDraweeView.setImageURI(Uri.parse(movie.getPicurl()));
		if(position==5){
			moh.setVisibility(View.VISIBLE);
			// Alpha 120 of 255 leaves the overlay background a little under half opaque.
			moh.getBackground().setAlpha(120);
		}else{
			tvName.setText(movie.getTitle());
		}

		return view;
	}

}
