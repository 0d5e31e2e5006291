/*
 * Adapts the pull-to-refresh base to any AbsListView. It listens to the list's scrolling to report
 * reaching the end once scrolling stops, decides when the list sits at its top or bottom so a pull
 * may begin, and adds a loading hint. For a ListView both hints live inside the list: a
 * non-selectable row at position 0 that takes over the refreshing display from the outer header,
 * and a footer for loading more. Other lists keep the outer header and get the loading hint as a
 * sibling below them.
 */
package com.telleria.sfhcore.ui.third_party.refresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 基于AbsListView的下拉刷新控件。
 * 增加：最后一项可见回调、底部“自动加载更多”提示（setAutoLoadingVisable）。
 * 对ListView，列表第0行是刷新提示行（不是数据），刷新中的提示显示在这一行里；
 * 自动加载提示作为列表的footer。
 *
 * @param <T> AbsListView
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
		AbsListView.OnScrollListener {

	/**
	 * Set on each onScroll and read when the scroll state becomes idle.
	 */
	private boolean mLastItemVisible;
	private AbsListView.OnScrollListener mOnScrollListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	/** 列表内的刷新提示（仅ListView） */
	private LoadingLayout mListHeaderLayout;
	/** 自动加载更多提示 */
	private LoadingLayout mAutoLoadingLayout;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The control is the list's own scroll listener; callers register theirs through
		// setOnScrollListener below and get each event forwarded.
		mRefreshableView.setOnScrollListener(this);

		mAutoLoadingLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
		// Put in the refreshing state once here, so whenever it is shown it has the spinner and
		// loading text.
		mAutoLoadingLayout.refreshing();
		mAutoLoadingLayout.setVisibility(View.GONE);
		if (mRefreshableView instanceof ListView) {
			ListView listView = (ListView) mRefreshableView;
			mListHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
			mListHeaderLayout.setVisibility(View.GONE);
			FrameLayout headerFrame = new FrameLayout(context);
			headerFrame.addView(mListHeaderLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
			// The frame collapses to height 0 while its child is GONE; false makes the row
			// unselectable. The row takes position 0, which isReadyForPullStart allows for.
			listView.addHeaderView(headerFrame, null, false);

			FrameLayout footerFrame = new FrameLayout(context);
			footerFrame.addView(mAutoLoadingLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
			listView.addFooterView(footerFrame, null, false);
		} else {
			// Inserted right after the list in the vertical layout, between the list and
			// mFooterLayout.
			addView(mAutoLoadingLayout, indexOfChild(mRefreshableView) + 1,
					new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
		}
	}

	/**
	 * 显示/隐藏底部“正在加载更多”提示
	 */
	public void setAutoLoadingVisable(boolean visable) {
		mAutoLoadingLayout.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	/**
	 * 滚动监听，内部的最后一项检测之外再转给此监听
	 */
	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项（或footer的前一项）进入屏幕
		mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停下时到达末尾则回调
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null
				&& mLastItemVisible) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void onRefreshing() {
		// Only a top pull on a ListView moves into the list; bottom pulls and other lists use the
		// outer hints from the base.
		if (mListHeaderLayout != null && getCurrentMode() == Mode.PULL_FROM_START) {
			// 下拉刷新中：收起外部提示，改在列表第0行显示
			mHeaderLayout.reset();
			setLayoutHeight(mHeaderLayout, 0);
			mListHeaderLayout.refreshing();
			mListHeaderLayout.setVisibility(View.VISIBLE);
			// Jumps to position 0 so the refreshing row is on screen.
			mRefreshableView.setSelection(0);
		} else {
			super.onRefreshing();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (mListHeaderLayout != null) {
			mListHeaderLayout.reset();
			mListHeaderLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// ListView 第0行是收起的刷新提示行（高度0），它之后的第一行在顶端也算到顶
		int lastTopPosition = mListHeaderLayout != null ? 1 : 0;
		return mRefreshableView.getFirstVisiblePosition() <= lastTopPosition
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = mRefreshableView.getCount();
		int childCount = mRefreshableView.getChildCount();
		// An empty list, or one not laid out yet, counts as at the bottom, so it can be pulled up
		// too.
		if (count == 0 || childCount == 0) {
			return true;
		}
		// For a ListView the count includes the header and footer rows, so the footer must be
		// fully on screen.
		return mRefreshableView.getLastVisiblePosition() >= count - 1
				&& mRefreshableView.getChildAt(childCount - 1).getBottom()
				<= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
