/*
 * Pages through a caller-supplied list of Views, one View per page, adding and removing each from
 * the ViewPager as it comes and goes.
 */
package net.pribero.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的 PagerAdapter：每页就是传进来的一个 View。
 */
public class WelcomeAdatper extends PagerAdapter {

    private List<View> mViews;

    public WelcomeAdatper(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the View itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The view must have no parent here; destroyItem removes it, so it can be added again when
        // the page comes back.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
