/*
 * Lists the UserData records attached to one reward, newest update first, with each record's user
 * expanded. loadService reports LOADING and then passes the result to the listener. Unlike the
 * follow and follower presenters, this one reports any successful reply as LOAD_SUCCESS, even an
 * empty one. Only a query error gives LOAD_FAIL.
 */
package net.pribero.movie.reward.mvp;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;

import java.util.List;

import net.pribero.adapter.AttentionListAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

public class RewardAttentionPrecenter extends AbsPrecenter {
    private IAttentionDataListener mIAttentionDataListener;
    private Reward mReward;

    public RewardAttentionPrecenter(Reward mReward, IAttentionDataListener iAttentionDataListener, AttentionListAdapter mAttentionListAdapter) {
        this.mIAttentionDataListener = iAttentionDataListener;
        this.mReward = mReward;
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        this.mAttentionListAdapter = mAttentionListAdapter;
    }

    @Override
    public void loadService() {
        if (null != mIAttentionDataListener) {
            mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOADING);
            BmobQuery<UserData> query = new BmobQuery<>();
            // Matches records whose reward field points to this reward, ordered by update time
            // with the newest first.
            query.addWhereEqualTo("reward", mReward);
            query.order("-updatedAt");
            query.include("user");
            query.findObjects(AppContext.getInstance(), new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> list) {
                    // The list is passed on even when it is empty, so the view can render an empty
                    // result as a successful load.
                    mIAttentionDataListener.serviceDate(list);
                    mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_SUCCESS);
                }

                @Override
                public void onError(int code, String msg) {
                    mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_FAIL);
                }
            });
        }
    }
}
