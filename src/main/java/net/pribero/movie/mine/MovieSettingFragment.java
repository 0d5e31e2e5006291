/*
 * Shows the user's settings page: three on/off switches stored through SPHelper, plus rows for
 * cache, about and logout. onCreateView reads the three flags and the current Bmob user, wires the
 * views in initView and binds NatureService. onViewCreated then sets each switch image from those
 * flags, so the flags must be loaded before it runs. A click on a switch flips its flag, saves it
 * under the same key and swaps the image between movie_open and movie_close. Logout is offered
 * only when a user is signed in; it clears two fields on the server user, logs out locally, posts
 * refresh events and opens the login page.
 */
package net.pribero.movie.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;
import net.pribero.service.NatureService;
import net.pribero.util.SPHelper;

/**
 * 我的设置页面
 */
public class MovieSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated layout; initView and onViewCreated find every child view through it, so
     * onCreateView must set it before calling either.
     */
    private View rootView;
    private ImageView other;
    private TextView pullText;
    private boolean isClosePush;//是否关闭推送
    /**
     * Null until onServiceConnected delivers the binder; onDestroy checks that null to decide
     * whether to unbind.
     */
    private NatureService.NatureBinder natureBinder;
    private ImageView pullImg, otherLiuliang;
    /**
     * Mirrors the pre_setting_movie_pro preference and decides which image the other_btn switch
     * shows.
     */
    private boolean isMoviePriority;
    /**
     * Mirrors the pre_setting_liuliang preference and decides which image the other_liuliang
     * switch shows.
     */
    private boolean isCloseLiuliang;
    /**
     * Read once in onCreateView; null hides the logout row, and otherwise its object id names the
     * record that logout updates.
     */
    private User currentUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_setting, container, false);
        // The push switch defaults to false (reminders on), as MyPushMessageReceiver reads it; the
        // other switches default to true. The keys must match the ones written in onClick.
        isClosePush = SPHelper.getInstance().getBoolData("pre_setting_close", false);
        isMoviePriority = SPHelper.getInstance().getBoolData("pre_setting_movie_pro", true);
        isCloseLiuliang = SPHelper.getInstance().getBoolData("pre_setting_liuliang", true);
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        // Must follow the user lookup, since initView decides from currentUser whether the logout
        // row is shown or hidden.
        initView();
        // Binding completes later through serviceConnection, so natureBinder can still be null
        // right after this call.
        connectToNatureService();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so this title replaces the one set there each time
        // the page comes back.
        mToolBar.setTitle("我的设置");
    }

    /**
     * 链接播放音乐服务
     */
    private void connectToNatureService() {
        Intent intent = new Intent(baseActivity, NatureService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives asynchronously in
        // onServiceConnected.
        baseActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only once a binder has arrived; if the connection never completed, nothing is
        // unbound here.
        if (null != natureBinder) baseActivity.unbindService(serviceConnection);
    }

    /**
     * 服务
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects NatureService to return its NatureBinder; logout later uses it to
            // check and stop playback.
            natureBinder = (NatureService.NatureBinder) service;
        }
    };


    /**
     * Finds the three switch images and the push label and makes this fragment their click
     * listener; the logout row gets a listener only for a signed-in user, otherwise it is removed
     * from the layout with GONE.
     */
    public void initView() {
        other = (ImageView) rootView.findViewById(R.id.other_btn);
        pullImg = (ImageView) rootView.findViewById(R.id.pull_btn);
        pullText = (TextView) rootView.findViewById(R.id.push_text);
        otherLiuliang = (ImageView) rootView.findViewById(R.id.other_liuliang);
        rootView.findViewById(R.id.ll_cache).setOnClickListener(this);
        rootView.findViewById(R.id.ll_about).setOnClickListener(this);
        if (currentUser == null) {
            rootView.findViewById(R.id.ll_logout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_logout).setOnClickListener(this);
        }
        other.setOnClickListener(this);
        pullImg.setOnClickListener(this);
        otherLiuliang.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("设置");
        // A true flag shows movie_open and false shows movie_close; with the default
        // isMoviePriority of true the switch starts open.
        if (isMoviePriority) other.setImageResource(R.drawable.movie_open);
        else other.setImageResource(R.drawable.movie_close);
        // The push switch follows the same rule, true shows movie_open, and the label text below
        // it is chosen from the same flag.
        if (isClosePush) {
            pullImg.setImageResource(R.drawable.movie_open);
            pullText.setText("关闭信息的提醒");
        } else {
            pullImg.setImageResource(R.drawable.movie_close);
            pullText.setText("打开信息的提醒");
        }
        if (isCloseLiuliang) otherLiuliang.setImageResource(R.drawable.movie_open);
        else otherLiuliang.setImageResource(R.drawable.movie_close);
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each switch case saves the new value before updating the field and image, so storage and
        // screen agree; for example isClosePush false saves true under pre_setting_close, sets the
        // field and shows movie_open.
        switch (v.getId()) {
            case R.id.pull_btn:
                if (isClosePush) {
                    SPHelper.getInstance().saveData("pre_setting_close", false);
                    isClosePush = false;
                    pullImg.setImageResource(R.drawable.movie_close);
                } else {
                    SPHelper.getInstance().saveData("pre_setting_close", true);
                    isClosePush = true;
                    pullImg.setImageResource(R.drawable.movie_open);
                }
                break;
            case R.id.other_btn:
                if (isMoviePriority) {
                    SPHelper.getInstance().saveData("pre_setting_movie_pro", false);
                    isMoviePriority = false;
                    other.setImageResource(R.drawable.movie_close);
                } else {
                    SPHelper.getInstance().saveData("pre_setting_movie_pro", true);
                    isMoviePriority = true;
                    other.setImageResource(R.drawable.movie_open);
                }
                break;
            case R.id.other_liuliang:
                if (isCloseLiuliang) {
                    SPHelper.getInstance().saveData("pre_setting_liuliang", false);
                    isCloseLiuliang = false;
                    otherLiuliang.setImageResource(R.drawable.movie_close);
                } else {
                    SPHelper.getInstance().saveData("pre_setting_liuliang", true);
                    isCloseLiuliang = true;
                    otherLiuliang.setImageResource(R.drawable.movie_open);
                }
                break;
            case R.id.ll_cache://缓存清理
                // Only shows a toast; no files or data are removed in this handler.
                ToastUtil.toast("缓存已经清理完毕");
                break;
            case R.id.ll_about://关于
                Bundle bundle = new Bundle();
                // The intent_mode value tells ProxyActivity which page to host, here the about
                // list.
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_about_list);
                goToOthers(ProxyActivity.class, bundle);
                break;
            case R.id.ll_logout:
                // Logout is not immediate; it waits for the user to confirm in the dialog.
                createDailog();
                break;
        }
    }


    /**
     * 创建注销登录用户页面
     */
    private void createDailog() {
        // Only the positive button acts; Cancel has a null listener, so it just closes the dialog.
        new AlertDialog.Builder(baseActivity).setMessage("是否确定的退出当前帐号？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressBar.show();
                // A new User carrying only the emptied install id and device type is sent as the
                // update for the current user's object id.
                User user = new User();
                user.setInstallId("");
                user.setDeviceType("");
                // currentUser cannot be null here, because the logout row only gets a click
                // listener when a user was found in onCreateView.
                user.update(AppContext.getAppContext(), currentUser.getObjectId(), new UpdateListener() {
                    @Override
                    public void onSuccess() {
                        mProgressBar.dismiss();
                        // Local logout comes first, so the subscribers of type 1 re-read no user.
                        AppContext.getAppContext().logout();
                        // One event object is posted as EVENT_REFASH, then, only if music was
                        // playing, retyped to EVENT_MUSIC_PLAY after playback stops and posted
                        // again.
                        ReFlashEvent event = new ReFlashEvent();
                        event.type = Constants.EVENT_REFASH;
                        EventBus.getDefault().post(event);
                        if (natureBinder.isPlaying()) {
                            natureBinder.stopPlay();
                            event.type = Constants.EVENT_MUSIC_PLAY;
                            EventBus.getDefault().post(event);
                        }
                        // Last step: the login page opens through ProxyActivity with the
                        // proxy_movie_login mode.
                        Bundle bundle = new Bundle();
                        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);
                        goToOthers(ProxyActivity.class, bundle);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // On failure only the progress bar closes; the user stays signed in
                        // locally and no event is posted.
                        mProgressBar.dismiss();
                    }
                });
            }
        }).setNegativeButton("取消", null).show();
    }
}
