/*
 * A HorizontalScrollView holding a menu and a content view, where scrollX 0 shows the whole menu
 * and scrollX mMenuWidth hides it. Releasing a drag snaps to either end through openMenu or
 * closeMenu, which scroll smoothly and set mIsOpen. mIsOpen is static, so all instances share it
 * and other code can read it without a reference; each new instance resets it to false.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 首页侧滑菜单：HorizontalScrollView 里放一个横向 LinearLayout，第一个子 View 是菜单，第二个是内容。
 * 菜单宽度为屏幕宽度减去右侧留出的内容宽度；mIsOpen 记录菜单当前是否打开，供各页面判断点击是否只用来关菜单。
 * 菜单关闭时不拦截触摸，内容里的 ViewPager 等照常横向滑动；打开后可拖动或由 closeMenu 关闭。
 */
public class QQSliddingMenu extends HorizontalScrollView {

    /** 菜单是否打开 */
    public static boolean mIsOpen = false;

    /** 菜单打开时右侧露出的内容宽度(dp) */
    private static final int MENU_RIGHT_PADDING_DP = 80;

    private int mScreenWidth;
    private int mMenuWidth;
    private boolean once;

    public QQSliddingMenu(Context context) {
        this(context, null);
    }

    public QQSliddingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int rightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                MENU_RIGHT_PADDING_DP, context.getResources().getDisplayMetrics());
        // For example, a 1080px screen at density 3 gives 240px padding, so the menu is 840px
        // wide.
        mMenuWidth = mScreenWidth - rightPadding;
        setHorizontalScrollBarEnabled(false);
        // 新建的菜单总是关闭的
        mIsOpen = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This expects the only child to be a wrapper whose first two children are the menu and
        // the content. Widths are set once, before the superclass measures, so the wrapper
        // measures as menu width plus screen width.
        if (!once && getChildCount() > 0) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            View menu = wrapper.getChildAt(0);
            View content = wrapper.getChildAt(1);
            menu.getLayoutParams().width = mMenuWidth;
            content.getLayoutParams().width = mScreenWidth;
            once = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // 布局完成后按当前状态定位，初始时把菜单藏在左边
            scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 菜单关闭时把触摸全部交给内容
        if (!mIsOpen) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 松手时滑过一半就打开，否则关闭
            if (getScrollX() >= mMenuWidth / 2) {
                closeMenu();
            } else {
                openMenu();
            }
            // The release is consumed, so HorizontalScrollView does not start its own fling after
            // the snap.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 打开菜单 */
    public void openMenu() {
        smoothScrollTo(0, 0);
        // The flag changes at once, before the smooth scroll finishes.
        mIsOpen = true;
    }

    /** 关闭菜单 */
    public void closeMenu() {
        smoothScrollTo(mMenuWidth, 0);
        mIsOpen = false;
    }
}
