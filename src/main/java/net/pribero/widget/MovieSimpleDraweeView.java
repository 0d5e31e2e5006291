/*
 * Sizes a Fresco SimpleDraweeView so its height follows its width times mHeightRatio.
 * setHeightRatio requests a new layout, and onMeasure applies the ratio.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 按高宽比定高的 Fresco 图片：setHeightRatio(1.5) 时高度为宽度的 1.5 倍，比例为 0 时按布局测量。
 */
public class MovieSimpleDraweeView extends SimpleDraweeView {

    private double mHeightRatio;

    public MovieSimpleDraweeView(Context context) {
        super(context);
    }

    public MovieSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeightRatio(double ratio) {
        // An unchanged ratio skips the relayout.
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of zero or less falls back to normal measuring.
        if (mHeightRatio > 0.0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width comes from the spec size whatever its mode, and the height is truncated:
            // width 301 at ratio 1.5 gives 451.
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
