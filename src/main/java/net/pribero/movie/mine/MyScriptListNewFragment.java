/*
 * Shows a paged list of Movie rows with bizType 2 for one user, newest first, ten per page.
 * onCreateView takes the user and a type from the arguments, or falls back to the signed-in user
 * with type 0. onViewCreated loads page 0 once and enables pull-down to reload and pull-up to
 * append. The query callback rebuilds or extends normList, moves the index page counter, and
 * switches between the list and the empty view. A row tap opens the script screen in
 * ProxyActivity, unless the sliding menu is open; then it only requests that the menu close.
 */
package net.pribero.movie.mine;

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

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.ScriptAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.LogUtils;
import net.pribero.widget.QQSliddingMenu;

/**
 * The fields mAdapterViewBase, mToolBar, mAdapter, baseActivity and isFirstLoad used below are
 * inherited.
 */
public class MyScriptListNewFragment extends BaseListFragment<Movie, List<Movie>> implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * This is always the signed-in user and is used by menuListener, while user is the owner whose
     * scripts are listed.
     */
    private User currentUser;
    private ScriptAdapter mMovieWardsPageAdapter;
    private View rootView;
    private View nodata;
    private View listContent;
    private User user;
    /**
     * Stays 0 when no arguments were passed; a nonzero value adds the deleted == 0 filter and
     * leaves the toolbar visible.
     */
    private int type;
    /**
     * Next page for pull-up; each full reload sets it to 1, and each non-empty pull-up raises it
     * by one.
     */
    private int index  = 2;
    private List<Movie>normList = new ArrayList<Movie>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_pull_my_list, container, false);
            initView();
            // When arguments are given, the user and type come from them; otherwise the signed-in
            // user is listed with type 0.
            if (getArguments() != null) {
                type = getArguments().getInt("Intent_movie_type");
                user = (User) getArguments().getSerializable("Intent_user");
                } else {
                currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(),User.class);
                user = currentUser;
            }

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
        listContent = rootView.findViewById(R.id.rl_list);
    }

    private void setPulllRef() {
        // Both directions are on: pull-down reloads page 0 and replaces the list, and pull-up
        // fetches page index and appends it.
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            query(0 ,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    query(index,false);
            }
        });
    }

    /**
     * Fetches 10 rows by skipping page*10, e.g. page 2 skips 20 and returns rows 21 to 30; include
     * asks for each movie's user and reward to be filled in.
     */
    private void query(int page,final boolean isFisrtLoading) {
        BmobQuery<Movie> query = new BmobQuery<Movie>();
        query.order("-createdAt");
        query.include("user,reward");
        if (type != 0) {
            query.addWhereEqualTo("deleted",0);
        }
        query.addWhereEqualTo("bizType", 2);
        query.addWhereEqualTo("user", user);
        query.setLimit(10);
        query.setSkip(page*10);
        query.findObjects(baseActivity, new FindListener<Movie>() {
            @Override
            public void onSuccess(List<Movie> list) {
                // A full load replaces normList and resets index to 1, so the next pull-up asks
                // for page 1 (skip 10); the list or the empty view is then shown depending on the
                // row count.
                if (isFisrtLoading) {
                    index =  1;
                    normList.clear();
                    normList.addAll(list);
                    setStagger();
                    if (list.size()== 0) {
                        listContent.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        listContent.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                }else {
                    // An empty pull-up leaves index unchanged and shows a toast saying there is no
                    // more data; otherwise the rows are appended and index moves on, e.g. from 1
                    // to 2.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    }else {
                        index++;
                        normList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // The refresh indicator is ended on every success path.
                mAdapterViewBase.onRefreshComplete();
                LogUtils.e(normList.size()+"");
            }

            @Override
            public void onError(int code, String s) {
                // A failed request hides the list only while no rows are shown, so shown pages stay
                // reachable for another pull.
                if (normList.isEmpty()) {
                    listContent.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
                // The refresh indicator is ended on failure as well.
                mAdapterViewBase.onRefreshComplete();
            }
        });
    }

    /**
     * Gives normList to the script adapter and redraws; this runs after each full reload.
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
        if (isFirstLoad) {
            isFirstLoad = false;
            // Type 0 means no arguments were passed, so the toolbar is hidden.
            if (type == 0) {
                mToolBar.setVisibility(View.GONE);
            }
            // currentUser is looked up again here, so menuListener checks the signed-in user even
            // when user came from the arguments.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            // The first page is requested before the refresh listener is attached; the result
            // arrives later through the callback.
            query(0, true);
            setPulllRef();
        }
    }

    @Override
    protected void loadFinished(int action, List<Movie> result) {

    }

    @Override
    protected BaseListAdapter<Movie> getAdapter() {
        mMovieWardsPageAdapter = new ScriptAdapter(baseActivity);
        return mMovieWardsPageAdapter;
    }

    @Override
    protected void getDatas() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the toolbar title to the word for script on every resume.
        mToolBar.setTitle("剧本");

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    // closes the sliding menu if it is open; returns whether it was open
    private boolean isCloseSlier() {
        if (QQSliddingMenu.mIsOpen) {
            // Closing is requested by posting an event on the default EventBus rather than by
            // calling the menu directly; the static flag is only read here.
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            return true;
        }else
            return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void menuListener(MenuItem item) {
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
    public Loader onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Movie movie = (Movie) parent.getItemAtPosition(position);
        // While the sliding menu is open, a tap only requests its close and does not open the
        // detail.
        if (!isCloseSlier()) {
            gotoRewardDetail(movie);
        }
    }

    private void gotoRewardDetail(Movie movie) {
        if (movie != null) {
            Bundle bundle = new Bundle();
            // Only the object id is passed, with the recent-script proxy mode; unlike the reward
            // lists, no type is sent.
            bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_SCRIPT_RECENT);
            bundle.putString("Intent_object_id", movie.getObjectId());
            goToOthers(ProxyActivity.class, bundle);
        }

    }
}
