/*
 * Holds the state shared by both observable views. The single callback from setScrollViewCallbacks
 * and the added ones are all notified of down, scroll and up/cancel events, in that order. The
 * owning view must pass each event to onInterceptTouchEvent and onTouchEvent and report offsets
 * through onScrollChanged. A down seen during interception starts a gesture: the next dispatched
 * scroll is marked first and dragging. Up or cancel ends the gesture and reports the direction of
 * the last offset change since the down, or STOP. During a move that would pull past the top, the
 * gesture can be handed to a configured ancestor ViewGroup.
 */
package net.pribero.widget.observableScrollView;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The callbacks, scroll state and touch hand-over shared by ObservableListView and
 * ObservableScrollView. Each view works out its own scroll position and reports it here.
 */
class ObservableScrollHelper {

    /**
     * The same object seen as a View, for walking parents and posting, and as a Scrollable, for
     * reading its offset. The generic constructor guarantees it is both.
     */
    private final View mView;
    private final Scrollable mScrollable;
    private List<ObservableScrollViewCallbacks> mCallbackCollection = new ArrayList<ObservableScrollViewCallbacks>();
    private ObservableScrollViewCallbacks mCallbacks;
    /**
     * Offset last dispatched, starting at 0. It is compared with the next offset to set the
     * direction.
     */
    private int mPrevScrollY;
    private ScrollState mScrollState = ScrollState.STOP;
    /**
     * True from a down event until the next dispatched scroll.
     */
    private boolean mFirstScroll;
    /**
     * True between a down event and up or cancel. It is passed to callbacks as the dragging flag.
     */
    private boolean mDragging;
    private ViewGroup mTouchInterceptionViewGroup;
    /**
     * Copy of the previous move, used for the vertical finger delta. It is cleared on up or
     * cancel, so each gesture starts from its own first move.
     */
    private MotionEvent mPrevMoveEvent;
    /**
     * Set once the gesture has been handed over. Later moves that still meet the at-top test then
     * return true without asking the group again.
     */
    private boolean mIntercepted;

    <V extends View & Scrollable> ObservableScrollHelper(V view) {
        mView = view;
        mScrollable = view;
    }

    /** Whether scrollY is the position last reported and no new gesture has begun since. */
    boolean isUnchanged(int scrollY) {
        return scrollY == mPrevScrollY && !mFirstScroll;
    }

    void onScrollChanged(int scrollY) {
        dispatchOnScrollChanged(scrollY, mFirstScroll, mDragging);
        if (mFirstScroll) {
            mFirstScroll = false;
        }
        // A rising offset gives UP: 100 then 140 is UP. An equal offset keeps the previous state.
        if (mPrevScrollY < scrollY) {
            mScrollState = ScrollState.UP;
        } else if (scrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        mPrevScrollY = scrollY;
    }

    void onInterceptTouchEvent(MotionEvent ev) {
        // With no callbacks, the gesture state is not reset.
        if (!hasNoCallbacks() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture: the next scroll is its first one.
            mFirstScroll = mDragging = true;
            mScrollState = ScrollState.STOP;
            dispatchOnDownMotionEvent();
        }
    }

    /**
     * @return true when the gesture belongs to the intercepting group: the view then returns false
     * without handling the event itself.
     */
    boolean onTouchEvent(MotionEvent ev) {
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
                // On the first move there is no previous event, so the delta is 0.
                if (mPrevMoveEvent == null) {
                    mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                }
                // Positive when the finger moves down. Example: previous y 300 and now 312 gives
                // 12, so at offset 0 the test 0 - 12 <= 0 consults the group.
                float diffY = ev.getY() - mPrevMoveEvent.getY();
                mPrevMoveEvent = MotionEvent.obtainNoHistory(ev);
                // At the top and pulled further down: offer the gesture to the intercepting group.
                if (mTouchInterceptionViewGroup != null && mScrollable.getCurrentScrollY() - diffY <= 0) {
                    if (mIntercepted) {
                        return true;
                    }
                    if (handOver(ev)) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    private boolean handOver(MotionEvent ev) {
        final ViewGroup parent = mTouchInterceptionViewGroup;
        float offsetX = 0;
        float offsetY = 0;
        // Adds each view's position in its parent, minus its own scroll, up to the group. This
        // turns view-local coordinates into the group's. The loop also stops at a null parent.
        for (View v = mView; v != null && v != parent; v = (View) v.getParent()) {
            offsetX += v.getLeft() - v.getScrollX();
            offsetY += v.getTop() - v.getScrollY();
        }
        final MotionEvent event = MotionEvent.obtainNoHistory(ev);
        event.offsetLocation(offsetX, offsetY);
        // The group judges the translated copy. If it takes the copy, the copy becomes a down
        // event and is dispatched to the group later through the view's message queue, so the
        // group starts its own gesture from this point.
        if (parent.onInterceptTouchEvent(event)) {
            mIntercepted = true;
            event.setAction(MotionEvent.ACTION_DOWN);
            mView.post(new Runnable() {
                @Override
                public void run() {
                    parent.dispatchTouchEvent(event);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Replaces the single callback, which is notified before the added ones.
     */
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbacks = listener;
    }

    /**
     * Callbacks are kept in a list. Adding one twice notifies it twice, and remove takes out one
     * occurrence.
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbackCollection.add(listener);
    }

    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        mCallbackCollection.remove(listener);
    }

    /**
     * Clears only the added list; the callback from setScrollViewCallbacks stays.
     */
    void clearScrollViewCallbacks() {
        mCallbackCollection.clear();
    }

    void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        mTouchInterceptionViewGroup = viewGroup;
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

    /**
     * Counts both the single callback and the list. The views skip scroll work when this is true.
     */
    boolean hasNoCallbacks() {
        return mCallbacks == null && mCallbackCollection.isEmpty();
    }
}
