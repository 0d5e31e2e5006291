/*
 * Launch screen that initialises the Bmob SDK and push, stores this installation, and asks for the
 * splashimg config so LoadingService can fetch a new splash image. On a fresh install or a higher
 * version code it opens the welcome screen. Otherwise it shows the cached or default splash image,
 * fades it in and, when the animation ends, routes by login state. A logged-in user's detail
 * record is read or created, and an account that is disabled, unreadable or cannot be saved is
 * logged out and sent to login; otherwise home opens.
 */
package net.pribero.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.bmob.push.BmobPush;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.telleria.sfhcore.util.ToastUtil;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.config.Config;
import net.pribero.config.DefaultConfig;
import net.pribero.movie.WelComeActivity;
import net.pribero.service.LoadingService;
import net.pribero.util.LogUtils;
import net.pribero.util.PushManager;
import net.pribero.util.SPHelper;
import net.pribero.util.SplishFileUtils;
import net.pribero.widget.UserDetailManager;

public class SplashActivity extends BaseActivity {

    private ImageView mSplashImage;
    private Handler mHandler = new Handler();

    private User currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mSplashImage = (ImageView) findViewById(R.id.iv_pic);
        // Read once here; the delayed routing uses this value rather than asking again.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        // Runs before the branch below, so SDK and push setup happen even when the welcome screen
        // opens.
        init();
        // 两个加载页面
        // 一个新手引导加载页面
        // 一个闪屏页面，动画结束后跳转
        if (isFirstUse()) {
            // isFirstUse saves its flags as it answers, so this branch is taken once per fresh
            // install or version upgrade.
            gotoWelCome();
            // The user push channel is added only on this path, after gotoWelCome has already
            // called finish.
            PushManager.getInstance().addChannel("user");
        } else {
            startLoading();
            // The end of this animation is the only trigger for routing on this path.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
            findViewById(R.id.splash_content).startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    jumpToAnotherActivity();
                }
            });
        }
    }

    private void init() {
        // 初始化
        Bmob.initialize(this, Config.getInstance(AppContext.getAppContext()).getApplicationId());
        // 存储 Installation
        BmobInstallation installation = BmobInstallation.getCurrentInstallation(this);
        // save() is given no listener, so its result is not checked.
        installation.save();
        BmobPush.startWork(this, Config.getInstance(AppContext.getAppContext()).getApplicationId());
        // 读取闪屏图片配置
        DefaultConfig.getInstance(this).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String s) {
                // The config string is handed to LoadingService as Intent_url; starting the
                // service does not delay routing.
                Intent intent = new Intent(SplashActivity.this, LoadingService.class);
                intent.putExtra("Intent_url", s);
                startService(intent);
            }

            @Override
            public void failure(String s) {
                // No new splash image this time; routing still follows the animation.
            }
        }, "splashimg");
    }

    @Override
    public void addContainer() {

    }

    private void jumpToAnotherActivity() {
        // Routing waits 200ms after the animation ends.
        mHandler.postDelayed(new Runnable() {

            @Override
            @SuppressLint("NewApi")
            public void run() {
                if (currentUser != null) {
                    // With a linked detail, its record is fetched by object id before any screen
                    // is chosen.
                    if(currentUser.getDetail()!=null){
                        UserDetailManager.getInstance().getUserDetail(currentUser.getDetail().getObjectId(), new GetListener<UserDetail>() {
                            @Override
                            public void onSuccess(UserDetail userDetail) {
                                // Status 1 is treated as a disabled account: the user is logged
                                // out, a toast is shown and login opens; any other status is saved
                                // locally and home opens.
                                if(userDetail.getStatus()==1){
                                    AppContext.getAppContext().logout();
                                    ToastUtil.toast("该账号已经被禁用，请联系客服");
                                    gotoLogin();
                                }else{
                                    UserDetailManager.getInstance().savaUserData(userDetail);
                                    goHome();
                                }
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                // A failed fetch is handled like a disabled account, without the
                                // toast.
                                AppContext.getAppContext().logout();
                                gotoLogin();
                            }
                        });
                    }else {
                        // A user without a detail gets a new one with all fields 0, linked through
                        // an update of only the detail field. Home opens only after both calls
                        // succeed. A failure shows a toast, logs out and opens login, as when the
                        // detail cannot be read.
                        UserDetail userDetail=new UserDetail();
                        userDetail.setVvv(0);
                        userDetail.setStatus(0);
                        userDetail.setUsertype(0);
                        userDetail.save(AppContext.getAppContext(), new SaveListener() {
                            @Override
                            public void onSuccess() {
                                User user = new User();
                                user.setDetail(userDetail);
                                user.update(AppContext.getAppContext(), currentUser.getObjectId(), new UpdateListener() {
                                    @Override
                                    public void onSuccess() {
                                        UserDetailManager.getInstance().savaUserData(userDetail);
                                        goHome();
                                    }

                                    @Override
                                    public void onFailure(int i, String s) {
                                        ToastUtil.toast("更新用户失败");
                                        AppContext.getAppContext().logout();
                                        gotoLogin();
                                    }
                                });
                                }

                                @Override
                                    public void onFailure(int i, String s) {
                                        ToastUtil.toast(s);
                                        AppContext.getAppContext().logout();
                                        gotoLogin();
                                    }
                        });
                    }
                    // Runs straight after the detail branch starts, without waiting for it,
                    // whenever the user has no installId; the update sends only deviceType and
                    // installId, and its outcome is ignored.
                    if (TextUtils.isEmpty(currentUser.getInstallId())) {
                        LogUtils.i("BmobInstallation.getInstallationId(AppContext.getAppContext())" + BmobInstallation.getInstallationId(AppContext.getAppContext()));
                        User user = new User();
                        user.setDeviceType("android");
                        user.setInstallId(BmobInstallation.getInstallationId(AppContext.getAppContext()));
                        user.update(AppContext.getAppContext(), currentUser.getObjectId(), new UpdateListener() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(int i, String s) {

                            }
                        });
                    }
                } else {
                    // Users who are not logged in go straight home.
                    goHome();
                }
            }
        }, 200);

    }

    private void startLoading() {
        SplishFileUtils splishFileUtils = new SplishFileUtils();
        // A previously saved splash file is shown as the image; otherwise the default drawable is
        // set as the background.
        if (splishFileUtils.isFileExist(splishFileUtils.fileName)) {
            mSplashImage.setImageBitmap(splishFileUtils.getDiskBitmap(splishFileUtils.fileName));
        } else {
            mSplashImage.setBackgroundResource(R.drawable.default_luachbg);
        }
    }

    private void gotoWelCome() {
        Intent intent = new Intent(SplashActivity.this, WelComeActivity.class);
        startActivity(intent);
        finish();
    }

    private void goHome() {
        Bundle bundle = new Bundle();
        bundle.putInt("pre_public", 0);

        goToOthers(MainActivity.class, bundle);
        // Finishing takes the splash off the back stack, so Back from home does not reopen it.
        finish();
    }
        private void gotoLogin() {

        Bundle bundle = new Bundle();
        // ProxyActivity is opened in login mode.
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);

        goToOthers(ProxyActivity.class, bundle);
        finish();
    }

    public int getVersion() {
        // Stays 0 if the package lookup throws, so a failed lookup never counts as newer than a
        // stored version of 0 or more.
        int versionCode = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private boolean isFirstUse() {
        boolean isFirstUse = false;
        int previersion = SPHelper.getInstance().getIntData(Constants.PREFERENCE_KEY_APP_VERSION, 0);
        int currentVersion = getVersion();
        isFirstUse = SPHelper.getInstance().getBoolData(Constants.PREFERENCE_KEY_APP_IS_FIRSTUSE, true);
        // Example: stored version 3 and current version 4 give true even when the flag is false,
        // and both values are then saved, so the next launch on version 4 gives false. A missing
        // flag reads as true, so a fresh install also counts.
        if (isFirstUse || currentVersion > previersion) {
            SPHelper.getInstance().saveData(Constants.PREFERENCE_KEY_APP_IS_FIRSTUSE, false);
            SPHelper.getInstance().saveData(Constants.PREFERENCE_KEY_APP_VERSION, currentVersion);
            return true;
        }
        return false;
    }
}
