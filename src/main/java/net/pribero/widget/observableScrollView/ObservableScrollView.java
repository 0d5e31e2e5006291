package net.pribero.widget.observableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports its vertical scroll position and touch phases to
 * ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

    private List<ObservableScrollViewCallbacks> mCallbackCollection = new ArrayList<ObservableScrollViewCallbacks>();
    private ObservableScrollViewCallbacks mCallbacks;
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    private boolean mFirstScroll;
    private boolean mDragging;
    private ViewGroup mTouchInterceptionViewGroup;
    private MotionEvent mPrevMoveEvent;
    private boolean mIntercepted;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (hasNoCallbacks()) {
            return;
        }
        dispatchOnScrollChanged(t, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }
        if (mPrevScrollY < t) {
            mScrollState = ScrollState.UP;
        } else if (t < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = t;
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
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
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
