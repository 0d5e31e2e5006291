/*
 * Base fragment that builds a tab host from movie_tabs and lets subclasses fill it. onCreateView
 * sets up the host with the child fragment manager, then runs addTabs, registers itself for tab
 * changes, and calls initSlide and setUserInfo in that order, so all three can use mTabHost. Each
 * tab change records the current index for getTabPosition.
 */
package net.pribero.movie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.telleria.sfhcore.ui.fragment.CoreFragment;

import net.pribero.R;
import net.pribero.widget.LibFragmentTabHost;

public abstract class AbsMovieTabFragment extends CoreFragment implements TabHost.OnTabChangeListener {

    protected LibFragmentTabHost mTabHost;
    protected int currentIndex;

    protected abstract void addTabs();

    protected abstract void initSlide(View v);

    protected abstract void setUserInfo();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.movie_tabs, container, false);
        mTabHost = (LibFragmentTabHost) v.findViewById(android.R.id.tabhost);
        // Setup must come before any addTab call, binding the child fragment manager and the
        // realtabcontent container.
        mTabHost.setup(baseActivity, getChildFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        addTabs();
        mTabHost.setOnTabChangedListener(this);
        initSlide(v);
        setUserInfo();
        return v;
    }

    protected void setTabChange(int tabIndex) {
        mTabHost.setCurrentTab(tabIndex);
    }

    protected void addTab(View pTabView, Class<?> pViewClass, Bundle pBundle) {
        // The tag is the class's simple name, so two tabs of one class share a tag.
        mTabHost.addTab(mTabHost.newTabSpec(pViewClass.getSimpleName()).setIndicator(pTabView), pViewClass, pBundle);
    }

    protected int getTabPosition() {
        // Stays 0 until the first tab change, since onTabChanged is its only writer.
        return currentIndex;
    }

    @Override
    public void onTabChanged(String s) {
        currentIndex = mTabHost.getCurrentTab();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTabHost = null;
    }

    @Override
    public boolean isInitToolBar() {
        return false;
    }
}
