/*
 * Lists the followers of a given user. loadService reports LOADING, then finFuns queries UserData
 * records whose toUser is that user, with each follower's user object expanded. A non-empty result
 * goes to the listener as LOAD_SUCCESS. An empty result, a query error or a null user ends in
 * LOAD_FAIL. currentUser comes from the logged-in Bmob session for the follow toggles inherited
 * from AbsPrecenter.
 */
package net.pribero.movie.reward.mvp;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.adapter.AttentionListAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

public class FunsPrecenter extends AbsPrecenter {
    private IAttentionDataListener mIAttentionDataListener;
    private User user;

    public FunsPrecenter(User user, IAttentionDataListener iAttentionDataListener, AttentionListAdapter mAttentionListAdapter) {
        this.mIAttentionDataListener = iAttentionDataListener;
        this.user = user;
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        this.mAttentionListAdapter = mAttentionListAdapter;
    }

    @Override
    public void loadService() {
        if (null != mIAttentionDataListener) {
            mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOADING);
            finFuns(user);
        }
    }

    /**
     * A null user is reported as LOAD_FAIL at once and no query is sent.
     */
    private void finFuns(User user) {
            if (user != null) {
                BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
                eq1.addWhereEqualTo("toUser", user);
                List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
                queries.add(eq1);
                BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
                // Wrapping the single condition in an and list selects the same records as
                // applying that condition alone.
                mainQuery.and(queries);
                mainQuery.include("user");
                mainQuery.findObjects(AppContext.getInstance(), new FindListener<UserData>() {
                    @Override
                    public void onSuccess(List<UserData> object) {
                        // An empty follower list is reported as LOAD_FAIL without calling
                        // serviceDate.
                        if (object.size() != 0) {
                            mIAttentionDataListener.serviceDate(object);
                            mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_SUCCESS);
                        } else {
                            mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_FAIL);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // A query error shows a toast as well as switching the view to the failure
                        // state.
                        ToastUtil.toast(R.string.cancel_like_fail);
                        mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_FAIL);
                    }
                });
            } else {
                mIAttentionDataListener.showResultView(CoreFragment.LoadResult.LOAD_FAIL);
            }
    }
}
