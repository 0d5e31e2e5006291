/*
 * Wraps a plain ExpandableListView in a pull-to-refresh control; scrolling, edge checks and
 * loading hints come from PullToRefreshAdapterViewBase. Because ExpandableListView extends
 * ListView, the base also adds its in-list refresh row and loading footer to it.
 */
package com.telleria.sfhcore.ui.third_party.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshAdapterViewBase;

/**
 * 下拉刷新的ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context) {
		super(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs is not passed on, so XML attributes apply to the outer control only.
		ExpandableListView view = new ExpandableListView(context);
		// ListFragment 按 android.R.id.list 查找列表
		view.setId(android.R.id.list);
		return view;
	}
}
