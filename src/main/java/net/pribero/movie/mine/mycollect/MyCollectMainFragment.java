/*
 * Shows the user's collections as three swipeable pages: movies, scripts and music. The layout is
 * inflated on every onCreateView call, but the page fragments and their adapter are created only
 * once and kept, so a recreated view gets the same adapter again. The adapter takes each page from
 * the list by position and each title from string resources. The sliding tab strip is bound to the
 * pager after the adapter is set. The fragment runs no loader of its own; each page runs its own
 * queries.
 */
package net.pribero.movie.mine.mycollect;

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

public class MyCollectMainFragment extends LoadFragment<User> implements View
        .OnClickListener {
    private View rootView;

    private ViewPager viewpager;
    private SlidingTabLayout mSlidingTabLayout;
    private NavigationAdapter mPagerAdapter;
    private boolean isLoadFirst = true;
    /**
     * Holds the page fragments in tab order. getItem reads this list by position, so its order
     * must match TITLES: movie, script, music.
     */
    private List<Fragment> list = new ArrayList<Fragment>();

    private User currentUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated again on every call, unlike the child pages, which cache their root view. It is
        // not attached here; the returned view is added to container by the framework.
        rootView = inflater.inflate(R.layout.movie_my_list, container,
                false);
        findViews();
        return rootView;
    }

    private void findViews() {
        viewpager = (ViewPager) rootView.findViewById(R.id.pager);
        initSlidingTabLayout();

    }

    private void initSlidingTabLayout() {
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id
                .sliding_tabs);
        // Tabs use the tab_indicator layout, with its text1 view holding the title, and two colour
        // resources for the tab text.
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1, R.color.movie_green, R
                .color.movie_222222);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor
                (R.color.movie_green));
        mSlidingTabLayout.setDistributeEvenly(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("我的收藏");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page fragments and adapter are built only on the first view creation, so the three
        // pages are never appended to the list twice; a recreated view gets the same adapter again.
        if (isFirstLoad) {
            isFirstLoad = false;
            list.add(new MyCollectMovieFragment());
            list.add(new MyCollectScriptListNewFragment());
            list.add(new MyCollectMusicFragment());
            // The child fragment manager nests the pages inside this fragment, so they are kept
            // and removed along with it.
            mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
        }
        viewpager.setAdapter(mPagerAdapter);
        // The tab strip is bound only after the pager has its adapter, so the strip can read the
        // three page titles from it.
        mSlidingTabLayout.setViewPager(viewpager);
    }

    @Override
    protected void loadFinished(int action, User result) {

    }

    @Override
    public Loader<User> onCreateLoader(int action, Bundle bundle) {
        // No loader is created, because this container loads no User data itself.
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 分类标签页适配器
     */
    private class NavigationAdapter extends FragmentStatePagerAdapter {
        /**
         * Filled when the adapter is constructed and read through getResources(), so the fragment
         * must be attached at that moment, as it is in onViewCreated.
         */
        private final String[] TITLES = {getResources().getString(R.string
                .head_movie), getResources().getString(R.string.head_sript),
                getResources().getString(R.string.head_music)};
        private RewardListFragment f;

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the stored instance instead of building a new one, so each position always
            // maps to the same fragment object.
            return list.get(position);

        }

        @Override
        public int getCount() {
            // The page count comes from the titles, which gives three. The list also holds three
            // pages, so getItem stays inside the list.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];

        }

    }


}
