/*
 * Lists collected music as pull-to-refresh pages of UserData records that have a music entry,
 * using the same paging scheme as the movie list. The listed user comes from the Intent_user
 * argument when arguments exist, and otherwise from the session. The Intent_movie_type argument
 * decides whether the toolbar stays visible. The setup in onViewCreated runs once and reads the
 * session user again for the upload check. Tapping a row resets the shared music player's progress
 * to zero and opens the music detail page, unless the sliding menu is open.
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
import net.pribero.adapter.CollectMusicAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;
import net.pribero.widget.QQSliddingMenu;

public class MyCollectMusicFragment extends BaseListFragment<UserData, List<UserData>> implements View
        .OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;

    /**
     * 个人收藏
     */
    private List<UserData> normList = new ArrayList<UserData>();

    private View nodata;
    private CollectMusicAdapter mMovieWardsPageAdapter;
    /**
     * Next page number for pull-up; the first successful first-page load sets it to 1.
     */
    private int index = 2;
    private User currentUser;
    /**
     * The user whose collection is queried. It can differ from currentUser when passed in through
     * arguments.
     */
    private User user;

    /**
     * Read from Intent_movie_type. It is 0 when there are no arguments or the key is missing, and
     * 0 hides the toolbar.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_pull_my_list, container,
                    false);
            initView();
            if (getArguments() != null) {
                // With arguments, currentUser is not set here; onViewCreated sets it.
                type = getArguments().getInt("Intent_movie_type");
                user = (User) getArguments().getSerializable("Intent_user");
            } else {
                currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(),
                        User
                                .class);
                // Without arguments, the listed collection is the signed-in user's own.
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
    }

    private void setPulllRef() {
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase
                .OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 with the first-load flag restarts the list.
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
        // Filters by the listed user, not by the signed-in one.
        query.addWhereEqualTo("user", user);
        query.addWhereExists("music");
        // The music and its user and reward pointers come back in the same response.
        query.include("music,music.user,music.reward");
        query.setLimit(10);
        // Ten rows per page; for example, page 3 skips 30 rows.
        query.setSkip(page * 10);
//执行查询方法
        query.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                if (isFisrtLoading) {
                    // A first-page load resets paging and replaces the list contents.
                    index = 1;
                    normList.clear();
                    normList.addAll(list);
                    setStagger();
                    if (list.size() == 0) {
                        // An empty first page switches the view to LOAD_FAIL.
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
        // The query and the refresh listener are set up only once, although onViewCreated runs
        // again with the cached root view.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (type == 0) {
                mToolBar.setVisibility(View.GONE);
            }
            // The session user read here is the one the menu checks; the query lists user's entries.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(),
                    User
                            .class);
            query(0, true);
            setPulllRef();

        }

    }

    @Override
    protected void loadFinished(int action, List<UserData> result) {

    }


    @Override
    protected BaseListAdapter<UserData> getAdapter() {
        mMovieWardsPageAdapter = new CollectMusicAdapter(baseActivity,false);
        mMovieWardsPageAdapter.setOnPalyPhoneAndAppoiListenter(new CollectMusicAdapter
                .OnPalyPhoneAndAppoiListenter() {
            @Override
            public void appoinment(int position, String objId, String url, boolean isRun) {
                // Responds to a row's callback by redrawing every row.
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


    /**
     * 侧滑菜单打开时先发送关闭事件
     */
    private boolean isCloseSlier() {
        // When the sliding menu is open, this posts the close event and returns true, so the tap
        // only closes the menu.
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
        if (item.getItemId() == R.id.action_upload) {
            // currentUser is set in onViewCreated, so this checks the session, not the listed
            // user.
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


    private void gotoRewardDetail(Movie music) {
        if (music != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_detail);
            bundle.putString("Intent_object_id", music
                    .getObjectId());
            bundle.putInt("Intent_movie_type", 1);
            // Resets the shared player's progress to zero before the detail page opens.
            MusicManager.getInstance().setCurrentProgress(0);
            goToOthers(ProxyActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserData userData = (UserData) parent.getItemAtPosition(position);
        // Unlike the movie list, a missing music entry gets no toast; gotoRewardDetail just does
        // nothing for null.
        Movie music = userData.getMusic();
        if (!isCloseSlier()) {
            gotoRewardDetail(music);
        }
    }
}
