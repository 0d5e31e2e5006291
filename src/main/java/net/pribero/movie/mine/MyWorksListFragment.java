/*
 * Shows the signed-in user's movie works in a staggered grid, fetched from Bmob ten at a time,
 * newest first. onCreateView inflates the layout once and reads the current user, then
 * onViewCreated shows the loading state and asks for page 0, but only on the first load. Each
 * successful page is appended to normList: the first non-empty one builds the adapter, and later
 * ones just notify it. Scrolling updates visibleLastIndex, and when the grid settles at its end
 * with no request pending, onScrollStateChanged asks for page index. A tapped item opens its
 * detail screen.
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
import java.util.Arrays;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieWarksAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.LogUtils;
import net.pribero.widget.staggered.StaggeredGridView;

public class MyWorksListFragment extends LoadFragment<Movie>
        implements View.OnClickListener, ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    // 控件操作信息
    private View rootView;
    private StaggeredGridView mGridView;
    private MovieWarksAdapter mAdapter;

    /**
     * Next page to request on load-more. It starts at 1 because the first request is page 0 and
     * that success does not increment it. Each later non-empty page adds one, so after page 0 and
     * one more page it is 2, which means skip 20.
     */
    private int index = 1;
    private User currentUser;
    private int visibleLastIndex;//可见区域最后一项之后的位置
    private boolean isLoading;//上一页还在请求
    private List<View> postList = new ArrayList<>();
    private List<Movie> recommendList = new ArrayList<>();
    private List<Movie> normList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // the grid listeners and the current user are set up only once per fragment instance.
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

    private void query(int page) {
        // Set before sending so onScrollStateChanged cannot start a second request while this one
        // is pending; both callbacks clear it.
        isLoading = true;
        BmobQuery<Movie> query = new BmobQuery<Movie>();
        query.addWhereEqualTo("user", currentUser);
        // Only rows whose deleted value is 0 or -1 are listed.
        query.addWhereContainedIn("deleted", Arrays.asList(0, -1));
        // The pointer fields user and reward come back as full objects, not bare ids.
        query.include("user,reward");
        query.order("-createdAt");
        query.setLimit(10);
        // Page n skips n*10 rows: page 2 skips 20 and returns rows 21 to 30 of the newest-first
        // order.
        query.setSkip(page * 10);
        query.findObjects(baseActivity, new FindListener<Movie>() {

            @Override
            public void onSuccess(List<Movie> list) {
                isLoading = false;
                // Success is shown first, and an empty first page switches straight to the failure
                // state below.
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                // Rows are appended before the adapter branch, so normList already holds the first
                // page when initStagger hands it to the adapter.
                normList.addAll(list);
                if (mAdapter == null) {
                    if (list.size() == 0) {
                        changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
                    } else {
                        initStagger(list);
                    }
                } else {
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        // Only a non-empty later page advances index, so an empty reply asks for
                        // the same page on the next load-more.
                        index++;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, final String s) {
                isLoading = false;
                // Any error, on the first page or a later one, shows the failure state.
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    private void initStagger(List<Movie> list) {
        if (mAdapter == null) {
            // The adapter is built over normList, which later pages are appended to before
            // notifyDataSetChanged.
            mAdapter = new MovieWarksAdapter(getActivity(), R.id.mSimpleDrawwe, normList);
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
        mToolBar.setTitle("揭榜首页");
        // isFirstLoad stops a recreated view from querying page 0 again.
        if (isFirstLoad) {
            isFirstLoad = false;
            changeViewState(CoreFragment.LoadResult.LOADING);

            query(0);
            setOncliLister();
        }
    }

    @Override
    protected void loadFinished(int action, Movie result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so this title replaces the one set there each time
        // the fragment resumes.
        mToolBar.setTitle("我的创作");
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


    private void gotoRewardDetail(Movie movie) {
        // A null item opens nothing; otherwise the detail screen receives the detail mode and the
        // work's objectId.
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
        Movie movie = (Movie) parent.getItemAtPosition(position);
        gotoRewardDetail(movie);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemsLastIndex = mAdapter.getCount();    //数据集的数量
        LogUtils.i("itemsLastIndex:" + itemsLastIndex);
        // Loads more only when scrolling stops with the last loaded item visible and no page request
        // is on its way. For example, 7 + 3 = 10 matches 10 loaded items.
        if (!isLoading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
            //加载更多数据
            query(index);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position just past the last visible item, compared with the adapter count when scrolling
        // stops.
        visibleLastIndex = firstVisibleItem + visibleItemCount;
        LogUtils.i("visibleLastIndex" + visibleLastIndex);
    }
}
