/*
 * Drives a paged pull-to-refresh list. Once the view exists, a subclass finds the refreshable view
 * and its inner AdapterView, and this class registers itself as the refresh and last-item listener
 * and builds the item list and adapter once, wrapped in an animation adapter. Subclasses fetch in
 * getDatas and hand each page to setDatas, which appends it to mItems (or replaces the list after
 * a refresh), updates the adapter and ends the loading state. mPageIndex and mTotalPages are
 * shared by onRefresh, onLoadMore, onLoad and onLastItemVisible to decide whether another page is
 * fetched and whether the load-more indicator shows, so setTotalPages belongs before setDatas.
 */
package com.telleria.sfhcore.ui.fragment.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.ui.third_party.listviewanimations.swinginadapters.AnimationAdapter;
import com.telleria.sfhcore.ui.third_party.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshAdapterViewBase;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ConstantUtil;
import com.telleria.sfhcore.util.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描	述：基于使用AdapterView+Adapter的上下拉刷新列表<br>
 * 
 */
public abstract class BaseAdapterViewFragment<D,L,T extends AbsListView> extends LoadFragment<L> implements
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener2<T>,
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
	protected PullToRefreshAdapterViewBase<T> mAdapterViewBase;// 下拉刷新
	protected BaseListAdapter<D> mAdapter;// 对应DataBean的适配器
	protected T mAdapterView;
	protected List<D> mItems;// DataBean对象集合
	/**
	 * Starts at 0, so until setTotalPages is called onLoadMore never fetches and the load-more
	 * indicator stays hidden.
	 */
	protected int mTotalPages = 0;// 总页数
	/**
	 * Zero-based; reset to 0 by onRefresh and raised by one on each onLoadMore call.
	 */
	protected int mPageIndex = 0;// 当前页
	protected String lastRefreshDate;// 上次刷新时间
	/**
	 * Set when a refresh fetch starts and cleared in setDatas; it blocks a second refresh fetch
	 * and marks that the next result replaces the list.
	 */
	protected boolean isRefresh = false; // 判断是否刷新
	protected AnimationAdapter animationAdapter;// 动画适配器

	/**
	 * 内容视图创建完成回调函数，初始化列表
	 * 
	 * @param view
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListViews(view);
	}

	/**
	 * 初始化一些控件和数据
	 */
	@SuppressWarnings("unchecked")
	public void initListViews(View view) {
		initAdapterView(view);
		mAdapterViewBase.setOnRefreshListener(this);
		mAdapterViewBase.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapterViewBase.setOnLastItemVisibleListener(this);
		// When the view is created again while mAdapter is already set, the existing items,
		// adapter and animation wrapper are kept and only bound to the new AdapterView.
		if (mAdapter == null) {
			mItems = new ArrayList<D>();
			// mItems is created first so a subclass's getAdapter can already refer to it.
			mAdapter = getAdapter();
			animationAdapter = initAdapterAnimation(mAdapter);
		}
		// Runs on every view creation because mAdapterView is a new view each time.
		animationAdapter.setAbsListView(mAdapterView);
		animationAdapter.setInitialDelayMillis(ConstantUtil.LIST_ANIMATION_TIME);
		setAdapter();
	}

	/**
	 * 初始化适配器动画
	 */
	protected AnimationAdapter initAdapterAnimation(BaseAdapter mAdapter) {
		// Default wrapper; override to return another AnimationAdapter around the same adapter.
		return new AlphaInAnimationAdapter(mAdapter);
	}

	/**
	 * 获取适配器
	 * 
	 * @return 列表数据适配器
	 */
	protected abstract BaseListAdapter<D> getAdapter();

	/**
	 * 获取列表
	 * 
	 * @return mAdapterView
	 */
	protected T getListView() {
		return mAdapterView;
	}

	/**
	 * 初始化AdapterView
	 * 
	 * @param view
	 */
	protected abstract void initAdapterView(View view);

	/** 设置adapter */
	protected abstract void setAdapter();

	/** 初始化头部信息 */
	protected View initHeaderChildView() {
		return null;
	}

	/** 初始化尾部信息 */
	protected View initFootderChildView() {
		return null;
	}

	/** 获取数据 */
	protected abstract void getDatas();

	/** 加载状态 */
	protected void setListShown(boolean isListShown) {
		// Only shows the list; false changes nothing, so onRefresh leaves the old rows visible.
		if (isListShown) {
			mAdapterView.setVisibility(View.VISIBLE);
		}
	}

	/** 加载状态结束方法 */
	@SuppressWarnings("unchecked")
	protected void dataLoadFinish() {
		setListShown(true);
		this.onLoad();
	}

	/**
	 * 设置总页数
	 * 
	 * @param totalPage
	 */
	protected void setTotalPages(int totalPage) {
		mTotalPages = totalPage;
	}

	/**
	 * 根据信息条数获取总页数
	 * 
	 * @param totalNum
	 */
	protected int getTotalPages(int totalNum) {
		// Ceiling division by ConstantUtil.PAGE_SIZE: for a page size of 20, 45 items give 2 full
		// pages plus remainder 5, so 3; 40 give exactly 2; 0 give 0.
		return (totalNum % ConstantUtil.PAGE_SIZE == 0) ? (totalNum / ConstantUtil.PAGE_SIZE) : (totalNum / ConstantUtil.PAGE_SIZE + 1);
	}

	protected int getPageIndex(){
		return mPageIndex;
	}
	
	/** 刷新 */
	@SuppressWarnings("unchecked")
	public void onRefresh() {
		setListShown(false);// 列表视图不可见
		mPageIndex = 0;// 设置起始页
		// Scrolls to the top and shows the refresh header, so a refresh started from code looks
		// the same as a pull.
		mAdapterView.setSelection(0);
		mAdapterViewBase.setRefreshing();// 设置刷新状态
		// A refresh while one is still pending resets the page index but starts no second fetch.
		if(!isRefresh){
			isRefresh = true;
			getDatas();// 获取数据
		}
	}

	/** 加载更多 */
	public void onLoadMore() {
		// Raised even when no fetch follows; with 3 pages, index 1 becomes 2 and fetches the last
		// page, while index 2 becomes 3 and fetches nothing.
		mPageIndex++;
		if (mPageIndex < mTotalPages) {
			getDatas();
		} 
	}

	/**
	 * 获取到数据后更新视图
	 * 
	 * @param items
	 */
	protected void setDatas(List<D> items) {
		// Old items are cleared only when the refresh result arrives, so the previous list stays
		// on screen until then. A null result still ends loading and shows the cleared list.
		if (isRefresh) {// 刷新情况，清空所有数据
			mItems.clear();
			isRefresh = false;
		}
		
		if (items == null) {
			mAdapter.notifyDataSetChanged();
			dataLoadFinish();
		} else {
			for (D t : items) {
				mItems.add(t);
			}
			// Hands over the mItems reference itself, so the adapter shows later appends once it
			// is notified.
			mAdapter.setDatas(mItems);
			dataLoadFinish();
		}
	}

	/**
	 * 获取列表获取目前的数据
	 * 
	 * @return mItems
	 */
	protected List<D> getItems() {
		return mItems;
	}

	@SuppressWarnings("unchecked")
	protected void onLoad() {
		// The label text built from lastRefreshDate is read only when a subclass initialises its
		// view.
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		lastRefreshDate = sformat.format(new Date());
		mAdapterViewBase.onRefreshComplete();
		// True only while pages remain after the current one: with 3 pages, index 1 shows the
		// indicator and index 2 hides it; a single page never shows it.
		if (mPageIndex != mTotalPages - 1 && mTotalPages > 1) {
			setLoadingMore(true);
		} else {
			setLoadingMore(false);
		}
	}

	protected void setLoadingMore(boolean isHasMore) {
		if (isHasMore) {
			mAdapterViewBase.setAutoLoadingVisable(true);
		} else {
			mAdapterViewBase.setAutoLoadingVisable(false);
		}
	}

	@Override
	public void onLastItemVisible() {
		// Same test as onLoad, so reaching the last row loads the next page only while one
		// remains.
		if (mPageIndex != mTotalPages - 1 && mTotalPages > 1) {
			onLoadMore();
		}

	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
		this.onRefresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
		// Pull-up skips the last-page test; the bound check inside onLoadMore still stops fetches
		// past the end.
		this.onLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Header rows (the refresh row and any added header) are not passed on; subclasses get the
		// data position.
		int headers = getHeaderCount(parent);
		if(position >= headers){
			this.onRealItemClick(parent, view, position-headers, id);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Returning false leaves a long press on a header row unconsumed.
		int headers = getHeaderCount(parent);
		if(position < headers){
			return false;
		}else{
			this.onRealItemLongClick(parent, view, position-headers, id);
		}
		return true;
	}

	private int getHeaderCount(AdapterView<?> parent) {
		// Only a ListView reports headers; for any other AdapterView such as a GridView, positions
		// pass through unchanged.
		return parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0;
	}

	/**
	 * 点击列表某项回调函数
	 * @param parent
	 * @param view
	 * @param realPosition
	 * @param id
	 */
	protected void onRealItemClick(AdapterView<?> parent, View view,int realPosition, long id) {
		
	}
	
	/**
	 * 长按列表某项回调函数
	 * @param parent parent
	 * @param view view
	 * @param realPosition realPosition
	 * @param id id
	 */
	protected void onRealItemLongClick(AdapterView<?> parent, View view,int realPosition, long id) {
		
	}
	
	@Override
	public void loadData() {
		// Without a connection only the NO_NET state is shown and getDatas is not called.
		if(Tools.isConnectNet(baseActivity)){
			changeViewState(CoreFragment.LoadResult.LOADING);
			this.getDatas();
		}else{
			changeViewState(CoreFragment.LoadResult.NO_NET);
		}
	}
}
