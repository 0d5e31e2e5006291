package net.pribero.widget.observableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView that reports a pixel scroll position and touch phases to
 * ObservableScrollViewCallbacks. The scroll position is the sum of the heights of the rows above
 * the first visible one (as measured when they were shown) plus how far that row is scrolled out.
 * An OnScrollListener set from outside still receives every call.
 */
public class ObservableListView extends ListView implements Scrollable {

    private List<ObservableScrollViewCallbacks> mCallbackCollection = new ArrayList<ObservableScrollViewCallbacks>();
    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOriginalScrollListener;
    private final SparseIntArray mChildrenHeights = new SparseIntArray();
    private int mScrollY;
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;
    private ViewGroup mTouchInterceptionViewGroup;
    private MotionEvent mPrevMoveEvent;
    private boolean mIntercepted;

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

    private void onScrollChanged() {
        if (hasNoCallbacks() || getChildCount() == 0) {
            return;
        }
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
        if (mScrollY == mPrevScrollY && !mFirstScroll) {
            return;
        }
        dispatchOnScrollChanged(mScrollY, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }
        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = mScrollY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!hasNoCallbacks() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture: the next scroll is its first one.
            mFirstScroll = mDragging = true;
            mScrollState = ScrollState.STOP;
            dispatchOnDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercepted = false;
                mDragging = false;
                mPrevMoveEvent = null;
                if (!hasNoCallbacks()) {
                    dispatchOnUpOrCancelMotionEvent(mScrollState);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPrevMoveEvent == null) {
                    mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                }
                float diffY = ev.getY() - mPrevMoveEvent.getY();
                mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                // At the top and pulled further down: offer the gesture to the intercepting group.
                if (mTouchInterceptionViewGroup != null && getCurrentScrollY() - diffY <= 0) {
                    if (mIntercepted) {
                        return false;
                    }
                    if (handOver(ev)) {
                        return false;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean handOver(MotionEvent ev) {
        final ViewGroup parent = mTouchInterceptionViewGroup;
        float offsetX = 0;
        float offsetY = 0;
        for (View v = this; v != null && v != parent; v = (View) v.getParent()) {
            offsetX += v.getLeft() - v.getScrollX();
            offsetY += v.getTop() - v.getScrollY();
        }
        final MotionEvent event = MotionEvent.obtainNoHistory(ev);
        event.offsetLocation(offsetX, offsetY);
        if (parent.onInterceptTouchEvent(event)) {
            mIntercepted = true;
            event.setAction(MotionEvent.ACTION_DOWN);
            post(new Runnable() {
                @Override
                public void run() {
                    parent.dispatchTouchEvent(event);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbackCollection.add(listener);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbackCollection.remove(listener);
    }

    @Override
    public void clearScrollViewCallbacks() {
        mCallbackCollection.clear();
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void scrollVerticallyTo(int y) {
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
        return mScrollY;
    }

    private void dispatchOnDownMotionEvent() {
        if (mCallbacks != null) {
            mCallbacks.onDownMotionEvent();
        }
        for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
            callbacks.onDownMotionEvent();
        }
    }

    private void dispatchOnScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
    }

    private void dispatchOnUpOrCancelMotionEvent(ScrollState scrollState) {
        if (mCallbacks != null) {
            mCallbacks.onUpOrCancelMotionEvent(scrollState);
        }
        for (ObservableScrollViewCallbacks callbacks : mCallbackCollection) {
            callbacks.onUpOrCancelMotionEvent(scrollState);
        }
    }

    private boolean hasNoCallbacks() {
        return mCallbacks == null && mCallbackCollection.isEmpty();
    }
}
