/*
 * Runs third-party login through the Umeng social SDK and then Bmob. A login call records the
 * platform and starts OAuth on loginController. On success, getPlatformInfo fetches the profile,
 * loginBmob signs in with the auth data, and checkDetail makes sure the user has a UserDetail and
 * is not disabled before loginFinished posts a refresh event and opens screens. Each step starts
 * only from the previous step's success callback, and a failure in any awaited step ends the chain
 * with a toast or a logout. currentPlatform is static and shared by all instances.
 */
package net.pribero.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.OtherLoginListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.telleria.sfhcore.ui.activity.CoreActivity;
import com.telleria.sfhcore.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.android.AppContext;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.event.ReFlashEvent;
import net.pribero.widget.UserDetailManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * QQ、微信、微博登录（友盟）。授权后用该平台账号登录 Bmob（第一次登录时注册），
 * 补上昵称、头像和 UserDetail；没有绑定手机号的用户接着去绑定手机号（51）。
 * mController 是分享用的控制器，loginController 是登录用的，currentPlatform 是最近一次登录的平台。
 */
public class ShareManager {

    public static final UMSocialService mController = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR);
    public static final UMSocialService loginController = UMServiceFactory.getUMSocialService(Constants.UmengLogin);
    /**
     * Because this field is static, the platform most recently started by any instance wins. It is
     * set before authorization finishes, so it stays set even if that authorization later fails or
     * is cancelled.
     */
    public static SHARE_MEDIA currentPlatform;

    private Activity mActivity;
    /**
     * 0：登录后打开首页；1：只关闭登录页
     */
    private int mode;

    public ShareManager(Activity activity, int mode) {
        this.mActivity = activity;
        this.mode = mode;
        // Every new ShareManager registers the QQ and WeChat handlers again with the activity it
        // was given, while Weibo's SSO handler is set only on loginController's config.
        new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
        new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET").addToSocialSDK();
        loginController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    public void loginQQ() {
        login(SHARE_MEDIA.QQ, BmobUser.BmobThirdUserAuth.SNS_TYPE_QQ);
    }

    public void loginweixin() {
        login(SHARE_MEDIA.WEIXIN, BmobUser.BmobThirdUserAuth.SNS_TYPE_WEIXIN);
    }

    public void loginSina() {
        login(SHARE_MEDIA.SINA, BmobUser.BmobThirdUserAuth.SNS_TYPE_WEIBO);
    }

    /**
     * snsType is passed unchanged through the callbacks into the BmobThirdUserAuth, which pairs
     * the Umeng platform with Bmob's matching type.
     */
    private void login(final SHARE_MEDIA platform, final String snsType) {
        currentPlatform = platform;
        loginController.doOauthVerify(mActivity, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A missing Bundle or an empty uid counts as a failed authorization. The token and
                // expiry are read only after this check, so value is not null where they are read.
                String uid = value == null ? null : value.getString("uid");
                if (TextUtils.isEmpty(uid)) {
                    ToastUtil.toast("授权失败");
                    return;
                }
                getPlatformInfo(platform, snsType, uid, value.getString("access_token"), value.getString("expires_in"));
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                ToastUtil.toast("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtil.toast("授权取消");
            }
        });
    }

    private void getPlatformInfo(final SHARE_MEDIA platform, final String snsType, final String uid,
                                 final String accessToken, final String expiresIn) {
        loginController.getPlatformInfo(mActivity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Any status other than 200, or a null map, stops the flow with a toast.
                if (status != 200 || info == null) {
                    ToastUtil.toast("获取用户信息失败");
                    return;
                }
                // WeChat reports the name and avatar under nickname and headimgurl, while QQ and
                // Weibo use screen_name and profile_image_url. A missing key leaves nick or avatar
                // null.
                boolean weixin = platform == SHARE_MEDIA.WEIXIN;
                String nick = (String) info.get(weixin ? "nickname" : "screen_name");
                String avatar = (String) info.get(weixin ? "headimgurl" : "profile_image_url");
                // The auth carries the access token, expiry and uid from the OAuth bundle, not
                // from the profile map.
                loginBmob(new BmobUser.BmobThirdUserAuth(snsType, accessToken, expiresIn, uid), nick, avatar);
            }
        });
    }

    /**
     * 用平台账号登录 Bmob，没有对应用户时 Bmob 会新建一个。
     */
    private void loginBmob(BmobUser.BmobThirdUserAuth auth, final String nick, final String avatar) {
        BmobUser.loginWithAuthData(AppContext.getAppContext(), auth, new OtherLoginListener() {
            @Override
            public void onSuccess(JSONObject userAuth) {
                // The user just signed in is read back as the app's User class, and an empty nick
                // marks this as the first login.
                User user = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
                if (TextUtils.isEmpty(user.getNick())) {
                    // 第一次登录，用平台的昵称和头像
                    User info = new User();
                    info.setNick(nick);
                    if (!TextUtils.isEmpty(avatar)) {
                        info.setAvatar(avatar);
                    }
                    // Only the nick, and the avatar when present, are set on a new User and sent
                    // by objectId. A failed update is only logged.
                    info.update(AppContext.getAppContext(), user.getObjectId(), new UpdateListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            LogUtils.e("ShareManager", "update nick failed: " + s);
                        }
                    });
                }
                // Runs right after starting the nickname update, without waiting for that update
                // to finish.
                checkDetail(user);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toast("登录失败");
            }
        });
    }

    /**
     * 没有 UserDetail 的先建一个；被禁用的账号退出登录。
     */
    private void checkDetail(final User user) {
        // A new UserDetail starts with vvv, status and usertype all 0. Status 1 is what the else
        // branch treats as a disabled account.
        if (user.getDetail() == null) {
            final UserDetail userDetail = new UserDetail();
            userDetail.setVvv(0);
            userDetail.setStatus(0);
            userDetail.setUsertype(0);
            // The detail is saved first and then linked to the user in a second update. Only after
            // both succeed is it cached and the login finished. If the save succeeds but the link
            // fails, the user sees a toast and the new detail stays unlinked.
            userDetail.save(AppContext.getAppContext(), new SaveListener() {
                @Override
                public void onSuccess() {
                    User users = new User();
                    users.setDetail(userDetail);
                    users.update(AppContext.getAppContext(), user.getObjectId(), new UpdateListener() {
                        @Override
                        public void onSuccess() {
                            UserDetailManager.getInstance().savaUserData(userDetail);
                            loginFinished(user);
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            ToastUtil.toast("更新用户失败");
                        }
                    });
                }

                @Override
                public void onFailure(int i, String s) {
                    // Shows the server's message text as it is.
                    ToastUtil.toast(s);
                }
            });
        } else {
            // An existing detail is fetched by objectId and cached whatever its status.
            UserDetailManager.getInstance().getUserDetail(user.getDetail().getObjectId(), new GetListener<UserDetail>() {
                @Override
                public void onSuccess(UserDetail object) {
                    UserDetailManager.getInstance().savaUserData(object);
                    // Status 1 means the account is disabled, so the user is logged out and
                    // loginFinished never runs.
                    if (object.getStatus() == 1) {
                        AppContext.getAppContext().logout();
                        ToastUtil.toast("该账号已经被禁用，请联系客服");
                    } else {
                        loginFinished(user);
                    }
                }

                @Override
                public void onFailure(int i, String s) {
                    // If the detail cannot be loaded, the user is logged out without any message.
                    AppContext.getAppContext().logout();
                }
            });
        }
    }

    /**
     * 登录完成：订阅推送、通知各界面刷新用户，mode 为 0 时打开首页；没有手机号的去绑定手机号。
     * 登录页在发起授权后可能已经关闭，所以用 Application 打开界面。
     */
    private void loginFinished(User user) {
        ToastUtil.toast("登录成功");
        // The install id is set to the user's objectId only when the user has none yet.
        if (TextUtils.isEmpty(user.getInstallId())) {
            AppContext.getAppContext().setInstallId(user.getObjectId());
        }
        // Subscribes to the "login" push channel and posts a refresh event on the default
        // EventBus, so screens registered there can reload user data.
        PushManager.getInstance().addChannel("login");
        ReFlashEvent event = new ReFlashEvent();
        event.type = Constants.EVENT_REFASH;
        EventBus.getDefault().post(event);
        if (mode == 0) {
            Bundle bundle = new Bundle();
            // pre_public is 1 when the stored setting is true or missing, and 0 otherwise.
            bundle.putInt("pre_public", SPHelper.getInstance().getBoolData("pre_setting_movie_pro", true) ? 1 : 0);
            startActivity(MainActivity.class, bundle);
        }
        // This check does not depend on mode. A user with no phone number also gets the bind-phone
        // screen, started after the home screen when mode is 0.
        if (TextUtils.isEmpty(user.getMobilePhoneNumber())) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_regist_by_other);
            startActivity(ProxyActivity.class, bundle);
        }
    }

    /**
     * Starts activities from the Application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is required. The bundle travels as a single extra under
     * CoreActivity.PARAM_INTENT.
     */
    private void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(AppContext.getAppContext(), cls);
        intent.putExtra(CoreActivity.PARAM_INTENT, bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getAppContext().startActivity(intent);
    }
}
