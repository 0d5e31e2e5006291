/*
 * Shows the signed-in user's collected movies as a pull-to-refresh list, built from Bmob queries
 * on UserData records that have a movie. The session user is read in onCreateView, before
 * onViewCreated starts the first query. The root view and the setup in onViewCreated each run once
 * per instance. Pulling down reloads from the first page and replaces normList; pulling up fetches
 * the page at index and appends it. Tapping a row opens the movie's works detail page unless the
 * sliding menu is open. The adapter's appointment callback opens a popup with contact and report
 * actions.
 */
package net.pribero.movie.mine.mycollect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.CollectMovieAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.LogUtils;
import net.pribero.widget.PopMovieView;
import net.pribero.widget.QQSliddingMenu;

public class MyCollectMovieFragment extends BaseListFragment<UserData, List<UserData>> implements View
        .OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Cached across onCreateView calls, so the layout is inflated and the session user is read
     * only once per instance.
     */
    private View rootView;

    /**
     * 个人收藏
     */
    private List<UserData> normList = new ArrayList<UserData>();

    /**
     * Holds every row fetched since the last first-page load; only such a load clears it.
     */
    private View nodata;
    private CollectMovieAdapter mMovieWardsPageAdapter;
    /**
     * Next page number for pull-up. A first-page load resets it to 1, and only a page that returns
     * rows advances it. Example: after the first load index is 1, so a pull-up skips 10 rows,
     * fetches rows 11 to 20, and then sets index to 2.
     */
    private int index = 1;
    private User currentUser;
    private PopMovieView mPopMovieView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_pull_my_list, container,
                    false);
            initView();
            // Null when nobody is signed in; menuListener and the report action check for that.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User
                    .class);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        nodata = rootView.findViewById(R.id.nodata);
    }

    private void setPulllRef() {
        // BOTH turns on pull-down and pull-up refresh for the list.
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 with the first-load flag restarts the list from the newest record.
                query(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                query(index, false);
            }
        });
    }

    /**
     * 查询
     */
    private void query(int page, final boolean isFisrtLoading) {
        BmobQuery<UserData> query = new BmobQuery<UserData>();
//按照时间降序
        query.order("-createdAt");
        // Only records owned by the session user that point to a movie are matched.
        query.addWhereEqualTo("user", currentUser);
        query.addWhereExists("movie");
        // The movie and its user and reward pointers come back in the same response, so rows can
        // show them without further queries.
        query.include("movie,movie.user,movie.reward");
        query.setLimit(10);
        // Ten rows per page; for example, page 2 skips 20 rows.
        query.setSkip(page * 10);
//执行查询方法
        query.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                if (isFisrtLoading) {
                    // A first-page load resets paging and replaces the list contents rather than
                    // adding to them.
                    index = 1;
                    normList.clear();
                    normList.addAll(list);
                    setStagger();
                    if (list.size() == 0) {
                        // An empty first page switches the view to LOAD_FAIL, which also covers a
                        // user with no collected movies.
                        changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
                    }
                } else {
                    // An empty later page leaves index unchanged, so the next pull-up asks for the
                    // same page again.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        index++;
                        normList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The refresh indicator is stopped after both success and error.
                mAdapterViewBase.onRefreshComplete();
                LogUtils.e("" + normList.size());
            }

            @Override
            public void onError(int i, String s) {
                // On error the rows and index stay as they were; only the indicator stops.
                mAdapterViewBase.onRefreshComplete();
            }


        });
    }

    private void setStagger() {
        // Gives the adapter the accumulated list and redraws it after a first-page load.
        mMovieWardsPageAdapter.setDatas(normList);
        mMovieWardsPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first query and the refresh listener are set up only once, even though onViewCreated
        // runs again with the cached view.
        if (isFirstLoad) {
            isFirstLoad = false;
            mToolBar.setVisibility(View.GONE);
            query(0, true);
            setPulllRef();

        }

    }

    @Override
    protected void loadFinished(int action, List<UserData> result) {

    }


    @Override
    protected BaseListAdapter<UserData> getAdapter() {
        // Kept in a field so setStagger can hand it new data later.
        mMovieWardsPageAdapter = new CollectMovieAdapter(baseActivity);
        mMovieWardsPageAdapter.setOnPalyPhoneAndAppoiListenter(new CollectMovieAdapter
                .OnPalyPhoneAndAppoiListenter() {
            @Override
            public void appoinment(View v, final String objId) {
                // The popup is built on the first appointment tap and reused after that. Each tap
                // shows it anchored to the tapped view.
                if (mPopMovieView == null) {
                    mPopMovieView = new PopMovieView(baseActivity, false);
                    mPopMovieView.setOnHouseStyleValue(new PopMovieView.OnClickInfo
                            () {
                        @Override
                        public void getOnclickInfo(int postion) {
                            switch (postion) {
                                case R.id.callme:
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(Constants.intent_mode,
                                            Constants.proxy_movie_about);
                                    goToOthers(ProxyActivity.class, bundle);
                                    break;


                                case R.id.tousu:
                                    // Reporting needs a signed-in user; without one, only a login
                                    // prompt is shown.
                                    if (currentUser != null) {

                                        Bundle bundle1 = new Bundle();
                                        bundle1.putInt(Constants.intent_mode,
                                                Constants.proxy_movie_report);
                                        bundle1.putString
                                                ("Intent_object_id",
                                                        objId);
                                        goToOthers(WorksDetailActivity.class,
                                                bundle1);
                                    } else {
                                        ToastUtil.toast("请登录");
                                    }
                                    break;

                            }
                        }
                    });
                }
                mPopMovieView.showPopupWindow(v);
            }

            @Override
            public void share(int positon) {

            }

            @Override
            public void collect(int positon) {

            }
        });

        return mMovieWardsPageAdapter;
    }

    @Override
    protected void getDatas() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("微电影");

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 侧滑菜单打开时先发送关闭事件
     */
    private boolean isCloseSlier() {
        // Reads the menu's static open flag. When the menu is open, the close event is posted and
        // true tells the caller to skip its own action, so that tap only closes the menu.
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void menuListener(MenuItem item) {
        // Upload needs a signed-in user; every other menu item opens search.
        if (item.getItemId() == R.id.action_upload) {
            if (currentUser == null) {
                ToastUtil.toast("请登录");
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_upload);
                goToOthers(ProxyActivity.class, mBundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
            goToOthers(ProxyActivity.class, bundle);
        }

    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        return null;
    }


    private void gotoRewardDetail(Movie movie) {
        // A null movie leads to no navigation.
        if (movie != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_work_detail);
            bundle.putString("Intent_object_id", movie
                    .getObjectId());
            goToOthers(WorksDetailActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is cast to UserData. A record with no movie shows an invalid-data toast
        // instead of navigating.
        UserData userData = (UserData) parent.getItemAtPosition(position);
        Movie movie = userData.getMovie();
        if (movie == null) {
            ToastUtil.toast("无效数据");
            return;
        }
        if (!isCloseSlier()) {
            gotoRewardDetail(movie);
        }

    }
}
