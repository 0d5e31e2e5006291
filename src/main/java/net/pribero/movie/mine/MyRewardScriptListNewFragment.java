/*
 * Lists the signed-in user's rewards of type 2 in a list that cannot be pulled to refresh. On the
 * first view creation, onViewCreated hides the toolbar and reads the current Bmob user. It then
 * runs a single query for that user's UserData rows that have a reward, newest update first. The
 * callback keeps the type-2 rewards in rewardsList and gives them to the RewardNewAdapter. Row
 * taps open the reward detail screen in ProxyActivity, and menu items open upload or search there.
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
import net.pribero.adapter.RewardNewAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

/**
 * The fields mAdapterViewBase, mToolBar, baseActivity and isFirstLoad used below are inherited
 * rather than declared here.
 */
public class MyRewardScriptListNewFragment extends BaseListFragment<Reward, List<Reward>> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private User currentUser;
    private RewardNewAdapter mRewardNewAdapter;
    private View nodata;
    private View listContent;
    /**
     * Collects the rewards kept from the query result; the adapter receives this list.
     */
    private List<Reward> rewardsList = new ArrayList<Reward>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and cached, so nodata and listContent stay bound to the
        // same views for the fragment's life.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_pull_my_list, container, false);
            initView();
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

    /**
     * Disabling both pull directions leaves the query from onViewCreated as the only load.
     */
    private void setPulllRef() {
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Shows the loading state, then requests at most 1000 UserData rows belonging to currentUser
     * that have a reward, sorted by updatedAt descending, with the reward object included in the
     * response.
     */
    private void query() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<UserData> query = new BmobQuery<UserData>();
        query.addWhereEqualTo("user", currentUser);
        query.addWhereExists("reward");
        query.include("reward");
        query.order("-updatedAt");
        query.setLimit(1000);
        query.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                // An empty result hides the list and shows the empty view; with rows, the rewards
                // are filtered instead.
                if (list.size() != 0) {
                    Reward reward;

                    // keep only script rewards
                    for (UserData userData : list) {
                        reward = userData.getReward();
                        // Null rewards are skipped and only type 2 is kept; e.g. reward types 3,
                        // 2, 2 keep the last two, in server order.
                        if (reward != null && reward.getType() == 2) {
                            rewardsList.add(reward);
                        }
                    }

                    // The adapter gets rewardsList and is told to redraw.
                    mRewardNewAdapter.setDatas(rewardsList);
                    mRewardNewAdapter.notifyDataSetChanged();
                } else {
                    listContent.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int i, String s) {
                // A failed request only switches the view to the failed state; the list is left as
                // it was.
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything in this block runs on the first view creation only, so returning to this
        // fragment does not query again.
        if (isFirstLoad) {
            isFirstLoad = false;
            mToolBar.setVisibility(View.GONE);
            // With nobody signed in, currentUser is null; the query then filters on a null user
            // and the upload menu item shows a log-in toast.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            setPulllRef();
            query();
        }
    }

    @Override
    protected void loadFinished(int action, List<Reward> result) {

    }

    @Override
    protected BaseListAdapter<Reward> getAdapter() {
        // Kept in a field because the query callback fills this adapter directly.
        mRewardNewAdapter = new RewardNewAdapter(getActivity());
        return mRewardNewAdapter;
    }

    @Override
    protected void getDatas() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isShowBackButton() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void menuListener(MenuItem item) {
        // The upload item needs a signed-in user; every other item opens search through
        // ProxyActivity.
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
        // The item comes from the list's adapter at the tapped position and is cast to Reward.
        Reward reward = (Reward) parent.getItemAtPosition(position);
        gotoRewardDetail(reward);
    }

    private void gotoRewardDetail(Reward reward) {
        // A null reward does nothing; otherwise ProxyActivity opens in reward-detail mode with the
        // object id and the reward type.
        if (reward!=null){
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
            bundle.putString("Intent_object_id", reward.getObjectId());
            bundle.putInt("pre_public",reward.getType());
            goToOthers(ProxyActivity.class, bundle);
        }

    }



}
