/*
 * Lists users for one of three cases chosen by the "pre_public" argument: users on a reward (mode
 * 1), the fans of a user (mode 2), or the users that user follows (mode 3). onViewCreated picks
 * the matching presenter and asks it to load. The presenter reports rows through serviceDate and
 * load state through showResultView. It receives the adapter built in getAdapter, whose follow
 * button calls back into the presenter. A row click opens that user's profile in ProxyActivity.
 */
package net.pribero.movie.reward;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bmob.v3.BmobUser;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;

import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.AttentionListAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.movie.reward.mvp.AbsPrecenter;
import net.pribero.movie.reward.mvp.AttentionPrecenter;
import net.pribero.movie.reward.mvp.FunsPrecenter;
import net.pribero.movie.reward.mvp.IAttentionDataListener;
import net.pribero.movie.reward.mvp.RewardAttentionPrecenter;

public class IAttentionListFragment extends BaseListFragment<UserData, List<UserData>> implements IAttentionDataListener {

    private View rootView;

    private Reward mReward;
    private AttentionListAdapter mAttentionListAdapter;
    private AbsPrecenter mIPrecenter;

    /**
     * The user whose fans or follows are listed in modes 2 and 3.
     */
    private User toUser;//预览的用户

    private User currentUser;//当前登录的用户

    private String jobId;

    /**
     * Defaults to 1, and stays 1 when no arguments are given.
     */
    private int modes = 1;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused, but iniData reruns on every call and rereads the
        // arguments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_signup_list, container, false);
        }
        iniData();
        return rootView;
    }

    private void iniData() {
        if (getArguments() != null) {
            mReward = (Reward) getArguments().getSerializable("Intent_object_id");
            toUser = (User) getArguments().getSerializable("Intent_user");
            // The logged-in user is read only when arguments exist and is passed on to the
            // adapter.
            this.currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            this.modes = getArguments().getInt("pre_public", 1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFirstLoad) {
            isFirstLoad = false;
            mAdapterViewBase.setOnItemClickListener(this);
            // Pull-to-refresh is turned off; rows come only from the presenter.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            if (modes == 1) {
                // Each presenter gets the adapter field, which holds an adapter only once
                // getAdapter has run.
                mIPrecenter = new RewardAttentionPrecenter(mReward, this, mAttentionListAdapter);
            } else if (modes == 2) {
                mIPrecenter = new FunsPrecenter(toUser, this, mAttentionListAdapter);
            } else if (modes == 3) {
                mIPrecenter = new AttentionPrecenter(toUser, this, mAttentionListAdapter);

            }
            mIPrecenter.findAtention(true);
        }
    }

    @Override
    public void onResume() {
        // The toolbar title is set from the mode before the base onResume runs.
        if(modes==1){
            mToolBar.setTitle("揭榜列表");
        }else if (modes ==2){
            mToolBar.setTitle("粉丝列表");
        }else if (modes ==3){
            mToolBar.setTitle("关注列表");
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    protected void loadFinished(int action, List<UserData> result) {

    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    @Override
    protected BaseListAdapter<UserData> getAdapter() {
        // The adapter gets the mode and current user. Its button callback goes through
        // mIPrecenter, so a tap before the presenter exists has no presenter to reach.
        mAttentionListAdapter = new AttentionListAdapter(baseActivity, modes,currentUser);
        mAttentionListAdapter.setOnAttentionListener(new AttentionListAdapter.OnAttentionListener() {
            @Override
            public void onClickBtn(User user) {
                if (user !=null){
                    mIPrecenter.attentionInfo(user);
                }else{
                    ToastUtil.toast("该用户无效");
                }
            }
        });
        return mAttentionListAdapter;
    }

    @Override
    protected void getDatas() {

    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id) {
        Bundle bundle = new Bundle();
        UserData userData = getItems().get(realPosition);
        if (userData != null) {
            User user;
            // In the follow list the row's target user (toUser) is the one shown; in the other
            // modes it is the row's user.
            if (modes == 3) {
                user = userData.getToUser();
            } else {
                user = userData.getUser();
            }
            if (user != null) {
                bundle.putString("Intent_object_id", user.getObjectId());
                // The profile opens in the mine-info proxy mode with pre_public 1; a row without a
                // user opens nothing.
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                bundle.putInt("pre_public", 1);
                goToOthers(ProxyActivity.class, bundle);
            }
        }
    }


    @Override
    public void serviceDate(List<UserData> userlist) {
        // A null reply is ignored, so the rows already shown stay.
        if (userlist != null) {
            setDatas(userlist);
        }
    }

    @Override
    public void showResultView(CoreFragment.LoadResult loadResult) {
        changeViewState(loadResult);
    }
}
