/*
 * Lists the rewards the signed-in user follows in a staggered grid and loads more pages as the
 * user scrolls. query fetches that user's UserData records, newest update first, 1000 per page,
 * with the linked reward included. sortList appends the non-null rewards to normList, the list
 * handed to the adapter, so appending and notifying is enough to show new items. The first page is
 * requested once from onViewCreated; later pages come from onScrollStateChanged when the grid
 * rests on its last item and no request is running. Tapping an item opens its reward detail
 * through ProxyActivity.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import net.pribero.adapter.SampleAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.util.LogUtils;
import net.pribero.widget.staggered.StaggeredGridView;

/**
 * 我的关注主题
 */
public class MyAttentionRewardFragment extends LoadFragment<Reward> implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Kept across view re-creation: onCreateView inflates and wires it only while it is null, so
     * the grid and its adapter are reused.
     */
    private View rootView;
    /**
     * Created on the first successful reply and reused after that; it is given normList, so later
     * pages only need notifyDataSetChanged.
     */
    private SampleAdapter mAdapter;
    private User currentUser;
    /**
     * Next page to request. Page 0 is fetched in onViewCreated, and its entries advance this to 1.
     */
    private int index = 0;
    private StaggeredGridView mGridView;
    // 记录最后一个可见项的索引
    private int visibleLastIndex;
    // a page request is on its way
    private boolean isLoading;
    private List<View> postList = new ArrayList<>();//保存点的数据
    private List<Reward> normList = new ArrayList<>();//保存所有数据

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // Records with no linked reward are skipped, so a page of 1000 records can add fewer
        // items; the list only grows, in page order.
        for (UserData mUserData : list) {
            if (mUserData.getReward() != null) {
                normList.add(mUserData.getReward());
            }
        }
    }

    /**
     * 查询主题数据
     */
    private void query(int page) {
        // Set before the request and cleared in both callbacks, so the scroll listener never
        // starts another page while one is pending.
        isLoading = true;
        BmobQuery<UserData> query = new BmobQuery<>();
        query.addWhereEqualTo("user", currentUser);
        query.include("reward");
        query.order("-updatedAt");
        // Page size and skip go together: page 2 skips the first 2000 records and asks for the
        // next 1000.
        query.setLimit(1000);
        query.setSkip(page * 1000);
        query.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                isLoading = false;
                sortList(list);
                // The adapter is made on the first successful reply, even an empty one, before the
                // empty check below.
                if (mAdapter == null) initStagger();
                // An empty normList shows the fail view; this holds for any reply while nothing
                // has been collected, not only the first.
                if (normList.size() == 0) {
                    changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
                } else {
                    // An empty later page shows the end toast and leaves index as is, so the next
                    // bottom scroll asks for the same page again.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        // index advances only after a non-empty page; once page 0 arrives it
                        // becomes 1.
                        index++;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // An error only releases the loading flag; index is unchanged, so the same page is
                // requested on the next bottom scroll.
                isLoading = false;
            }
        });
    }

    /**
     * 初始化瀑布流
     */

    private void initStagger() {
        // Called from query while mAdapter is null; the adapter gets normList, the list sortList
        // appends to.
        if (mAdapter == null) mAdapter = new SampleAdapter(getActivity(), R.id.mSimpleDrawwe, normList);
        mGridView.setAdapter(mAdapter);//引入瀑布流
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 动态创建点
     */
    private View createPotion() {
        ImageView mView = new ImageView(baseActivity);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
        mParams.setMargins(5, 0, 5, 0);
        mView.setLayoutParams(mParams);
        mView.setBackgroundResource(R.drawable.movie_share_gray);
        return mView;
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
        // isFirstLoad keeps a re-created view from asking for page 0 again, which would append the
        // same rewards to normList twice.
        if (isFirstLoad) {
            isFirstLoad = false;
            query(0);
            setOncliLister();
        }
    }

    @Override
    protected void loadFinished(int action, Reward result) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so this title replaces the one set there whenever the page
        // resumes.
        mToolBar.setTitle("我关注的主题");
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
    private void gotoRewardDetail(Reward reward) {
        // Null items are ignored; the detail page receives the reward's object id and its type
        // under pre_public.
        if (reward != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
            bundle.putString("Intent_object_id", reward.getObjectId());
            bundle.putInt("pre_public", reward.getType());
            goToOthers(ProxyActivity.class, bundle);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects every item in the grid to be a Reward from normList.
        Reward mReward = (Reward) parent.getItemAtPosition(position);
        gotoRewardDetail(mReward);
    }

    /**
     * 滚动事件监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Item count of the adapter; with 30 items the last index is 29, and a page is requested
        // when the last visible position is 29 and scrolling has stopped.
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
        // Inclusive last visible position: first item 20 with 10 visible gives 29.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
