/*
 * Wraps a StickyListHeadersListView in a pull-to-refresh control and gives it the id
 * android.R.id.list, so a ListFragment can find it.
 */
package com.telleria.sfhcore.ui.third_party.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshAdapterViewBase;
import com.telleria.sfhcore.ui.third_party.stickylistheaders.StickyListHeadersListView;

/**
 * 下拉刷新的StickyListHeadersListView
 */
public class PullToRefreshStickyListView extends PullToRefreshAdapterViewBase<StickyListHeadersListView> {

	public PullToRefreshStickyListView(Context context) {
		super(context);
	}

	public PullToRefreshStickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
		// The in-list header row and footer are only added if this view is a ListView; otherwise
		// the loading hint is placed below it as a sibling.
		StickyListHeadersListView view = new StickyListHeadersListView(context);
		view.setId(android.R.id.list);
		return view;
	}
}
