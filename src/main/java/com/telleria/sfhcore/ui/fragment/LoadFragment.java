/*
 * Adds a network-aware data load to CoreFragment. loadData shows the loading view and restarts
 * loader 0 when online, otherwise it shows the no-network view. Tapping that view, or a reconnect
 * while it is showing, calls loadData again. Each finished loader is destroyed and its result
 * handed to loadFinished. Subclasses supply onCreateLoader and loadFinished.
 */
package com.telleria.sfhcore.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.telleria.sfhcore.CoreApplication;
import com.telleria.sfhcore.R;
import com.telleria.sfhcore.itf.OnNetStateChanged;
import com.telleria.sfhcore.util.ToastUtil;
import com.telleria.sfhcore.util.Tools;

import rx.android.view.OnClickEvent;
import rx.android.view.ViewObservable;
import rx.functions.Action1;

public abstract class LoadFragment<L> extends CoreFragment implements LoaderManager.LoaderCallbacks<L>, OnNetStateChanged {


    protected boolean isFirstLoad = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life and unregistered in onDestroy. This override
        // replaces CoreFragment's tip toggling for callbacks to this fragment.
        CoreApplication.getInstance().registerNetStateWatcher(this);
    }

    @Override
    public void onDestroy() {
        CoreApplication.getInstance().unRegisterNetStateWatcher(this);
        super.onDestroy();
    }

    @Override
    public void menuListener(MenuItem item) {
    }

    @Override
    public void initBackButton() {
        baseActivity.finish();
    }

    @Override
    public boolean isUseToolBar() {
        return true;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated because viewNoNet is found there.
        ViewObservable.clicks(viewNoNet).subscribe(new Action1<OnClickEvent>() {
            @Override
            public void call(OnClickEvent onClickEvent) {
                // Without a connection the tap only shows a toast and keeps the no-network view.
                if (!Tools.isConnectNet(baseActivity)) {
                    ToastUtil.toast(R.string.img_no_net);
                    return;
                }

                loadData();
            }
        });
    }

    @Override
    public void onNetStateChanged(boolean isNetConnect) {
        // 此是二次加载
        if (isNetConnect && viewNoNet.getVisibility() == View.VISIBLE) {//需要加载在
            loadData();
        }
    }

    /**
     * 开始加载数据
     */
    public void loadData() {
        if (Tools.isConnectNet(baseActivity)) { // 有网
            changeViewState(LoadResult.LOADING);
            // restartLoader discards any previous loader 0, so each call starts a fresh load.
            getLoaderManager().restartLoader(0, null, this);
        } else { // 无网络
            changeViewState(LoadResult.NO_NET);
        }
    }


    /**
     * 数据加载完成
     * @param loader
     * @param data
     */
    @Override
    public void onLoadFinished(Loader<L> loader, L data) {
        int action = loader.getId();
        //　使用完就要销毁
        getLoaderManager().destroyLoader(action);
        loadFinished(action, data);
    }

    protected abstract void loadFinished(int action, L result);


    @Override
    public void onLoaderReset(Loader<L> loader) {

    }


    /**
     * 判断服务端是否下发该字段，没有下发的话显示空
     *
     * @param service
     * @return
     */
    public String partServiceStr(String service) {
        // Null and empty both give "", for example null gives "" and "abc" stays "abc".
        return TextUtils.isEmpty(service) ? "" : service;
    }


    /**
     * 判断控件四周指定位置添加图片
     *
     * @param context
     * @param tv
     * @param res_id  图片id
     * @param state   图片位置(1:左; 2:右; 3:清除)
     */
    public TextView setTextDrawable(Context context, final TextView tv, int res_id, int state) {
        // The drawable is loaded even for state 3, so res_id must be valid there too.
        Drawable drawable = context.getResources().getDrawable(res_id);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (state) {
            case 1:
                tv.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                tv.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                tv.setCompoundDrawables(null, null, null, null);
                break;
            // Any other state leaves the TextView's drawables unchanged.
            default:
                break;
        }
        return tv;
    }
}
