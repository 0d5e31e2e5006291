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
import net.pribero.adapter.MusicAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;
import net.pribero.widget.QQSliddingMenu;

/**
 * Shows one user's Movie records with bizType 3, newest first, ten per page, with pull-down to
 * reload and pull-up to append.
 */
public class MyMusicListNewFragment extends BaseListFragment<Movie, List<Movie>> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private MusicAdapter mMovieWardsPageAdapter;
    /**
     * Page to request on the next pull-up. A first-page load resets it to 1, and it advances only
     * when a later page comes back non-empty.
     */
    private int index = 2;
    private List<Movie> normList = new ArrayList<Movie>();
    private View nodata, listContent;
    private User currentUser;
    private int type;
    private User user;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so the arguments are read only on the first
        // inflation.
        if (rootView == null) {
            rootView = inflator.inflate(R.layout.movie_pull_my_list, container, false);
            initView();
            if (getArguments() != null) {
                type = getArguments().getInt("Intent_movie_type");
                user = (User) getArguments().getSerializable("Intent_user");
            } else {
                currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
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
     * Page n skips 10 * n rows; for example, page 2 returns rows 20 to 29. The deleted == 0 filter
     * applies only when type is non-zero, so type 0 also lists records with the deleted flag set.
     */
    private void query(int page, final boolean isFisrtLoading) {
        BmobQuery<Movie> query = new BmobQuery<>();
        query.order("-createdAt");
        query.include("user,reward");
        if (type != 0)
            query.addWhereEqualTo("deleted", 0);
        query.addWhereEqualTo("bizType", 3);
        query.addWhereEqualTo("user", user);
        query.setLimit(10);
        query.setSkip(10 * page);
        query.findObjects(baseActivity, new FindListener<Movie>() {

            @Override
            public void onSuccess(List<Movie> movies) {
                // A first-page load replaces the whole list instead of appending, so a pull-down
                // never duplicates rows.
                if (isFisrtLoading) {
                    index = 1;
                    normList.clear();
                    normList.addAll(movies);

                    setStagger();
                    if (movies.size() == 0) {
                        listContent.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        listContent.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                } else {
                    // An empty page leaves index unchanged, so the next pull-up asks for the same
                    // page again.
                    if (movies.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        index++;
                        normList.addAll(movies);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs on every success path so the pull gesture is released and can be used
                // again.
                mAdapterViewBase.onRefreshComplete();
                LogUtils.e(normList.size() + "");
            }

            @Override
            public void onError(int errorCode, String msg) {
                // A query error swaps the list for the no-data view only while no rows are shown,
                // so shown pages stay reachable for another pull.
                if (normList.isEmpty()) {
                    listContent.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
                mAdapterViewBase.onRefreshComplete();
            }
        });
    }

    private void setStagger() {
        mMovieWardsPageAdapter.setDatas(normList);
        mMovieWardsPageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per fragment instance, because the kept root view makes onViewCreated repeat
        // without a new query or listener.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (type == 0) {
                mToolBar.setVisibility(View.GONE);
            }
            // Captured here for menuListener, which checks it before allowing an upload.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            query(0, true);
            setPulllRef();
        }
    }

    @Override
    protected void loadFinished(int i, List<Movie> movies) {
    }

    @Override
    protected BaseListAdapter<Movie> getAdapter() {
        mMovieWardsPageAdapter = new MusicAdapter(baseActivity, false);
        mMovieWardsPageAdapter.setOnPalyPhoneAndAppoiListenter(new MusicAdapter.OnPalyPhoneAndAppoiListenter() {
            @Override
            public void appoinment(int position, String musicId, String musicName, boolean isAppoinment) {
                mMovieWardsPageAdapter.notifyDataSetChanged();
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
        mToolBar.setTitle("音乐");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Movie movie = (Movie) adapterView.getItemAtPosition(position);
        // If the sliding menu is open, the tap only closes it and no detail screen opens.
        if (!isCloseSlier()) {
            gotoRewardDetail(movie);
        }
    }

    private void gotoRewardDetail(Movie movie) {
        if (movie != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_detail);
            bundle.putString("Intent_object_id", movie.getObjectId());
            bundle.putInt("Intent_movie_type", 1);
            // Playback progress is reset before the detail screen opens.
            MusicManager.getInstance().setCurrentProgress(0);
            goToOthers(ProxyActivity.class, bundle);
        }
    }

    /**
     * 关闭抽屉
     */
    private boolean isCloseSlier() {
        // Returns true only when the menu was open and a close event (type 4) was posted.
        boolean isClose = false;
        if (QQSliddingMenu.mIsOpen) {
            isClose = true;
            ReFlashEvent rEvt = new ReFlashEvent();
            rEvt.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(rEvt);
        }
        return isClose;
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
    }

    @Override
    public void menuListener(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            // Uploading requires a signed-in user. Every other menu item opens mode 47 with no
            // such check.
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
}
