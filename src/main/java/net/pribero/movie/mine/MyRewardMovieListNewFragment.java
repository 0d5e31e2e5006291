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
 * Lists the rewards linked to the signed-in user through UserData rows, keeping only rewards of
 * type 1.
 */
public class MyRewardMovieListNewFragment extends BaseListFragment<Reward, List<Reward>> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private RewardNewAdapter mRewardNewAdapter;
    private View nodata, listContent;
    private User currentUser;
    private List<Reward> rewardsList = new ArrayList<Reward>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so the views found in initView stay valid.
        if (rootView == null) {
            rootView = inflator.inflate(R.layout.movie_pull_my_list, container, false);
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

    private void setPulllRef() {
        // Pull-to-refresh is off because the whole list comes from a single request.
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Fetches up to 1000 of the user's UserData rows that have a reward, most recently updated
     * first. Rows beyond 1000 are not shown.
     */
    private void query() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<UserData> query = new BmobQuery<>();
        query.addWhereEqualTo("user", currentUser);
        query.addWhereExists("reward");
        query.include("reward");
        query.order("-updatedAt");
        query.setLimit(1000);
        query.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> userDatas) {
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                // The empty check counts rows, not matches. Rows with no type-1 reward leave the
                // list visible but empty instead of showing the no-data view.
                if (userDatas.size() != 0) {
                    for (UserData userData : userDatas) {
                        Reward reward = userData.getReward();
                        if (reward != null && reward.getType() == 1) {
                            // rewardsList is appended without clearing. That is only correct
                            // because query runs once per instance, guarded by isFirstLoad.
                            rewardsList.add(reward);
                        }
                    }
                    mRewardNewAdapter.setDatas(rewardsList);
                    mRewardNewAdapter.notifyDataSetChanged();
                } else {
                    listContent.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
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
        if (isFirstLoad) {
            isFirstLoad = false;
            // Hidden because this list is shown as a tab under MyRewardMainFragment, which sets
            // the title.
            mToolBar.setVisibility(View.GONE);
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            setPulllRef();
            query();
        }
    }

    @Override
    protected void loadFinished(int i, List<Reward> rewards) {
    }

    @Override
    protected BaseListAdapter<Reward> getAdapter() {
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflator) {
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
    public Loader onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Reward reward = (Reward) adapterView.getItemAtPosition(position);
        gotoRewardDetail(reward);
    }

    private void gotoRewardDetail(Reward reward) {
        if (reward != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
            bundle.putString("Intent_object_id", reward.getObjectId());
            // Passes the reward's type, which the filter in query makes 1 for every listed item.
            bundle.putInt("pre_public", reward.getType());
            goToOthers(ProxyActivity.class, bundle);
        }
    }
}
