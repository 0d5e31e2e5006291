/*
 * Shows the current user's account history as a list filled from the Bmob cloud endpoint
 * getAHList. onCreateView builds the request body for page 1. onViewCreated starts a single fetch
 * on first load, with pull-to-refresh turned off. The callback turns each result row into a
 * WalletDetail and passes the list to the base list through setDatas. The base-class hooks
 * getDatas, loadFinished and onCreateLoader load nothing, so the endpoint callback is the only
 * place data arrives.
 */
package net.pribero.movie.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.CloudCodeListener;

import com.alibaba.fastjson.JSONArray;
import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.adapter.WalletDetailListAdapter;
import net.pribero.android.AppContext;
import net.pribero.bean.User;
import net.pribero.bean.WalletDetail;
import net.pribero.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletListFragment extends BaseListFragment<WalletDetail,List<WalletDetail>> {

    private View rootView;
    /**
     * Rows from every callback are added here, and the list is never cleared before adding.
     */
    private List<WalletDetail> list=new ArrayList<>();
    private User currentUser;
    private JSONObject js;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and then reused when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_wallet_detail_list, container, false);
        }
        // The request body is rebuilt each time with the user's object id and page 1; no other
        // page is ever requested.
        js = new JSONObject();
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        try {
            js.put("uid", currentUser.getObjectId());
            js.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("账户明细");
        // isFirstLoad allows only one fetch, so coming back to a kept fragment does not append the
        // same rows to list a second time.
        if (isFirstLoad) {
            isFirstLoad = false;
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            getServieData();
        }
    }

    private void getServieData(){
        AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
        ace.callEndpoint(baseActivity, "getAHList", js, new CloudCodeListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.i(object.toString());
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(object.toString());

                // A missing results array and null rows are skipped; each field is copied as a
                // string without conversion.
                JSONArray results = jsonObject.getJSONArray("results");
                if (results != null) {
                    for (int i = 0; i < results.size(); i++) {
                        WalletDetail walletDetail = new WalletDetail();
                        com.alibaba.fastjson.JSONObject row = results.getJSONObject(i);
                        if (row != null) {
                            walletDetail.setFee(row.getString("fee"));
                            walletDetail.setCreatedAt(row.getString("createdAt"));
                            walletDetail.setLastFee(row.getString("lastFee"));
                            walletDetail.setType(row.getString("type"));
                            list.add(walletDetail);
                        }
                    }
                }
                // An empty reply or a missing array shows the same failure state as a failed
                // request.
                if (list.size() == 0) {
                    changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
                } else {
                    setDatas(list);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    @Override
    protected void loadFinished(int action, List<WalletDetail> result) {

    }

    @Override
    protected BaseListAdapter<WalletDetail> getAdapter() {
        return new WalletDetailListAdapter(baseActivity);
    }

    @Override
    protected void getDatas() {

    }

    @Override
    protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id) {

    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onResume() {
        mToolBar.setTitle("账户明细");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void menuListener(MenuItem item) {

    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }
}
