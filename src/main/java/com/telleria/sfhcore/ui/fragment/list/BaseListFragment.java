/*
 * Sets up a list fragment whose layout holds a PullToRefreshListView under R.id.list.
 * initAdapterView fills the mAdapterViewBase and mAdapterView members of BaseAdapterViewFragment,
 * adds an optional header, hooks up item click and long-click, and sets the last-update label;
 * setAdapter then puts the adapter on the inner ListView.
 */
package com.telleria.sfhcore.ui.fragment.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;
import com.telleria.sfhcore.util.Tools;

/**
 * 描	述：基于使用ListView+Adapter的上下拉刷新列表<br>
 * 布局中 R.id.list 必须是 PullToRefreshListView。
 */
public abstract class BaseListFragment<D,L> extends BaseAdapterViewFragment<D,L,ListView>{

	/** 已加过头部的列表，布局被复用时不重复添加 */
	private ListView mHeaderAddedList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lib_list_content_simple,container, false);
	}

	@Override
	protected void initAdapterView(View view) {
		// The cast throws ClassCastException if R.id.list in the inflated layout is some other
		// view type.
		mAdapterViewBase = (PullToRefreshListView) view.findViewById(R.id.list);
		mAdapterView = mAdapterViewBase.getRefreshableView();
		// The optional header is added before initListViews calls setAdapter.
		View headerView = initHeaderChildView();
		// Comparing with mHeaderAddedList keeps the header from being added twice when
		// initAdapterView runs again on the same ListView; a newly created ListView gets the
		// header again.
		if(headerView!=null && mHeaderAddedList != mAdapterView){
			mAdapterView.addHeaderView(headerView);
			mHeaderAddedList = mAdapterView;
		}
		mAdapterView.setOnItemClickListener(this);
		mAdapterView.setOnItemLongClickListener(this);
		// An empty lastRefreshDate gives an empty label, which hides the sub-label line in both
		// the header and footer hints.
		mAdapterViewBase.getLoadingLayoutProxy().setLastUpdatedLabel(
				Tools.isEmpty(lastRefreshDate) ? "" : getString(R.string.xlistview_header_last_time)
				+ Tools.trim(lastRefreshDate));
	}

	@Override
	protected void setAdapter() {
		mAdapterView.setAdapter(mAdapter);
	}

	/**
	 * 用两个参数填充格式字符串
	 *
	 * @param mContext context
	 * @param str      格式字符串的资源id
	 */
	public String pareStr(Context mContext, int str, String value1, String value2) {
		// Example: a format "%1$s/%2$s" with "3" and "10" gives "3/10".
		return String.format(mContext.getString(str), value1, value2);
	}
}
