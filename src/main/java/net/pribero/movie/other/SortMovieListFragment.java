/*
 * Shows a staggered grid of movies fetched from Bmob in pages of ten, newest first, filtered by
 * the mode read from the arguments. Mode 1 keeps movies whose playCount reaches a threshold read
 * from the "moviehot" config word. Mode 2 keeps rows whose deleted field is 0. Any other mode
 * matches the passed MovieType. onViewCreated requests page 0 once, and scrolling to the last item
 * requests the page held in index. The first non-empty reply builds the adapter, later replies are
 * appended to it, and tapping a movie opens its detail screen by object id.
 */
package net.pribero.movie.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieWarksAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieType;
import net.pribero.bean.UserData;
import net.pribero.config.DefaultConfig;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.LogUtils;
import net.pribero.widget.staggered.StaggeredGridView;

public class SortMovieListFragment extends LoadFragment<UserData>
        implements View.OnClickListener, ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Inflated only on the first onCreateView; later calls hand back this same view, so initView
     * and the argument parsing run once.
     */
    private View rootView;

    private StaggeredGridView mGridView;

    /**
     * Adapter position of the last visible item, refreshed by onScroll and read when scrolling
     * stops.
     */
    private int visibleLastIndex;

    private MovieWarksAdapter mAdapter;

    /**
     * Next page to request. It starts at 1 because page 0 is fetched first, and it advances only
     * when a later page returns rows.
     */
    private int index = 1;

    /**
     * Minimum playCount used in mode 1; it stays 0 unless the config value passes the digits-only
     * check.
     */
    private long hotNum;

    private List<View> postList = new ArrayList<>();

    private List<Movie> recommendList = new ArrayList<>();
    private List<Movie> normList = new ArrayList<>();

    private MovieType type;

    /**
     * Defaults to 0 when the argument is absent, which selects the MovieType filter.
     */
    private int mode;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_reward, container, false);
            if (getArguments() != null) {
                // The MovieType shares the "pre_public" key and is used only when mode is neither
                // 1 nor 2.
                type = (MovieType) getArguments().getSerializable("pre_public");
                mode = getArguments().getInt("Intent_movie_type",0);
            }
            initView();
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        mGridView = (StaggeredGridView) rootView.findViewById(R.id.grid_view);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);
    }

    private void sortList(List<UserData> list) {
        for (UserData mUserData : list) {
            if (mUserData.getMovie() != null) {
                normList.add(mUserData.getMovie());
            }
        }
    }

    /**
     * Builds one Bmob query for the given page: a mode-specific filter, newest createdAt first,
     * the linked user object included, and ten rows skipping page*10 (page 2 skips 20 and returns
     * rows 21 to 30).
     */
    private void query(int page) {
        changeViewState(LoadResult.LOADING);
        BmobQuery<Movie> query = new BmobQuery<>();
        if (mode==1){
            query.addWhereGreaterThanOrEqualTo("playCount", hotNum);
        }else if (mode ==2){
            query.addWhereEqualTo("deleted", 0);
        }else{
            query.addWhereEqualTo("type", type);
        }
        query.order("-createdAt");
        query.include("user");
        query.setLimit(10);
        query.setSkip(page * 10);
        query.findObjects(baseActivity, new FindListener<Movie>() {
            @Override
            public void onSuccess(List<Movie> list) {
                // Success is shown first; an empty first page then replaces it with the fail
                // state.
                changeViewState(LoadResult.LOAD_SUCCESS);
                // A null adapter means no page has arrived yet, so the reply decides between the
                // empty or fail view and building the grid.
                if (mAdapter == null) {
                    if (list.size() == 0) {
                        changeViewState(LoadResult.LOAD_FAIL);
                    } else {
                        initStagger(list);
                    }
                } else {
                    // An empty later page only shows a toast; index is left as is, so the next
                    // scroll to the end asks for the same page again.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        index++;
                        mAdapter.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                changeViewState(LoadResult.LOAD_FAIL);
            }

        });
    }

    /**
     * The first page's list is given to the new adapter, and later pages reach it through addAll.
     */
    private void initStagger(List<Movie> list) {
        if (mAdapter == null) {
            mAdapter = new MovieWarksAdapter(getActivity(),R.id.mSimpleDrawwe, list);
        }
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isFirstLoad keeps the first request and listener setup to the first view creation, even
        // though the view itself is reused.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (mode==1){
                // In mode 1 the query waits for the config reply so hotNum is set before
                // filtering. A config failure shows the fail state and no query is sent.
                DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
                    @Override
                    public void getConfigfinshed(String value) {
                        if (TextUtils.isDigitsOnly(value)){
                            hotNum = Long.valueOf(value);
                        }
                        query(0);
                    }

                    @Override
                    public void failure(String msg) {
                        changeViewState(LoadResult.LOAD_FAIL);
                    }
                }, "moviehot");
            }else{
                query(0);
            }
            setOncliLister();
        }
    }

    @Override
    protected void loadFinished(int action, UserData result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("作品");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setOncliLister() {

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void menuListener(MenuItem item) {

    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    /**
     * A null movie is ignored. Otherwise the detail mode and the movie's object id go into the
     * bundle handed to goToOthers.
     */
    private void gotoRewardDetail(Movie movie) {
        if (movie != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_work_detail);
            bundle.putString("Intent_object_id", movie.getObjectId());
            goToOthers(WorksDetailActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ToastUtil.toast("位置+" + position);
        if (recommendList != null) {

        }
        for (int i = 0; i < postList.size(); i++) {
            postList.get(position).setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.movie_share_red));
            if (position != i) {
                postList.get(position).setBackgroundDrawable(baseActivity.getResources().getDrawable(R.drawable.movie_share_gray));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked item comes straight from the adapter and is cast to Movie.
        Movie movie = (Movie) parent.getItemAtPosition(position);
        gotoRewardDetail(movie);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page is requested only once scrolling stops with the last item visible. The grid has no
        // header, so the last item's position is the adapter's count minus one.
        if (mAdapter == null) {
            return;
        }
        // The count is the number of loaded movies. After two pages it is 20, so a fetch starts
        // when the last visible position is 19.
        int itemsLastIndex = mAdapter.getCount();
        LogUtils.i("itemsLastIndex:"+itemsLastIndex);
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex - 1) {
            query(index);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with the first visible item at 6 and 5 items visible, the last visible
        // position is 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
