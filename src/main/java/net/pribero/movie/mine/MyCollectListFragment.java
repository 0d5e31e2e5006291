/*
 * Lists the movies the signed-in user has collected in a staggered grid and loads more pages as
 * the user scrolls. query switches to the loading state and fetches that user's UserData records,
 * newest update first, 2000 per page, with the linked reward, movie and movie owner included.
 * sortList appends the non-null movies to normList, which the adapter is given. The first page is
 * requested once from onViewCreated; later pages come from onScrollStateChanged when the grid
 * rests on its last item and no request is running. Tapping a movie opens WorksDetailActivity with
 * its object id.
 */
package net.pribero.movie.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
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
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.LogUtils;
import net.pribero.widget.staggered.StaggeredGridView;

/**
 * 我的收藏
 */
public class MyCollectListFragment extends LoadFragment<UserData> implements View.OnClickListener,
        ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private View rootView;
    private List<Movie> recommendList = new ArrayList<>();
    private MovieWarksAdapter mAdapter;
    private User currentUser;
    /**
     * Next page for scroll loading; it starts at 1 because onViewCreated asks for page 0 directly,
     * and the reply that creates the adapter does not advance it.
     */
    private int index = 1;
    private StaggeredGridView mGridView;
    // 记录最后一个可见项的索引
    private int visibleLastIndex;
    // a page request is on its way
    private boolean isLoading;
    private List<View> postList = new ArrayList<>();//保存点的数据
    private List<Movie> normList = new ArrayList<>();//保存所有数据

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and grid are built only once and reused when the fragment's view is created
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_reward, container, false);
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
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

    /**
     * 解析排列数据
     */
    private void sortList(List<UserData> list) {
        for (UserData mUserData : list) {
            // Records with no linked movie are dropped, so a page can add fewer items than it
            // returned.
            if (mUserData.getMovie() != null) {
                normList.add(mUserData.getMovie());
            }
        }
    }

    /**
     * 查询收藏数据
     */
    private void query(int page) {
        // Every page request, not only the first, switches the fragment to its loading state.
        changeViewState(CoreFragment.LoadResult.LOADING);
        isLoading = true;
        BmobQuery<UserData> query = new BmobQuery<>();
        query.addWhereEqualTo("user", currentUser);
        // The comma-separated keys pull the linked reward and movie, plus each movie's user, into
        // the same response.
        query.include("reward,movie,movie.user");
        query.order("-updatedAt");
        query.setLimit(2000);//每页有2000数据
        // Page 1 skips 2000 records and page 2 skips 4000.
        query.setSkip(page * 2000);
        query.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                isLoading = false;
                // Success is set first; the checks below may replace it with the fail view when
                // nothing has been collected.
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                sortList(list);
                // First reply: with no movies the fail view shows and no adapter is made, so the
                // next reply is handled as a first reply again.
                if (mAdapter == null) {
                    if (normList.size() == 0) {
                        changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
                    } else {
                        initStagger(list);
                    }
                } else {
                    // Later replies: an empty page leaves index unchanged, so the next bottom
                    // scroll requests the same page again.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        // index advances only after a non-empty later page, for example from 1 to
                        // 2 after page 1 arrives.
                        index++;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                isLoading = false;
                // Any error shows the fail view and releases isLoading; index is not changed, so a
                // later bottom scroll retries the same page.
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    /**
     * 初始化瀑布流
     */

    private void initStagger(List<UserData> list) {
        // The adapter is given normList, the list sortList fills, so later pages only need
        // notifyDataSetChanged.
        if (mAdapter == null) mAdapter = new MovieWarksAdapter(getActivity(), R.id.mSimpleDrawwe, normList);
        mGridView.setAdapter(mAdapter);//引入瀑布流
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
        mToolBar.setTitle("揭榜首页");
        // isFirstLoad keeps a re-created view from requesting page 0 again, which would add the
        // same movies to normList twice.
        if (isFirstLoad) {
            isFirstLoad = false;
            query(0);
            setOncliLister();
        }
    }

    @Override
    protected void loadFinished(int action, UserData result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so this title replaces the one set there whenever the page
        // resumes.
        mToolBar.setTitle("我的收藏");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置监听
     */
    private void setOncliLister() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void menuListener(MenuItem menuItem) {
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    /**
     * 跳转详情
     */
    private void gotoRewardDetail(Movie movie) {
        // Null items are ignored; only the work-detail mode and the movie's object id are passed
        // to WorksDetailActivity.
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

    /**
     * 轮播监听事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 切换监听事件
     */
    @Override
    public void onPageSelected(int position) {
        ToastUtil.toast("位置+" + position);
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

    /**
     * 点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects every grid item to be a Movie from normList.
        Movie movie = (Movie) parent.getItemAtPosition(position);
        gotoRewardDetail(movie);
    }

    /**
     * 滚动事件监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Item count of the adapter; with 40 items a page is requested when the last visible
        // position is 39 and scrolling has stopped.
        int itemsLastIndex = mAdapter.getCount();
        LogUtils.i("itemsLastIndex:" + itemsLastIndex);
        //当停止滚动或空闲并且当前可见最后的索引等于总数减一，表示滚动到底部了；上一页还在请求时不再请求
        if (!isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex - 1) {
            query(index);
        }
    }

    /**
     * 滚动事件监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Inclusive last visible position: first item 32 with 8 visible gives 39.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
