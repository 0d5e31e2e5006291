/*
 * Shows list rows in groups by the header id the adapter reports. Each group's header is drawn
 * above its first row, and the header of the group at the top is pinned to the top edge.
 * setAdapter wraps a StickyListHeadersAdapter in HeaderAdapter, which builds every row as a
 * vertical Wrapper: the delegate's header view (or a hidden Placeholder for rows that don't start
 * a group) followed by the delegate's row view. dispatchDraw lets the list draw first, then
 * measures the cached pinned header and paints it over the rows, sliding it up as the next group's
 * first row arrives. The pinned view and its id are shared between dispatchDraw and
 * HeaderAdapter's data observer, which resets the id so the next draw rebuilds the header.
 */
package com.telleria.sfhcore.ui.third_party.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带分组标题的ListView。适配器实现 StickyListHeadersAdapter 时，
 * 每组第一行的上方显示该组标题，当前顶部所在组的标题固定画在列表顶端。
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter mStickyAdapter;
	private View mPinnedHeader;
	/**
	 * -1 marks "no header built yet"; dispatchDraw compares the top group's id with this value to
	 * decide whether to ask the adapter for a fresh header view.
	 */
	private long mPinnedHeaderId = -1;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Drops the cached header so a view built by the previous adapter is never drawn for the
		// new one.
		mPinnedHeader = null;
		mPinnedHeaderId = -1;
		// Other adapters pass through unwrapped; the null sticky adapter then makes dispatchDraw
		// return before pinning anything.
		if (adapter instanceof StickyListHeadersAdapter) {
			mStickyAdapter = (StickyListHeadersAdapter) adapter;
			super.setAdapter(new HeaderAdapter(mStickyAdapter));
		} else {
			mStickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	/**
	 * 该位置是否是一组的第一行
	 */
	private boolean isSectionStart(int position) {
		// A row starts a group when its id differs from the row above. For example, ids A, A, B
		// make position 2 a start but not position 1. mStickyAdapter must be non-null and position
		// inside the data.
		return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the pinned header lands on top of them.
		super.dispatchDraw(canvas);
		if (mStickyAdapter == null || mStickyAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		// 顶部第一条数据（除去ListView的header行）
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		// Negative means a ListView header row is at the top, and too large means a footer row is;
		// nothing is pinned in either case.
		if (position < 0 || position >= mStickyAdapter.getCount()) {
			return;
		}
		View firstChild = getChildAt(0);
		long headerId = mStickyAdapter.getHeaderId(position);
		// The header view is kept while the top group stays the same; on a change, the old view is
		// offered back to the adapter as its convertView.
		if (mPinnedHeader == null || headerId != mPinnedHeaderId) {
			mPinnedHeader = mStickyAdapter.getHeaderView(position, mPinnedHeader, this);
			mPinnedHeaderId = headerId;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Measured at the list's inner width exactly and its own natural height; laid out at the
		// origin because the canvas is translated when it is drawn.
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinnedHeader.layout(0, 0, width, mPinnedHeader.getMeasuredHeight());
		// 组首行的标题还完整可见时不必另画
		if (isSectionStart(position) && firstChild.getTop() >= getPaddingTop()) {
			return;
		}
		int top = getPaddingTop();
		// 下一组的标题把固定标题顶上去
		if (position + 1 < mStickyAdapter.getCount() && isSectionStart(position + 1) && getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			// Example: padding top 0, header height 40, next row's top at 25 gives top = min(0, 25
			// - 40) = -15, so the header is pushed up by 15 px. Child 1 is the row at position + 1
			// because child 0 is the row at position.
			top = Math.min(top, nextTop - mPinnedHeader.getMeasuredHeight());
		}
		// save and restore keep the translate and clip from affecting anything drawn later on the
		// same canvas; the clip keeps the header inside its own measured height.
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		canvas.clipRect(0, 0, width, mPinnedHeader.getMeasuredHeight());
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * 每行 = 组标题（仅组首行显示） + 原数据行
	 */
	private class HeaderAdapter extends BaseAdapter {

		private final StickyListHeadersAdapter mDelegate;

		HeaderAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			// Forwards the delegate's changes to the ListView and clears the pinned id, so the
			// next draw fetches a header for the new data.
			mDelegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					mPinnedHeaderId = -1;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					mPinnedHeaderId = -1;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			// Types are passed through, so a recycled Wrapper comes from the same delegate row
			// type, and its inner item can go back to the delegate as convertView.
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Wrapper wrapper;
			View header = null;
			View item = null;
			// A recycled Wrapper is taken apart: child 0 is its header and child 1 its item.
			// removeAllViews detaches both so they can be added again below.
			if (convertView instanceof Wrapper) {
				wrapper = (Wrapper) convertView;
				header = wrapper.getChildAt(0);
				item = wrapper.getChildAt(1);
				wrapper.removeAllViews();
			} else {
				wrapper = new Wrapper(getContext());
			}
			if (isSectionStart(position)) {
				// A Placeholder was not made by the delegate, so it is not offered as the header
				// convertView.
				header = mDelegate.getHeaderView(position, header instanceof Placeholder ? null : header, wrapper);
			} else {
				header = new Placeholder(getContext());
			}
			item = mDelegate.getView(position, item, wrapper);
			// Header first and item second, which is the order the recycling branch above reads
			// back.
			wrapper.addView(header);
			wrapper.addView(item);
			return wrapper;
		}
	}

	/** 一行：标题 + 数据行 */
	private static class Wrapper extends LinearLayout {
		Wrapper(Context context) {
			super(context);
			// Vertical, so the header sits above the row.
			setOrientation(VERTICAL);
		}
	}

	/** 非组首行的标题占位，不显示 */
	private static class Placeholder extends View {
		Placeholder(Context context) {
			super(context);
			// GONE takes no space, so rows that don't start a group show only the item.
			setVisibility(GONE);
		}
	}
}
