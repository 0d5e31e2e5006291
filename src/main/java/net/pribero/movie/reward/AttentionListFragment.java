/*
 * Shows the UserData records linked to one Reward, fetched with a Bmob query and listed through
 * AttentionListAdapter. onCreateView inflates the layout and reads the Reward from the fragment
 * arguments. On the first view creation only, onViewCreated wires item clicks, turns off
 * pull-to-refresh and calls loadData. getDatas runs the query, which fills the list and switches
 * the load state from its callbacks. Tapping a row opens ProxyActivity for that row's user.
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

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;

import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.AttentionListAdapter;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

public class AttentionListFragment extends BaseListFragment<UserData, List<UserData>> {

    private View rootView;
    private Reward mReward;
    private String jobId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again on later calls, so the layout
        // is built only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_signup_list, container, false);
        }
        iniData();
        return rootView;
    }

    private void iniData() {
        // Without arguments mReward keeps its earlier value, null on the first call.
        if (getArguments() != null) {
            mReward = (Reward) getArguments().getSerializable("Intent_object_id");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isFirstLoad guard stops click wiring and loading from repeating when the cached
        // rootView is handed back again.
        if (isFirstLoad) {
            isFirstLoad = false;
            mAdapterViewBase.setOnItemClickListener(this);
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            loadData();
        }

    }

    @Override
    public void onResume() {
        // The title is set before super.onResume runs.
        mToolBar.setTitle("关注列表");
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
        // Returns null; the list is filled from the Bmob callback in loadServiceData.
        return null;
    }

    @Override
    protected BaseListAdapter<UserData> getAdapter() {
        // The adapter gets the currently logged-in Bmob user, read as a User.
        return new AttentionListAdapter(baseActivity, 1, BmobUser.getCurrentUser(baseActivity, User.class));
    }

    @Override
    protected void getDatas() {
        loadServiceData();
    }

    private void loadServiceData() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<UserData> query = new BmobQuery<>();
        // Only rows whose reward field matches mReward are returned, newest update first, with the
        // user pointer filled in so getUser gives a usable object.
        query.addWhereEqualTo("reward", mReward);
        query.order("-updatedAt");
        query.include("user");
        query.findObjects(baseActivity, new FindListener<UserData>() {

            @Override
            public void onSuccess(List<UserData> object) {
                // setDatas runs before LOAD_SUCCESS so the success view shows a filled list; on
                // error the items are left as they were.
                setDatas(object);
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
            }

            @Override
            public void onError(int code, String msg) {
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id) {
        Bundle b = new Bundle();
        UserData user = getItems().get(realPosition);
        if (user != null) {
            final User u = user.getUser();
            if (u != null) {
                // The same "Intent_object_id" key that carries the Reward into this fragment here
                // carries the tapped user's objectId.
                b.putString("Intent_object_id", u.getObjectId());
                b.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                b.putInt("pre_public", 1);
                goToOthers(ProxyActivity.class, b);
            }
        }

    }
}
