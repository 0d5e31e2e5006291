/*
 * Connects a ScrollView to ObservableScrollHelper. The vertical offset from the framework's
 * onScrollChanged goes to the helper, touch events pass through the helper before the ScrollView,
 * and the callback setters delegate to it. Unlike the list version, the offset is not computed or
 * cached here but read from the view itself.
 */
package net.pribero.widget.observableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position and touch phases to
 * ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

    private final ObservableScrollHelper mHelper = new ObservableScrollHelper(this);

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
        // Without callbacks the helper is skipped, so its direction and first-scroll state are not
        // updated.
        if (mHelper.hasNoCallbacks()) {
            return;
        }
        // t is the new vertical offset in pixels.
        mHelper.onScrollChanged(t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mHelper.onInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once the helper has passed the gesture to the intercepting group, returning false leaves
        // this view's scroll where it is.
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
        // The horizontal offset is set to 0.
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        // Read live from the view, unlike the list version's cached value.
        return getScrollY();
    }
}
