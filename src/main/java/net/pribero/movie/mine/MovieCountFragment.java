/*
 * Shows the signed-in user's account balance and opens the withdrawal or phone-binding screens.
 * onCreateView builds a JSON request body holding the user's object id. onViewCreated then
 * triggers the first fetch from the "getATCount" cloud endpoint, whose result is normalized into
 * the money field and shown in count. A ReFlashEvent on the EventBus can later reload the current
 * user or fetch the balance again. The withdraw button reads money, so it acts only after a fetch
 * has stored a digit string.
 */
package net.pribero.movie.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.CloudCodeListener;

import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Task;
import net.pribero.bean.TaskType;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieCountFragment extends LoadFragment<TaskType> implements View.OnClickListener  {

    private View rootView;
    private User currentUser;
    private TextView count,btn;
    /**
     * Request body for the cloud call; it is built once in initData, so it must exist before
     * loadServiceData runs.
     */
    private JSONObject js;
    /**
     * Last balance string from the endpoint; null until the first successful fetch.
     */
    private String money;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so later calls reuse it instead of
        // inflating again.
        if (rootView==null){
            rootView = inflater.inflate(R.layout.movie_count, container, false);
        }
        // A recreated view finds the subscriber still registered; it is unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both initData and onClick read from currentUser, so a signed-in user is expected here.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        count = (TextView)rootView.findViewById(R.id.count);
        btn = (TextView)rootView.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("我的钱包");
    }

    private void initData(){
        js = new JSONObject();
        try {
            js.put("uid", currentUser.getObjectId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("我的账户");
        // Restores the state saved in loadResult; only the first creation fetches, and later
        // recreations show the state already reached.
        changeViewState(loadResult);
        if (isFirstLoad) {
            isFirstLoad = false;
            loadServiceData();
        }
    }

    private void loadServiceData(){
        // Switches to the loading state before the asynchronous call; the callbacks then move it
        // to success or failure.
        changeViewState(CoreFragment.LoadResult.LOADING);
        AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
        ace.callEndpoint(baseActivity, "getATCount", js, new CloudCodeListener() {
            @Override
            public void onSuccess(Object object) {
                money = (String)object;
                // anything but a plain digit string counts as zero
                money = TextUtils.isDigitsOnly(money)?money:"0";
                // For example, a result of "12.5" fails isDigitsOnly because of the dot, so it is
                // stored and shown as ￥0.
                count.setText("￥"+money);
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
            }
            @Override
            public void onFailure(int code, String msg) {
                // On failure money keeps its previous value, so the button still acts on the last
                // balance that loaded.
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    private void setContent(Task mTask) {

    }

    @Override
    protected void loadFinished(int action, TaskType result) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wallet, menu);
    }

    @Override
    public void menuListener(MenuItem item) {
        // Every menu item opens the balance detail screen; the item itself is not inspected.
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_my_get_count_detail);
        goToOthers(ProxyActivity.class, bundle);
    }

    @Subscribe
    public void onEventMainThread(ReFlashEvent event) {
        if (Constants.EVENT_REFASH == event.type) {
            // Re-reads the cached user so onClick sees a newly bound phone number; the uid already
            // placed in js is not rebuilt.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        }else if(Constants.EVENT_MOVIE_COUNT == event.type){
            // Fetches the balance again, which resets the view to loading and then updates money
            // and count.
            loadServiceData();
        }
    }

    @Override
    public Loader<TaskType> onCreateLoader(int action, Bundle bundle) {
        // No loader is created; the data arrives through the cloud endpoint call instead.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                // a phone number must be bound before withdrawing
                if (TextUtils.isEmpty(currentUser.getMobilePhoneNumber())){
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_regist_by_other);
                    goToOthers(ProxyActivity.class,bundle);
                }else {
                    // The isEmpty check covers null before the first load and also the empty
                    // string, which isDigitsOnly alone would accept; in those cases the tap does
                    // nothing.
                    if (!TextUtils.isEmpty(money) && TextUtils.isDigitsOnly(money)) {
                        // For example, "0" shows the insufficient-balance toast, while "150" opens
                        // the withdrawal screen with pre_money set to "150".
                        if (Float.valueOf(money)<=0){
                            ToastUtil.toast("余额不足");
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_my_get_count);
                            bundle.putString("pre_money",money);
                            goToOthers(ProxyActivity.class,bundle);
                        }
                    }
                }
                break;
        }
    }
}
