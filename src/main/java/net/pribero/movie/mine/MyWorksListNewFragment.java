/*
 * Lists one user's movie works with bizType 1 in a pull-to-refresh list, ten per page, newest
 * first. The arguments choose the user and type: type 0 hides the toolbar and leaves deleted works
 * unfiltered, and without arguments the signed-in user is listed. onViewCreated loads page 0 once,
 * then wires pull-down to reload page 0 and pull-up to fetch page index. The adapter from
 * getAdapter receives normList and opens a popup whose report and contact actions act on the work
 * from its last trigger. Tapping an item opens that work's detail unless the sliding menu is open,
 * in which case the tap only asks the menu to close.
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
import net.pribero.adapter.MovieNewAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.LogUtils;
import net.pribero.widget.PopMovieView;
import net.pribero.widget.QQSliddingMenu;

/**
 * @brief:我的视频列表数据
 */
public class MyWorksListNewFragment extends BaseListFragment<Movie, List<Movie>> implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    // 控件操作信息
    private View rootView;


    //视频信息
    private int index = 1;
    /**
     * Signed-in user read in onCreateView; reporting and uploading require it to be non-null.
     */
    private User currentUser;
    private List<Movie> normList = new ArrayList<>();
    private MovieNewAdapter mMovieWardsPageAdapter;
    /**
     * Value of Intent_movie_type, 0 when there are no arguments. A non-zero value adds the deleted
     * == 0 filter, and zero hides the toolbar.
     */
    private int type;
    /**
     * Owner whose works are queried.
     */
    private User user;
    /**
     * Query results swap these two views: one is visible while the other is gone.
     */
    private View nodata, listContent;
    /**
     * Created on the first popup request and reused afterwards.
     */
    private PopMovieView mPopMovieView;
    // 当前弹窗对应的作品
    private String popObjId;
    /**
     * Index into normList of the work whose popup was opened last; the report action reads that
     * work's bizType.
     */
    private int popPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_pull_my_list, container, false);
            initView();
            // With arguments, type and user come from them; the login checks in the menu and
            // popup read the signed-in user in both cases. Without arguments, type stays 0 and
            // the signed-in user is listed.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            if (getArguments() != null) {
                type = getArguments().getInt("Intent_movie_type");
                user = (User) getArguments().getSerializable("Intent_user");
            } else {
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
        // BOTH turns on both the pull-down and the pull-up gesture.
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 0 and replaces the whole list.
                query(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends page index; with index 1 it skips the first 10 rows.
                query(index, false);
            }
        });
    }

    private void query(int page, final boolean isFisrtLoading) {
        BmobQuery<Movie> query = new BmobQuery<Movie>();
        query.order("-createdAt");
        // Deleted works are left out only when type is non-zero.
        if (type != 0) {
            query.addWhereEqualTo("deleted", 0);
        }
        query.addWhereEqualTo("bizType", 1);
        query.addWhereEqualTo("user", user);
        query.include("user,reward");
        query.setLimit(10);
        query.setSkip(page * 10);
        query.findObjects(baseActivity, new FindListener<Movie>() {

            @Override
            public void onSuccess(List<Movie> list) {
                // A first load resets index to 1 and replaces normList, so the next pull-up asks
                // for page 1 however many pages were loaded before.
                if (isFisrtLoading) {
                    index = 1;
                    normList.clear();
                    normList.addAll(list);
                    setStagger();
                } else {
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        // An empty later page leaves index unchanged, so the next pull-up asks for
                        // the same page again.
                        index++;
                        normList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Only an empty first page switches to the no-data view, and a page with rows
                // shows the list again. An empty later page just shows a toast.
                if (isFisrtLoading && list.size() == 0) {
                    listContent.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                } else if (list.size() != 0) {
                    listContent.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }
                // Ends the pull indicator on success, just as onError does on failure.
                mAdapterViewBase.onRefreshComplete();
                LogUtils.e(normList.size() + "");
            }

            @Override
            public void onError(int i, final String s) {
                // A failure, on refresh or load-more, hides the list and shows the no-data view only
                // while no rows are shown, so shown pages stay reachable for another pull.
                mAdapterViewBase.onRefreshComplete();
                if (normList.isEmpty()) {
                    listContent.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setStagger() {
        // Hands normList to the adapter created in getAdapter.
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
        // Runs once per fragment, so a recreated view neither queries again nor rewires the
        // refresh listener.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (type == 0) {
                mToolBar.setVisibility(View.GONE);
            }
            query(0, true);
            setPulllRef();
        }
    }

    @Override
    protected void loadFinished(int action, List<Movie> result) {

    }

    @Override
    protected BaseListAdapter<Movie> getAdapter() {
        // The adapter is created here and kept in mMovieWardsPageAdapter so that setStagger can
        // feed it rows.
        mMovieWardsPageAdapter = new MovieNewAdapter(baseActivity);
        mMovieWardsPageAdapter.setOnPalyPhoneAndAppoiListenter(new MovieNewAdapter.OnPalyPhoneAndAppoiListenter() {
            @Override
            public void appoinment(View v, final String objId, final int myPostion) {
                // Stored in fields because the popup listener is created only once. It reads these
                // on each click, so it acts on the item that opened the popup last.
                popObjId = objId;
                popPosition = myPostion;
                if (mPopMovieView == null) {
                    mPopMovieView = new PopMovieView(baseActivity, false);
                    mPopMovieView.setOnHouseStyleValue(new PopMovieView.OnClickInfo() {
                        @Override
                        public void getOnclickInfo(int postion) {
                            switch (postion) {
                                case R.id.tousu:
                                    if (currentUser == null) {
                                        ToastUtil.toast("请登录");
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_report);
                                        bundle.putString("Intent_object_id", popObjId);
                                        // popPosition indexes normList here, so the report screen
                                        // receives that work's bizType.
                                        bundle.putInt("Intent_movie_type", normList.get(popPosition).getBizType());
                                        goToOthers(WorksDetailActivity.class, bundle);
                                    }
                                    break;
                                case R.id.callme: //联系我们
                                    // Opening the contact page needs no login.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_about);
                                    goToOthers(ProxyActivity.class, bundle);
                                    break;
                                default:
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
    public boolean isShowBackButton() {
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so this title is set each time the fragment resumes,
        // even when the toolbar was hidden for type 0.
        mToolBar.setTitle("微电影");
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private boolean isCloseSlier() {
        // While the sliding menu's open flag is set, a close event is posted on the default
        // EventBus, and returning true tells the caller to skip its own action.
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void menuListener(MenuItem item) {
        // Uploading requires a signed-in user; any other menu item opens search.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Movie movie = (Movie) parent.getItemAtPosition(position);
        if (!isCloseSlier()) { //侧滑菜单打开时只关闭菜单
            gotoRewardDetail(movie);
        }
    }


}
