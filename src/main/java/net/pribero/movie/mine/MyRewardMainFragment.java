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

/**
 * Hosts three tabs in a ViewPager: the movie, script and music reward lists.
 */
public class MyRewardMainFragment extends LoadFragment<User> implements View.OnClickListener {
    /**
     * ViewPager and adapter
     */
    private ViewPager viewpager;
    private NavigationAdapter mPagerAdapter;
    private boolean isLoadFirst = true;
    private User currentUser;
    private SlidingTabLayout mSlidingTabLayout;
    private List<Fragment> listFragement = new ArrayList<Fragment>();
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflator.inflate(R.layout.movie_my_list, container, false);
        findViews();
        return rootView;
    }

    private void findViews() {
        viewpager = (ViewPager) rootView.findViewById(R.id.pager);
        initSlidingTabLayout();
    }

    /**
     * 设置滑动选项
     */
    private void initSlidingTabLayout() {
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1, R.color.movie_green, R.color.movie_222222);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.movie_green));
        mSlidingTabLayout.setDistributeEvenly(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("我的榜单");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("我的榜单");

        // Pages are created only once, so a repeated onViewCreated does not append duplicate
        // fragments to listFragement; a recreated view gets the same adapter again.
        if (isFirstLoad) {
            isFirstLoad = false;
            listFragement.add(new MyRewardMovieListNewFragment());
            listFragement.add(new MyRewardScriptListNewFragment());
            listFragement.add(new MyRewardMusicListNewFragment());
            mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
        }
        // The pager adapter is set before the tab strip is connected, so the tabs are built
        // from an adapter that already has pages.
        viewpager.setAdapter(mPagerAdapter);
        /** Connect the SlidingTabLayout to the ViewPager */
        mSlidingTabLayout.setViewPager(viewpager);
    }

    @Override
    protected void loadFinished(int i, User user) {

    }

    @Override
    public Loader<User> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    private class NavigationAdapter extends FragmentStatePagerAdapter {
        private RewardListFragment rewardListFragment;
        /**
         * The title order must match the order of listFragement: movie, script, music. getCount
         * uses TITLES.length (3), so listFragement must hold at least three fragments or getItem
         * goes out of range.
         */
        private final String[] TITLES = {getResources().getString(R.string.head_movie), getResources().getString(R.string.head_sript), getResources().getString(R.string.head_music)};

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragement.get(position);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
