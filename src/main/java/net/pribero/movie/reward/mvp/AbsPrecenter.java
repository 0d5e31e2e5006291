/*
 * Shares follow and unfollow logic among the list presenters, where each UserData record links a
 * user to the toUser they follow. attentionInfo looks for a record linking the current user to a
 * target and deletes it if one exists, or else creates one. Both paths then call
 * findAtention(false), which reloads the current user's follow records into the adapter and
 * redraws it. findAtention(true) instead calls the subclass's loadService after loading.
 * Subclasses must set currentUser and mAttentionListAdapter before any of these run.
 */
package net.pribero.movie.reward.mvp;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.telleria.sfhcore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.adapter.AttentionListAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

public abstract class AbsPrecenter implements IPrecenter {
    /**
     * The current user's follow records; each successful findAtention replaces them wholesale, and
     * they are handed to the adapter.
     */
    private List<UserData> myAttentionList = new ArrayList<>();
    protected AttentionListAdapter mAttentionListAdapter;
    protected User currentUser;

    /**
     * Deletes by object id alone; on success, the follow list is reloaded so the adapter reflects
     * the removal.
     */
    protected void deleteAttention(String objectId) {
        UserData userData = new UserData();
        userData.setObjectId(objectId);
        userData.delete(AppContext.getInstance(), new DeleteListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast(R.string.cancel_like_success);
                findAtention(false);
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
            }
        });
    }

    /**
     * Creates a follow record from currentUser to the given user, then reloads the follow list on
     * success.
     */
    protected void addattention(final User user) {
        final UserData userData = new UserData();
        userData.setToUser(user);
        userData.setUser(currentUser);
        userData.save(AppContext.getInstance(), new SaveListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast(R.string.like_success);
                findAtention(false);
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast(R.string.like_fail);
            }
        });
    }

    /**
     * Loads records that have a toUser and belong to the current user, with include expanding the
     * toUser object. isFirst chooses between starting the subclass's load and only redrawing the
     * adapter.
     */
    public void findAtention(final boolean isFirst) {
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.addWhereExists("toUser");
        mainQuery.addWhereEqualTo("user", currentUser);
        mainQuery.include("toUser");
        mainQuery.findObjects(AppContext.getInstance(), new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                if (object != null) {
                    myAttentionList.clear();
                    myAttentionList.addAll(object);
                    mAttentionListAdapter.setMyAttentionList(myAttentionList);
                    if (isFirst) {
                        loadService();
                    } else {
                        mAttentionListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
            }
        });
    }

    public void attentionInfo(final User toUser) {
        final BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);
        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("toUser", toUser);
        List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
        queries.add(eq1);
        queries.add(eq2);
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);
        mainQuery.findObjects(AppContext.getInstance(), new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                // If several records match, only the first is deleted, so each toggle removes one
                // record.
                if (object.size() != 0) {
                    String objectId = object.get(0).getObjectId();
                    deleteAttention(objectId);
                } else {
                    addattention(toUser);
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
            }
        });
    }
}
