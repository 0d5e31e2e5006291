/*
 * Hosts a ViewPager of three child list fragments with a sliding tab strip above it. onCreateView
 * inflates a new layout each time and styles the tab strip. onViewCreated builds the fragment list
 * and NavigationAdapter once, then attaches that adapter to the current ViewPager and links the
 * strip to it. The adapter serves fragments from the shared list and titles from string resources,
 * using the same position for both.
 */
package net.pribero.movie.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telleria.sfhcore.ui.fragment.LoadFragment;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.bean.User;
import net.pribero.movie.reward.RewardListFragment;
import net.pribero.widget.observableScrollView.SlidingTabLayout;

public class MyWarkMainFragment extends LoadFragment<User> implements View.OnClickListener {
    private View rootView;
    private NavigationAdapter mPagerAdapter;
    private ViewPager viewpager;
    private boolean isLoadFirst = true;
    private User currentUser;
    private SlidingTabLayout mSlidingTabLayout;
    /**
     * Shared with NavigationAdapter, which returns these instances by position instead of creating
     * fragments.
     */
    private List<Fragment> list = new ArrayList<Fragment>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated on every call, unlike the cached list fragments, so viewpager and the tab strip
        // are new objects after the view is recreated.
        rootView = inflater.inflate(R.layout.movie_my_list, container, false);
        findViews();
        return rootView;
    }

    private void findViews() {
        viewpager = (ViewPager) rootView.findViewById(R.id.pager);
        initSlidingTabLayout();
    }

    private void initSlidingTabLayout() {
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        // Tabs use the tab_indicator layout with text1 as the label and the movie_green and
        // movie_222222 colors; the indicator is movie_green and the tabs share the width evenly.
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1, R.color.movie_green, R.color.movie_222222);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.movie_green));
        mSlidingTabLayout.setDistributeEvenly(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("我的作品");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragments and the adapter are created only once; a recreated view gets the same
        // adapter again. The order of list must match TITLES, because getItem and getPageTitle
        // share one position.
        if (isFirstLoad) {
            isFirstLoad = false;
            list.add(new MyWorksListNewFragment());
            list.add(new MyScriptListNewFragment());
            list.add(new MyMusicListNewFragment());
            mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
        }
        // Set on every view creation because the ViewPager is new; the strip is linked only after
        // the pager has its adapter.
        viewpager.setAdapter(mPagerAdapter);
        mSlidingTabLayout.setViewPager(viewpager);

    }

    @Override
    protected void loadFinished(int action, User result) {

    }

    @Override
    public Loader<User> onCreateLoader(int action, Bundle bundle) {
        return null;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * getItem hands back the stored fragment for a position rather than building a new one.
     */
    private class NavigationAdapter extends FragmentStatePagerAdapter {
        /**
         * Built from resources when the adapter is constructed in onViewCreated, while the
         * fragment is attached; its three entries fix the page count.
         */
        private final String[] TITLES = {getResources().getString(R.string.head_movie), getResources().getString(R.string.head_sript), getResources().getString(R.string.head_music)};
        private RewardListFragment f;

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from TITLES, so list must hold at least three fragments or getItem
            // fails for the last positions.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }


    }
}
