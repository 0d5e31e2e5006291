/*
 * Base fragment that wires a screen's toolbar, a four-state content area (content, loading, load
 * failed, no network) and a no-network tip, and forwards navigation calls to a helper. onAttach
 * keeps the host CoreActivity, and onCreate builds the navigation helper and a progress bar.
 * onViewCreated then sets up the toolbar, finds the four state views and shows the current
 * loadResult. While the toolbar is initialised, the fragment is registered as a network-state
 * watcher so onNetStateChanged can toggle the tip. onDestroyView unregisters it.
 */
package com.telleria.sfhcore.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telleria.sfhcore.CoreApplication;
import com.telleria.sfhcore.R;
import com.telleria.sfhcore.itf.IntentListener;
import com.telleria.sfhcore.itf.OnNetStateChanged;
import com.telleria.sfhcore.itf.impl.FragmentIntentFactory;
import com.telleria.sfhcore.ui.activity.CoreActivity;
import com.telleria.sfhcore.ui.widget.MyProgressBar;
import com.telleria.sfhcore.util.ResourceIDHelp;
import com.telleria.sfhcore.util.Tools;
import com.telleria.sfhcore.util.UIUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public abstract class CoreFragment extends Fragment implements OnNetStateChanged {

    /**
     * Gates the lifecycle trace prints to standard output; with false they never run.
     */
    private boolean DEBUG = false;
    /**
     * Taken from the runtime class, so each subclass gets its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * 用于加载不同_mState界面的容器
     */
    public View viewContainer;

    /**
     * 正在加载的界面
     */
    public View viewLoading;

    /**
     * 加载失败的界面
     */
    public View viewLoadFail;

    /**
     * 无网络界面
     */
    public View viewNoNet;

    /**
     * Set only on the custom-title path of initToolbar, where isUseToolBar returns false.
     */
    public FrameLayout mTitleContainer;
    public ViewStub mTitleContainerStub;
    public Toolbar mToolBar;
    public TextView mTitle;

    /**
     * Created in onCreate, so the navigation helpers below fail with a null reference if called
     * before onCreate.
     */
    private IntentListener intentFactory;
    protected CoreActivity baseActivity;

    /**
     * Last state given to changeViewState; starting at LOAD_SUCCESS means the content view shows
     * first unless a subclass changes it before onViewCreated.
     */
    protected LoadResult loadResult = LoadResult.LOAD_SUCCESS;
    public MyProgressBar mProgressBar;

    private TextView net_tips;

    public static enum LoadResult {

        /**
         * 加载成功
         */
        LOAD_SUCCESS,

        /**
         * 加载失败
         */
        LOAD_FAIL,

        /**
         * 无网络
         */
        NO_NET,

        /**
         * 正在加载
         */
        LOADING;

    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a CoreActivity, otherwise this cast throws ClassCastException.
        baseActivity = (CoreActivity) activity;
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onCreate");
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar's home item.
        this.setHasOptionsMenu(true);
        intentFactory = new FragmentIntentFactory(this);
        mProgressBar = new MyProgressBar(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews must run before changeViewState, which dereferences all four
        // state views.
        if (isInitToolBar()) {
            initToolbar(view);
        }
        initViews(view);
        changeViewState(loadResult);
    }

    public abstract void initBackButton();

    public abstract boolean isUseToolBar();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (back) item is consumed here and never reaches menuListener or super.
                initBackButton();
                return true;
            default:
                // Any other item goes to menuListener, and super is still asked afterwards.
                menuListener(item);
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    public abstract void menuListener(MenuItem item);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Prefers a bundle stored under PARAM_INTENT and falls back to all extras. A null intent
        // reaches the Bundle overload as null.
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getBundleExtra(CoreActivity.PARAM_INTENT);
            if (bundle == null) {
                bundle = data.getExtras();
            }
        }
        // super runs first, then the Bundle overload gets the unpacked extras.
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResult(requestCode, resultCode, bundle);
    }

    /**
     * Empty hook; subclasses override it to read results as a Bundle instead of an Intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onPause");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registration in initToolbar, which runs only under the same isInitToolBar
        // check.
        if(isInitToolBar()){
            CoreApplication.getInstance().unRegisterNetStateWatcher(this);
        }
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (DEBUG) System.out.println(getClass().getSimpleName() + "开始onDetach");
        super.onDetach();
    }

    /**
     * This method and the navigation methods after it only delegate to intentFactory.
     */
    public void addFragment(Fragment fragment) {
        intentFactory.addFragment(fragment);
    }

    public void replaceFragment(Fragment newFragment) {
        intentFactory.replaceFragment(newFragment);
    }

    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        intentFactory.replaceFragment(newFragment, addToBackStack);
    }

    public void replaceFragment(int contentID, Fragment newFragment, boolean addToBackStack) {
        intentFactory.replaceFragment(contentID, newFragment, addToBackStack);
    }

    public void goToOthers(Class<?> cls) {
        intentFactory.goToOthers(cls);
    }

    public void goToOthersF(Class<?> cls) {
        intentFactory.goToOthersF(cls);
    }

    public void goToOthers(Class<?> cls, Bundle bundle) {
        intentFactory.goToOthers(cls, bundle);
    }

    public void goToOthersF(Class<?> cls, Bundle bundle) {
        intentFactory.goToOthersF(cls, bundle);
    }

    public void goToOthersForResult(Class<?> cls, Bundle bundle, int requestCode) {
        intentFactory.goToOthersForResult(cls, bundle, requestCode);
    }

    public void backForResult(Class<?> cls, Bundle bundle, int resultCode) {
        intentFactory.backForResult(cls, bundle, resultCode);
    }

    /**
     * 通过加载结果来改变View状态
     *
     * @param loadResult
     */
    protected void changeViewState(LoadResult loadResult) {
        // Stored before the switch so loadResult always reflects what is on screen.
        this.loadResult = loadResult;
        // Each case leaves exactly one of the four views visible; for example, LOADING shows
        // viewLoading and hides the container, fail and no-net views.
        switch (loadResult) {

            case LOAD_SUCCESS:
                viewNoNet.setVisibility(View.GONE);
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.GONE);
                viewContainer.setVisibility(View.VISIBLE);
                break;
            case LOAD_FAIL:
                viewNoNet.setVisibility(View.GONE);
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.VISIBLE);
                viewContainer.setVisibility(View.GONE);
                break;
            case LOADING:
                viewNoNet.setVisibility(View.GONE);
                viewLoading.setVisibility(View.VISIBLE);
                viewLoadFail.setVisibility(View.GONE);
                viewContainer.setVisibility(View.GONE);
                break;
            case NO_NET:
                viewNoNet.setVisibility(View.VISIBLE);
                viewLoading.setVisibility(View.GONE);
                viewLoadFail.setVisibility(View.GONE);
                viewContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化子View, 以便切换_mState
     */
    public void initViews(View rootView) {
        // The inflated layout must contain all four ids, or changeViewState fails on a null view.
        viewLoadFail = rootView.findViewById(R.id.view_load_fail);
        viewLoading = rootView.findViewById(R.id.ll_loading);
        viewContainer = rootView.findViewById(R.id.container);
        viewNoNet = rootView.findViewById(R.id.view_no_net);
    }


    private void initToolbar(View view){

        if (isUseToolBar()) {
            mToolBar = (Toolbar) view.findViewById(R.id.toolBar);
            // Registered with the activity even when findViewById returned null; only the styling
            // below is skipped in that case.
            baseActivity.setSupportActionBar(mToolBar);
            if (mToolBar != null) {
                if (isShowBackButton()) {
                    try {
                        // The icon is looked up by a resource name stored in a string resource,
                        // and that name is then turned into a drawable id.
                        mToolBar.setNavigationIcon(ResourceIDHelp.getDrawableId(UIUtils.getString(R.string.navigation_back_icon)));
                    } catch (Resources.NotFoundException e) {
                        // A missing icon resource stops the screen with a RuntimeException
                        // carrying a readable message.
                        throw new RuntimeException(UIUtils.getString(R.string.error_not_found_back_icon));
                    }
                }
                try {
                    mToolBar.setBackgroundColor(UIUtils.getColor(ResourceIDHelp.getColorId(UIUtils.getString(R.string.toolBar_bg_color))));
                } catch (Resources.NotFoundException e) {
                    throw new RuntimeException(UIUtils.getString(R.string.error_not_found_tooBar_bg_color));
                }
                try {
                    // Reads Toolbar's private title TextView by reflection so subclasses can style
                    // the title directly.
                    Field field = mToolBar.getClass().getDeclaredField("mTitleTextView");
                    field.setAccessible(true);
                    mTitle = (TextView) field.get(mToolBar);
                } catch (Exception e) {
                    // A failure is only printed, leaving mTitle null.
                    e.printStackTrace();
                }
            }
        } else {
            //不使用默认ToolBar布局,而使用用户自定义布局，进行替换后容纳用户布局
            mToolBar = (Toolbar) view.findViewById(R.id.toolBar);
            // On this path the layout must still contain the toolbar, and it is hidden rather than
            // removed.
            mToolBar.setVisibility(View.GONE);

            mTitleContainerStub = (ViewStub) view.findViewById(R.id.toolBarContainer);
            // After inflate the stub leaves the hierarchy, so the lookup below finds the inflated
            // layout only if it carries the same id.
            mTitleContainerStub.inflate();
            mTitleContainer = (FrameLayout) view.findViewById(R.id.toolBarContainer);

        }


        //初始化网络状态
        net_tips = (TextView) view.findViewById(R.id.no_net_tips);
        // Sets the tip from the current connection state; later changes arrive through
        // onNetStateChanged.
        if (Tools.isConnectNet(baseActivity)) {
            net_tips.setVisibility(View.GONE);
        } else {
            net_tips.setVisibility(View.VISIBLE);
        }
        CoreApplication.getInstance().registerNetStateWatcher(this);
    }

    /**
     * Override hook; returning false skips the navigation icon.
     */
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onNetStateChanged(boolean isNetConnect) {
        if(isNetConnect){
            net_tips.setVisibility(View.GONE);
        }else{
            net_tips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Override hook; returning false skips toolbar setup, network-tip setup and watcher
     * registration.
     */
    public boolean isInitToolBar() {
        return true;
    }

    public String getPageName() {
        // Subclasses must carry PageName, since getAnnotation returns null for an unannotated
        // class and value() would then throw.
        PageName pageName = this.getClass().getAnnotation(PageName.class);
        return pageName.value();
    }


    /**
     * RUNTIME retention is what lets getAnnotation see the annotation.
     */
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE})
    public static @interface PageName {
        String value();
    }

}
