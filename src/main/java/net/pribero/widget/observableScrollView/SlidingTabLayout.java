/*
 * Builds a horizontally scrolling row of tabs from a ViewPager's adapter and keeps it in step with
 * the pager. setViewPager moves the page listener from the old pager to the new one and rebuilds
 * the tabs. The custom tab view and even distribution options are read only while tabs are built,
 * so they must be set before it. InternalViewPagerListener passes page scrolls to the inner
 * SlidingTabStrip, which draws the bar between the current tab and the next. It also scrolls this
 * view so the current tab stays near the left edge, and it recolours tab titles when a page is
 * selected.
 */
package net.pribero.widget.observableScrollView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip bound to a ViewPager: one tab per page titled by the adapter's getPageTitle, a
 * coloured bar under the selected tab that follows the page scroll, and the selected tab's text in
 * the selected colour. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Width of the previous tab kept visible when scrolling to a tab, in dips.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * TITLE_OFFSET_DIPS in pixels, set in the constructor. Example: at density 2.0 this is 48 px.
     */
    private int mTitleOffset;
    /**
     * 0 means the built-in TextView tab is used.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private int mSelectedTextColor = Color.BLACK;
    private int mNormalTextColor = Color.GRAY;
    private boolean mDistributeEvenly;

    private ViewPager mViewPager;
    /**
     * The only child of this scroll view, holding one view per page.
     */
    private final SlidingTabStrip mTabStrip;
    private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower than the view, which
        // even distribution needs for its weights to take effect.
        setFillViewport(true);
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Colours of the selected-tab bar, used in turn by page position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Tabs are inflated from layoutResId and titled through its TextView textViewId; that text is
     * coloured selectedColorRes on the selected tab and normalColorRes on the others.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int selectedColorRes, int normalColorRes) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
        // Takes colour resource ids and resolves them now. Existing tabs keep their colours until
        // the tabs are rebuilt or a page is selected.
        mSelectedTextColor = getResources().getColor(selectedColorRes);
        mNormalTextColor = getResources().getColor(normalColorRes);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches the old pager so its page changes no longer move this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        // Tabs are cleared even when the new pager is null.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    /**
     * Selects the page at position, as a tap on its tab does.
     */
    public void changeCurrentItem(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView tabTitleView = null;
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                // With a custom layout, the title is the view with mTabViewTextViewId. If the
                // lookup returns null and the root is a TextView, the root is used instead.
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            } else {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share of the strip's width.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // Colours the tab of the pager's current page as selected.
        updateTabTextColors(mViewPager.getCurrentItem());
    }

    private TextView getTabTitleView(View tabView) {
        // Looks the title up again from the tab view, trying the custom TextView id first and then
        // the tab itself.
        if (mTabViewTextViewId != 0) {
            View v = tabView.findViewById(mTabViewTextViewId);
            if (v instanceof TextView) {
                return (TextView) v;
            }
        }
        return tabView instanceof TextView ? (TextView) tabView : null;
    }

    private void updateTabTextColors(int selected) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView title = getTabTitleView(mTabStrip.getChildAt(i));
            if (title != null) {
                title.setTextColor(i == selected ? mSelectedTextColor : mNormalTextColor);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // On attach, the row is scrolled so the current page's tab is at the start.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Out-of-range indices are ignored, for example scroll events that arrive before tabs are
        // built.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // positionOffset is in pixels here: the part of the selected tab's width already
            // scrolled past.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab with no offset scrolls to exactly its left edge. Any other target
            // is shifted left: a tab at 300 px with a 48 px offset scrolls to 252.
            if (tabIndex > 0 || positionOffset > 0) {
                // Keep part of the previous tab in view.
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // Example: a 200 px tab with positionOffset 0.25 gives 50 px, so the row moves a
            // quarter of the way toward the next tab.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the bar and the row. Only a
            // selection that arrives while idle is placed directly here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Text colours switch at selection rather than gradually during the scroll.
            updateTabTextColors(position);
        }
    }

    /**
     * The row of tabs; draws the bar under the selected tab.
     */
    private static class SlidingTabStrip extends LinearLayout {
        /**
         * Bar height in dips, converted to pixels in the constructor.
         */
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;

        private final int mSelectedIndicatorThickness;
        private final Paint mSelectedIndicatorPaint = new Paint();
        private int mSelectedPosition;
        private float mSelectionOffset;
        /**
         * Colours used in turn by page index. There is a single default until
         * setSelectedIndicatorColors is called.
         */
        private int[] mIndicatorColors = {DEFAULT_SELECTED_INDICATOR_COLOR};
        private final TabColorizer mTabColorizer = new TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Cycles the colours: with three colours, page 4 uses index 1.
                return mIndicatorColors[position % mIndicatorColors.length];
            }
        };

        SlidingTabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it on so the bar is drawn.
            setWillNotDraw(false);
            mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setSelectedIndicatorColors(int... colors) {
            mIndicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int height = getHeight();
            final int childCount = getChildCount();
            if (childCount == 0) {
                return;
            }
            // mSelectedPosition comes from the pager. When no child exists at that index, nothing
            // is drawn.
            View selectedTitle = getChildAt(mSelectedPosition);
            if (selectedTitle == null) {
                return;
            }
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = mTabColorizer.getIndicatorColor(mSelectedPosition);
            // Between two tabs, the bar's colour and edges are interpolated. On the last tab there
            // is no next one, so the bar stays on it.
            if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
                int nextColor = mTabColorizer.getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // blendColors weights its first argument by the offset, so the colour moves
                    // from this tab's toward the next one's.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }
                // Slide the bar part of the way towards the next tab.
                View nextTitle = getChildAt(mSelectedPosition + 1);
                // Example: offset 0.5, this tab at 0–200 and the next at 200–320 give a bar from
                // 100 to 260.
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
            }
            mSelectedIndicatorPaint.setColor(color);
            // The bar runs along the bottom edge, mSelectedIndicatorThickness pixels tall.
            canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height, mSelectedIndicatorPaint);
        }

        /**
         * Mixes each RGB channel linearly. The result from Color.rgb is always opaque.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            final float inverseRation = 1f - ratio;
            float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRation);
            float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRation);
            float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRation);
            return Color.rgb((int) r, (int) g, (int) b);
        }
    }
}
