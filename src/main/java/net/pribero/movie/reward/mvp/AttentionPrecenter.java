/*
 * Lists the users that a given user follows. The constructor stores that user and takes
 * currentUser from the logged-in Bmob session. loadService reports LOADING, then queries UserData
 * records whose user is the given user, with the toUser objects expanded, and passes them to the
 * listener. An empty result is reported as LOAD_FAIL.
 */
package net.pribero.movie.reward.mvp;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;

import java.util.List;

import net.pribero.adapter.AttentionListAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

public class AttentionPrecenter extends AbsPrecenter {
    private IAttentionDataListener mIAttentionDataListener;
    /**
     * The user whose follows are listed; this may differ from currentUser, which drives the follow
     * toggles in AbsPrecenter.
     */
    private User user;

    public AttentionPrecenter(User user, IAttentionDataListener iAttentionDataListener, AttentionListAdapter mAttentionListAdapter) {
        this.mIAttentionDataListener = iAttentionDataListener;
        this.user = user;
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        this.mAttentionListAdapter = mAttentionListAdapter;
    }

    @Override
    public void loadService() {
        if (null != mIAttentionDataListener) {
            mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOADING);
            findAtention(user);
        }
    }

    /**
     * Overloads the inherited findAtention(boolean); this version queries the given user's follows
     * and reports to the listener instead of the adapter.
     */
    private void findAtention(User user) {
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.addWhereExists("toUser");
        mainQuery.addWhereEqualTo("user", user);
        mainQuery.include("toUser");
        mainQuery.findObjects(AppContext.getInstance(), new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                // An empty result is reported as LOAD_FAIL, and serviceDate is not called, so the
                // listener keeps its previous data.
                if (object.size() != 0) {
                    mIAttentionDataListener.serviceDate(object);
                    mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_SUCCESS);
                } else {
                    mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_FAIL);
                }
            }

            @Override
            public void onError(int i, String s) {
                mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }


}
