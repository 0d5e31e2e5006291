/*
 * A small page-indicator dot: a square 7 dp view holding one ImageView whose background switches
 * between two drawables on selection. init inflates the layout, sizes it with DensityUtil.dip2px
 * and gives the view LinearLayout params with a 6 dp left margin, which suits the horizontal dot
 * row it is added to.
 */
package com.telleria.sfhcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.util.DensityUtil;

public class PointView extends RelativeLayout {

    public static final int VIEW_DIP_SIZE = 7;

    /**
     * Index 0 is the drawable for the selected state and index 1 the one for the unselected state.
     */
    private static final int[] BGS = new int[]{
            R.drawable.banner_pointer_h,
            R.drawable.banner_pointer
    };

    private ImageView iv_point;

    private int viewSize;

    public PointView(Context context) {
        super(context);
        init();
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.lib_point_view, null);
        iv_point = (ImageView) root.findViewById(R.id.iv_point);
        viewSize = DensityUtil.dip2px(getContext(), VIEW_DIP_SIZE);
        this.addView(root, viewSize, viewSize);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewSize, viewSize);
        layoutParams.setMargins(DensityUtil.dip2px(getContext(), 6), 0, 0, 0);
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            iv_point.setBackgroundResource(BGS[0]);
        } else {
            iv_point.setBackgroundResource(BGS[1]);
        }
    }
}
