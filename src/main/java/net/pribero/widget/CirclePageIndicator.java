/*
 * Draws one outlined circle per ViewPager page and a filled circle that marks the current page.
 * setViewPager registers the indicator as the pager's page-change listener, so setViewPager must
 * run before setCurrentItem, which calls the pager directly. The scroll callbacks store the
 * position and offset, and onPageSelected stores mSnapPage; each change invalidates, and onDraw
 * repaints from those fields. Because the indicator holds the pager's listener slot, a listener
 * passed to setOnPageChangeListener gets each callback forwarded after the indicator's own
 * handling.
 */
package net.pribero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的小圆点指示器。每页一个圆(pageColor 填充、strokeColor 描边)，当前页用 fillColor 画出；
 * snap 为 true 时当前圆只在翻页完成后跳过去，否则随滑动平移。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private float mRadius;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private int mSnapPage;
    private float mPageOffset;
    private int mScrollState;
    private boolean mSnap;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The default radius is 3dp in pixels; for example, density 2 gives 6px.
        mRadius = 3 * density;
        mPaintPageFill.setStyle(Paint.Style.FILL);
        // Page circles are transparent by default, so onDraw skips their fill (alpha 0) and draws
        // only the stroked outlines.
        mPaintPageFill.setColor(Color.TRANSPARENT);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.LTGRAY);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setPageColor(int pageColor) {
        mPaintPageFill.setColor(pageColor);
        invalidate();
    }

    public void setFillColor(int fillColor) {
        mPaintFill.setColor(fillColor);
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mPaintStroke.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        mPaintStroke.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        final int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // If the adapter shrank below the remembered page, the page is clamped to the last one;
        // setCurrentItem invalidates again, so this frame draws nothing and the next frame draws
        // the clamped state.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        // 圆心间距 3 倍半径，整排水平居中
        final float threeRadius = mRadius * 3;
        final float cy = getPaddingTop() + mRadius;
        float left = getPaddingLeft() + mRadius;
        float rowWidth = (count - 1) * threeRadius;
        // Centers the row inside the padded width. For example, radius 6, 3 pages, width 100 and
        // no padding: threeRadius 18, rowWidth 36, left = 6 + (100 - 12 - 36) / 2 = 32, so centers
        // fall at 32, 50 and 68, around the middle at 50.
        left += (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mRadius - rowWidth) / 2.0f;

        // A stroke is centered on the circle's edge, so the fill shrinks by half the stroke width
        // to stay inside it; a 2px stroke on radius 6 gives fill radius 5.
        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }
        for (int i = 0; i < count; i++) {
            float cx = left + i * threeRadius;
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, pageFillRadius, mPaintPageFill);
            }
            // The radii differ only when the stroke width is positive, so a zero-width stroke is
            // never drawn.
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
            }
        }
        // In snap mode the marker sits on mSnapPage. Otherwise it follows the drag: position 1
        // with offset 0.5 puts it 1.5 × 18 = 27px past the first center.
        float cx = (mSnap ? mSnapPage : mCurrentPage) * threeRadius;
        if (!mSnap) {
            cx += mPageOffset * threeRadius;
        }
        canvas.drawCircle(left + cx, cy, mRadius, mPaintFill);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Passing the same pager again returns early, so the listener is not re-registered and no
        // relayout is requested.
        if (mViewPager == view) {
            return;
        }
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        // The measured width depends on the new pager's page count, so a new measure is needed.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // This dereferences mViewPager, so setViewPager must have been called first.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // Call this after the adapter's count changes, so that onMeasure recomputes the width and
        // onDraw redraws the row.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the page on the left of the drag plus a 0..1 fraction toward the next
        // page; onDraw adds the two together in non-snap mode.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // In snap mode each selection moves the marker. Otherwise the marker already follows
        // onPageScrolled, so it only changes here when no drag is under way (the state is idle),
        // as with a selection made from code.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Remembered so that onPageSelected can tell a selection made from code from one made
        // during a drag.
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
        // The wanted width is count diameters plus count - 1 one-radius gaps, matching the
        // 3-radius center spacing in onDraw, plus 1px for rounding. For radius 6 and 3 pages: 36 +
        // 12 + 1 = 49 plus padding.
        int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + 1);
        int wantHeight = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        // resolveSize lets an EXACTLY or AT_MOST spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }
}
