/*
 * A ViewPager that turns pages by itself. One Runnable on a main-looper Handler moves one page per
 * run and reposts itself every interval ms. startAutoScroll, lifting a finger and reattaching all
 * remove any pending run before posting, so at most one run is ever queued. The page animation
 * time is changed by replacing ViewPager's private scroller, through reflection, with a
 * DurationScroller whose fixed duration applies only while scrollOnce sets its flag.
 */
package net.pribero.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 定时自动翻页的 ViewPager（顶部轮播图）。startAutoScroll 之后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页；
 * setDuration 设定自动翻页时的滑动动画时长。手指按住时暂停，离开窗口时停止计时。
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int DEFAULT_INTERVAL = 3000;

    /**
     * Bound to the main looper, so scrollTask and its setCurrentItem calls run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;
    private DurationScroller scroller;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after each scroll measures the interval from one run to the next. The
            // chain stops only when its callbacks are removed.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    /** 开始自动翻页 */
    public void startAutoScroll() {
        isAutoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    /** 翻页间隔(毫秒) */
    public void setInterval(int interval) {
        // While auto-scroll is on, a new interval takes effect at once by restarting the wait from
        // zero; otherwise it is used at the next start.
        this.interval = interval;
        if (isAutoScroll) {
            startAutoScroll();
        }
    }

    /** 自动翻页时滑动动画的时长(毫秒) */
    public void setDuration(int duration) {
        if (scroller != null) {
            // Does nothing if reflection failed and scroller is null. A negative duration falls
            // back to ViewPager's own timing.
            scroller.fixedDuration = duration;
        }
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With zero or one page there is nothing to scroll, but scrollTask still reposts itself.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Past the last page it jumps back to page 0 without animation. With 4 pages, from item 3
        // the next index is 4, which is at least 4, so item 0 is shown.
        if (next >= adapter.getCount()) {
            setCurrentItem(0, false);
        } else {
            // 只有自动翻页这一步用设定的时长，手指拖动仍用 ViewPager 自己算出的时长
            if (scroller != null) {
                scroller.useFixed = true;
            }
            setCurrentItem(next, true);
            if (scroller != null) {
                scroller.useFixed = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches matter here only while auto-scroll is on. A press cancels the pending turn, and
        // a lift or cancel starts a full interval again, so the page does not move while a finger
        // is down.
        if (isAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(scrollTask);
                handler.postDelayed(scrollTask, interval);
            }
        }
        // The event still goes on to ViewPager, so manual swiping keeps working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes the timer only if startAutoScroll was called before. Detaching
        // removes the pending run but leaves isAutoScroll set.
        if (isAutoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager 的滑动动画由私有的 mScroller 完成，换成可以指定时长的 Scroller。
     */
    private void setScroller() {
        try {
            // Both fields are private in ViewPager, so they are looked up by name. Reusing the
            // existing interpolator changes only the duration, not the easing curve. On any
            // failure the stack trace is printed, scroller stays null, and the pager keeps its
            // default scroller.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the duration passed to startScroll, and only while useFixed is set and
     * fixedDuration is not negative; otherwise the caller's duration is passed through.
     */
    private static class DurationScroller extends Scroller {
        int fixedDuration = -1;
        boolean useFixed = false;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, useFixed && fixedDuration >= 0 ? fixedDuration : duration);
        }
    }
}
