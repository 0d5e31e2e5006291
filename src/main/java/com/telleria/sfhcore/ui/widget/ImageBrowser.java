/*
 * Shows a horizontally paged image gallery with a row of PointView dots that marks the current
 * page. setPagerAdapter builds one dot per data-list item and selects the dot at the stored index.
 * It then attaches the adapter and registers this view as the page listener. onPageSelected keeps
 * index in step with the pager and moves the selection to the position modulo the data size. Both
 * setPagerIndex overloads write index before moving the pager, so an index set before the adapter
 * decides which dot starts selected.
 */
package com.telleria.sfhcore.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.adapter.GalleryCommonAdapter;

import net.pribero.widget.MyViewPager;

/**
 * description 图片展示
 */
public class ImageBrowser extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private MyViewPager pager;
    private LinearLayout viewGroup;
    private PointView[] points;//轮播小点
    /**
     * Current page, 0 by default; setPagerAdapter reads it to preselect a dot and to jump the
     * pager.
     */
    private int index = 0;
    private GalleryCommonAdapter mPagerAdapter;

    public ImageBrowser(Context context) {
        super(context);
        init();
    }

    public ImageBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.lib_view_image_browser, this);
        pager = (MyViewPager) findViewById(R.id.pager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
    }

    public void setPagerIndex(int pagerIndex) {
        this.index = pagerIndex;
        pager.setCurrentItem(index);
    }

    /**
     * @param pagerIndex        位置索引
     * @param isSmoothScroll<br> true 带滚动动画<br> false 不带滚动动画<br>
     */

    public void setPagerIndex(int pagerIndex, boolean isSmoothScroll) {
        this.index = pagerIndex;
        pager.setCurrentItem(index, isSmoothScroll);
    }

    public int getPagerIndex() {
        return index;
    }

    public void setPagerAdapter(GalleryCommonAdapter adapter) {
        mPagerAdapter = adapter;
        // With exactly one item the dot row is hidden, though it is still filled below; with zero
        // items or a null adapter, nothing further is set up.
        if (adapter != null && adapter.getCount() == 1) {
            viewGroup.setVisibility(View.INVISIBLE);
        }

        if (adapter != null && adapter.getCount() > 0) {
            viewGroup.removeAllViews();
            // The dot count comes from getDataList().size(), not getCount(), and onPageSelected
            // indexes points with the same size.
            points = new PointView[adapter.getDataList().size()];
            for (int i = 0; i < adapter.getDataList().size(); i++) {
                PointView pointView = new PointView(getContext());
                points[i] = pointView;
                if (i == index) {
                    points[i].setSelected(true);
                } else {
                    points[i].setSelected(false);
                }
                viewGroup.addView(points[i]);
            }

            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(this);
            // Page 0 is already the pager's starting page, so only a nonzero index needs an
            // explicit jump.
            if (index > 0) {
                pager.setCurrentItem(index);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        index = position;
        for (int i = 0; i < mPagerAdapter.getDataList().size(); i++) {
            // The modulo maps a position past the list back into range; for example, position 7
            // with 5 items selects dot 2.
            if (i == position % mPagerAdapter.getDataList().size()) {
                points[i].setSelected(true);
            } else {
                points[i].setSelected(false);
            }
        }
    }

    public void setGravity(int gravity) {
        viewGroup.setGravity(gravity);
    }

    public ViewPager getViewPager() {
        return pager;
    }
}
