/*
 * Wraps a ListView in a pull-to-refresh control; the base adds a collapsed refresh row at position
 * 0 and a loading footer to it.
 */
package com.telleria.sfhcore.ui.third_party.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshAdapterViewBase;

/**
 * 下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs is not passed on, so XML attributes apply to the outer control only.
		ListView view = new ListView(context);
		// ListFragment 按 android.R.id.list 查找列表
		view.setId(android.R.id.list);
		return view;
	}
}
