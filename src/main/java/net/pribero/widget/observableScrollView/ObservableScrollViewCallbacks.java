package net.pribero.widget.observableScrollView;

/**
 * Callback interface to implement observable scroll view.
 */
public interface ObservableScrollViewCallbacks {

    /**
     * Called when the views are scrolled.
     *
     * @param scrollY The current vertical scroll position.
     * @param firstScroll <tt>true</tt> if the event is caused by first touch.
     * @param dragging <tt>true</tt> if the user is currently dragging the view.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when ACTION_DOWN MotionEvent is triggered.
     */
    void onDownMotionEvent();

    /**
     * Called when ACTION_UP or ACTION_CANCEL MotionEvent is triggered.
     * @param scrollState Last scroll state.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
