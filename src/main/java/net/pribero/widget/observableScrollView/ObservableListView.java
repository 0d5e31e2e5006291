/*
 * Feeds an ObservableScrollHelper from ListView events. init runs in every constructor and
 * installs an internal OnScrollListener on the superclass. setOnScrollListener only stores the
 * caller's listener, which the internal one calls before recomputing the offset, so both keep
 * working. The offset is cached in mScrollY and handed to the helper only when the helper has
 * callbacks and reports a change. Touch events reach the helper before the ListView, and the
 * helper may claim a gesture for an outer ViewGroup.
 */
package net.pribero.widget.observableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports a pixel scroll position and touch phases to
 * ObservableScrollViewCallbacks. The scroll position is the sum of the heights of the rows above
 * the first visible one (as measured when they were shown) plus how far that row is scrolled out.
 * An OnScrollListener set from outside still receives every call.
 */
public class ObservableListView extends ListView implements Scrollable {

    /**
     * Built with this view, which it reads back through getCurrentScrollY when deciding on touch
     * hand-over.
     */
    private final ObservableScrollHelper mHelper = new ObservableScrollHelper(this);
    private OnScrollListener mOriginalScrollListener;
    /**
     * Row height last seen for each adapter position. Entries are only added or overwritten, so
     * rows scrolled out of view still count in the sum.
     */
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    /**
     * Returned by getCurrentScrollY. It is only updated while callbacks are registered and rows
     * are present.
     */
    private int mScrollY;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrollChanged();
        }
    };

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The own listener stays installed and forwards to this one.
        mOriginalScrollListener = l;
    }

    /**
     * Example: rows 0 and 1 were seen at 100 and 120 px, and row 2 is first visible with top -30.
     * Then above = 220, so mScrollY = 220 - (-30) = 250.
     */
    private void onScrollChanged() {
        // Without callbacks nobody listens, and without children there is no first row to measure.
        if (mHelper.hasNoCallbacks() || getChildCount() == 0) {
            return;
        }
        // Visible heights are stored before summing, so these rows also count once later calls
        // find them above the first visible row.
        int firstPosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildrenHeights.put(firstPosition + i, getChildAt(i).getHeight());
        }
        View firstChild = getChildAt(0);
        int above = 0;
        for (int p = 0; p < firstPosition; p++) {
            // A row never shown (the list jumped past it) counts as tall as the first visible one.
            above += mChildrenHeights.get(p, firstChild.getHeight());
        }
        mScrollY = above - firstChild.getTop();
        // isUnchanged also reports a change right after a new gesture starts, so the first scroll
        // of a gesture is dispatched even at the same offset.
        if (mHelper.isUnchanged(mScrollY)) {
            return;
        }
        mHelper.onScrollChanged(mScrollY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mHelper.onInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper returns true once it has handed the gesture to the intercepting group.
        // Returning false then keeps the ListView from scrolling on it.
        if (mHelper.onTouchEvent(ev)) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mHelper.setScrollViewCallbacks(listener);
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mHelper.addScrollViewCallbacks(listener);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mHelper.removeScrollViewCallbacks(listener);
    }

    @Override
    public void clearScrollViewCallbacks() {
        mHelper.clearScrollViewCallbacks();
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mHelper.setTouchInterceptionViewGroup(viewGroup);
    }

    @Override
    public void scrollVerticallyTo(int y) {
        // Assumes every row is as tall as the first visible one. Example: y = 250 with 100 px rows
        // selects row 2 and places its top 50 px above the list's top. Nothing happens when no row
        // is laid out or it has zero height.
        View firstVisibleChild = getChildAt(0);
        if (firstVisibleChild != null) {
            int baseHeight = firstVisibleChild.getHeight();
            if (baseHeight > 0) {
                setSelectionFromTop(y / baseHeight, -(y % baseHeight));
            }
        }
    }

    @Override
    public int getCurrentScrollY() {
        // The cached value from the last scroll calculation, not a fresh measurement.
        return mScrollY;
    }
}
