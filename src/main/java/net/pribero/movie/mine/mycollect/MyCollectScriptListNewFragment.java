/*
 * Shows the signed-in user's collected scripts in a pull-to-refresh list that Bmob queries fill
 * ten records at a time. onViewCreated runs the first query once and attaches the pull listener.
 * Pull-down reloads page 0, and pull-up asks for the page held in index. Loaded records build up
 * in normList, which setStagger gives to the adapter that getAdapter creates. Tapping a row either
 * closes an open sliding menu through an EventBus event or opens that script's screen through
 * ProxyActivity. The menu opens upload, which needs a login, or search.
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
import net.pribero.adapter.CollectScriptNewAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.LogUtils;
import net.pribero.widget.QQSliddingMenu;

public class MyCollectScriptListNewFragment extends BaseListFragment<UserData, List<UserData>> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private View nodata;
    private CollectScriptNewAdapter mMovieWardsPageAdapter;
    private User currentUser;
    /**
     * Next page for pull-up. Each first load resets it to 1, and each non-empty extra page raises
     * it by one, so after page 0 loads, pull-up fetches page 1 (skip 10). Until a first load
     * succeeds it stays at 2.
     */
    private int index = 2;
    /**
     * Holds every record loaded since the last pull-down, in server order; setStagger hands this
     * list to the adapter.
     */
    private List<UserData> normList = new ArrayList<UserData>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so initView and the user lookup
        // run only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_pull_my_list, container, false);
            initView();
            // 获取用户信息
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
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

    @Override
    public void onClick(View v) {
    }

    private void initView() {
        nodata = rootView.findViewById(R.id.nodata);
    }


    private void setPulllRef() {
        // BOTH turns on pull-down and pull-up, and each is routed to query below.
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                query(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                query(index, false);
            }
        });
    }

    /**
     * Fetches one page of the current user's UserData rows, newest first, with the script and its
     * user and reward objects filled in. page picks the window: page 3 skips 30 and returns at
     * most rows 31 to 40. When isFisrtLoading is true the list is replaced; when false the page is
     * appended.
     */
    private void query(final int page, final boolean isFisrtLoading) {
        BmobQuery<UserData> query = new BmobQuery<UserData>();
        query.order("-createdAt");
        query.include("script,script.user,script.reward");
        query.addWhereEqualTo("user", currentUser);
        // Skips rows whose script field is unset.
        query.addWhereExists("script");
        query.setLimit(10);//每页十条
        query.setSkip(page * 10);
        query.findObjects(baseActivity, new FindListener<UserData>() {

            @Override
            public void onSuccess(List<UserData> result) {
                if (isFisrtLoading) {
                    // After a fresh load of page 0, the next pull-up has to fetch page 1.
                    index = 1;
                    normList.clear();
                    normList.addAll(result);
                    setStagger();
                    // An empty first page is reported through the LOAD_FAIL view state.
                    if (result.size() == 0) {
                        changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
                    }
                } else {
                    // An empty extra page leaves index unchanged, so the next pull-up asks for the
                    // same page again, and the user is told there is no more data.
                    if (result.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        index++;
                        normList.addAll(result);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Ends the pull animation after either branch; onError does the same, so a failed
                // query also stops the spinner.
                mAdapterViewBase.onRefreshComplete();
                LogUtils.e(normList.size() +"");
            }

            @Override
            public void onError(int code, String msg) {
                mAdapterViewBase.onRefreshComplete();
            }
        });
    }

    /**
     * Pushes normList into the adapter field that getAdapter assigns; that field stays null until
     * getAdapter has run.
     */
    private void setStagger() {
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
        // isFirstLoad limits the first query and the listener setup to one run, so a recreated
        // view does not load again.
        if (isFirstLoad) {
            isFirstLoad = false;
            mToolBar.setVisibility(View.GONE);
            // Reads the signed-in user again here because query filters on it.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            query(0, true);
            setPulllRef();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }


    @Override
    protected void loadFinished(int action, List<UserData> result) {

    }

    @Override
    protected BaseListAdapter<UserData> getAdapter() {
        mMovieWardsPageAdapter = new CollectScriptNewAdapter(baseActivity);
        return mMovieWardsPageAdapter;
    }

    @Override
    protected void getDatas() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("剧本");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true when the sliding menu was open, after posting EVENT_TAB_CLOSE_SLIME so it
     * closes; callers then skip their own action.
     */
    private boolean isCloseSlier() {
        boolean result = false;
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            result = true;
        }
        return result;
    }

    @Override
    public void menuListener(MenuItem item) {
        // Upload needs a signed-in user; any other item id opens search.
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

    /**
     * Opens the script screen through ProxyActivity, passing the script's object id; a null script
     * does nothing.
     */
    private void gotoRewardDetail(Movie script) {
        if (script != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_SCRIPT_RECENT);
            bundle.putString("Intent_object_id", script.getObjectId());
            goToOthers(ProxyActivity.class, bundle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserData userData = (UserData) parent.getItemAtPosition(position);
        Movie script = userData.getScript();
        // A tap while the sliding menu is open only closes the menu.
        if (!isCloseSlier()) {
            gotoRewardDetail(script);
        }

    }
}
