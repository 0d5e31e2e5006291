/*
 * Replaces the ListView that ListFragment's default layout creates with a pull-to-refresh control
 * from the subclass. The new control goes into the same parent, at the same child index and with
 * the same LayoutParams.
 */
package com.telleria.sfhcore.ui.third_party.refresh;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;

/**
 * ListFragment 的下拉刷新版本：把 ListFragment 自带的列表换成下拉刷新控件，
 * 控件内部的列表保持 android.R.id.list，ListFragment 的方法照常可用。
 */
public abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);

		// ListFragment's default layout holds its list under android.R.id.list.
		ListView lv = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();
		int lvIndex = parent.indexOfChild(lv);
		parent.removeViewAt(lvIndex);
		T pullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		// Keeping the old index and LayoutParams puts the control exactly where the list was; the
		// ListView, ExpandableListView and sticky-list controls give their inner view
		// android.R.id.list, so ListFragment finds that view.
		parent.addView(pullToRefreshListView, lvIndex, lv.getLayoutParams());
		return layout;
	}

	/**
	 * 创建替换列表的下拉刷新控件
	 */
	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
