/*
 * StickyListHeadersListView variant: the layout holds a PullToRefreshStickyListView with id list,
 * an optional header from initHeaderChildView is added, dividers can be switched off, and paging
 * works by pull-up rather than the last-item callback, with setLoadingMore switching the mode to
 * BOTH while pages remain and back to PULL_FROM_START otherwise.
 */
package com.telleria.sfhcore.ui.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshStickyListView;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.ui.third_party.stickylistheaders.StickyListHeadersListView;
import com.telleria.sfhcore.util.Tools;

/**
 * 描	述：基于使用StickyListHeadersListView+Adapter的上下拉刷新列表<br>
 * 
 */
public abstract class BaseStickyListFragment<D,L> extends BaseAdapterViewFragment<D,L,StickyListHeadersListView>{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.lib_sticky_list_content_simple,container, false);
	}
	
	/**
	 * 是否需要分割线
	 * return true即为需要
	 */
	protected boolean isNeedDriverLine(){
		return true;
	}
	
	@Override
	protected void initAdapterView(View view) {
		mAdapterViewBase = (PullToRefreshStickyListView) view.findViewById(R.id.list);
		mAdapterView = mAdapterViewBase.getRefreshableView();
		View headerView = initHeaderChildView();
		if(headerView!=null){
			// Added here, before initListViews calls setAdapter.
			mAdapterView.addHeaderView(headerView);
		}
		mAdapterView.setOnItemClickListener(this);
		mAdapterView.setOnItemLongClickListener(this);
		mAdapterViewBase.getLoadingLayoutProxy().setLastUpdatedLabel(
				Tools.isEmpty(lastRefreshDate) ? "" : getString(R.string.xlistview_header_last_time)
				+ Tools.trim(lastRefreshDate));
		if(!isNeedDriverLine()){
			// A null divider removes the lines between rows.
			mAdapterView.setDivider(null);
		}
	}

	@Override
	protected void setAdapter() {
		mAdapterView.setAdapter(mAdapter);
	}
	
	@Override
	protected void setLoadingMore(boolean isHasMore){
		if(isHasMore){
			mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			mAdapterViewBase.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * Left empty so reaching the last row does not load; the next page comes only from a pull-up
	 * through onPullUpToRefresh and onLoadMore.
	 */
	@Override
	public void onLastItemVisible() {
		//使用List的加载更多方式
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
