/*
 * Lists the users who listened to one piece of music. onCreateView keeps a single root view and
 * reads the music id, and onViewCreated does one-time setup and starts the load. getDatas asks
 * Bmob for UserData rows whose listen equals that id, includes the user, sorts newest first and
 * caps the result at 1000, then hands the rows to setDatas. onCreateLoader returns null and
 * loadFinished does nothing; data arrives only through the Bmob callback. A tap on a row opens
 * that listener's profile through ProxyActivity.
 */
package net.pribero.movie.upload;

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
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;

import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MusicAllListAdapter;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

/**
 * Everyone who listened to the music whose id is in "pre_public", newest first. Tapping a row
 * opens that user's page.
 */
public class MusicAllListFragment extends BaseListFragment<UserData, List<UserData>> {

    private View rootView;
    private String musicId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view when the view is recreated, so the list survives coming back to
        // this screen; the music id is still read again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_signup_list, container, false);
        }
        if (getArguments() != null) {
            musicId = getArguments().getString("pre_public");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is reused, so the listener, mode and first load are set up only once.
        if (isFirstLoad) {
            isFirstLoad = false;
            mAdapterViewBase.setOnItemClickListener(this);
            // Pull-to-refresh is turned off, so the list loads only once, when it is first shown.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            loadData();
        }
    }

    @Override
    public void onResume() {
        mToolBar.setTitle("收听列表");
        super.onResume();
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
        return new MusicAllListAdapter(baseActivity);
    }

    @Override
    protected void getDatas() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<UserData> query = new BmobQuery<UserData>();
        query.addWhereEqualTo("listen", musicId);
        // include fetches the linked User in the same request, so its fields are filled in rather
        // than leaving only the pointer.
        query.include("user");
        query.order("-createdAt");
        // A single request of at most 1000 rows with no paging; any listeners beyond that number
        // are not shown.
        query.setLimit(1000);
        query.findObjects(baseActivity, new FindListener<UserData>() {

            @Override
            public void onSuccess(List<UserData> object) {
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
        // realPosition is used directly as the index into getItems().
        UserData userData = getItems().get(realPosition);
        User user = userData.getUser();
        // Tapping a row whose user came back null does nothing.
        if (user != null) {
            Bundle bundle = new Bundle();
            // The profile screen is selected by intent_mode and given the user through
            // Intent_object_id.
            bundle.putString("Intent_object_id", user.getObjectId());
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
            bundle.putInt("pre_public", 1);
            goToOthers(ProxyActivity.class, bundle);
        }
    }
}
