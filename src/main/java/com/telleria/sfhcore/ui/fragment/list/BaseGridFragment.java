/*
 * Supplies the GridView variant: inflates a layout holding a PullToRefreshGridView with id list,
 * takes its inner GridView as mAdapterView, routes clicks and long clicks to the base handlers and
 * attaches mAdapter to it.
 */
package com.telleria.sfhcore.ui.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshGridView;
import com.telleria.sfhcore.util.Tools;

/**
 * 描	述：基于使用GridView+Adapter的上下拉刷新列表<br>
 * 
 */
public abstract class BaseGridFragment<D,L> extends BaseAdapterViewFragment<D,L,GridView>{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lib_grid_content_simple,container, false);
		initViews(view);
		return view;
	}
	
	@Override
	protected void initAdapterView(View view) {
		mAdapterViewBase = (PullToRefreshGridView) view.findViewById(R.id.list);
		mAdapterView = mAdapterViewBase.getRefreshableView();
		mAdapterView.setOnItemClickListener(this);
		mAdapterView.setOnItemLongClickListener(this);
		// Empty until lastRefreshDate is set; since this runs only while the view is built, a
		// refresh inside the same view does not update it.
		mAdapterViewBase.getLoadingLayoutProxy().setLastUpdatedLabel(
				Tools.isEmpty(lastRefreshDate) ? "" : getString(R.string.xlistview_header_last_time)
				+ Tools.trim(lastRefreshDate));
	}

	@Override
	protected void setAdapter() {
		mAdapterView.setAdapter(mAdapter);
	}
	
}
