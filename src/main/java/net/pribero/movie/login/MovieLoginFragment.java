/*
 * Signs a user in to Bmob with a username and password, and fills the form from credentials kept
 * in SPHelper. onClick routes the buttons to login, to ProxyActivity for password reset or
 * registration, to ShareManager for third-party sign-in, or straight to gotoHomes. A successful
 * login makes sure the account has a UserDetail record, caches it through UserDetailManager, and
 * only then calls gotoHomes. The fragment is registered on EventBus from onCreateView until
 * onDestroy. gotoHomes posts EVENT_REFASH, and any EVENT_REFASH that reaches onEventMainThread
 * finishes the hosting activity.
 */
package net.pribero.movie.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.MD5;
import net.pribero.util.PushManager;
import net.pribero.util.SPHelper;
import net.pribero.util.ShareManager;
import net.pribero.widget.UserDetailManager;

public class MovieLoginFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llCount;

    private LinearLayout llCountIcon;

    private EditText count;

    private LinearLayout llPw;

    private LinearLayout llPwIcon;

    private EditText pw;

    private TextView btn;

    private TextView loginForget;

    private TextView regit;
    private ImageView qq;
    private ImageView weixin;
    private ImageView weibo;
    private ShareManager mShareManager;
    /**
     * Read from the "Intent_movie_type" argument and stays 0 when there are no arguments; 0 makes
     * gotoHomes start MainActivity before finishing, and the value is also handed to ShareManager.
     */
    private int mode;
    private View rootView;
    private TextView goBtn;
    /**
     * The stored preference defaults to true when absent, and it is turned into the home mode
     * passed to gotoHomes (true gives 1, false gives 0).
     */
    private boolean isMoviePriority;
    /**
     * Makes onViewCreated post the tab-close event only once per fragment instance, even if the
     * view is created again.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_login, container, false);
        if (getArguments() != null) {
            mode = getArguments().getInt("Intent_movie_type");
        }
        isMoviePriority = SPHelper.getInstance().getBoolData("pre_setting_movie_pro", true);
        EventBus.getDefault().register(this);
        findViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    private void findViews() {
        llCount = (LinearLayout) rootView.findViewById(R.id.ll_count);
        llCountIcon = (LinearLayout) rootView.findViewById(R.id.ll_count_icon);
        count = (EditText) rootView.findViewById(R.id.count);

        llPw = (LinearLayout) rootView.findViewById(R.id.ll_pw);
        llPwIcon = (LinearLayout) rootView.findViewById(R.id.ll_pw_icon);
        pw = (EditText) rootView.findViewById(R.id.pw);

        btn = (TextView) rootView.findViewById(R.id.btn);
        loginForget = (TextView) rootView.findViewById(R.id.login_forget);
        regit = (TextView) rootView.findViewById(R.id.regit);

        qq = (ImageView) rootView.findViewById(R.id.qq);
        weixin = (ImageView) rootView.findViewById(R.id.weixin);
        weibo = (ImageView) rootView.findViewById(R.id.weibo);
        goBtn = (TextView) rootView.findViewById(R.id.go_btn);
        // Assigns the checkbox field declared further down the class; login reads it, so findViews
        // must run before any click can arrive.
        mCheckBox = (CheckBox) rootView.findViewById(R.id.cb);

        // setAlpha works on a 0–255 scale, so the field rows draw at about half opacity (120) and
        // their icon areas at about a quarter (60).
        llCount.getBackground().setAlpha(120);
        llCountIcon.getBackground().setAlpha(60);
        llPw.getBackground().setAlpha(120);
        llPwIcon.getBackground().setAlpha(60);
        btn.setOnClickListener(this);
        loginForget.setOnClickListener(this);
        regit.setOnClickListener(this);
        qq.setOnClickListener(this);
        weixin.setOnClickListener(this);
        weibo.setOnClickListener(this);
        goBtn.setOnClickListener(this);
        //记住密码相关
        String name = SPHelper.getInstance().getStringData("pre_userName", "");
        String pws = SPHelper.getInstance().getStringData("pre_password", "");
        count.setText(name);
        pw.setText(pws);
        // Restores the "remember" checkbox from the flag that login saves on every attempt.
        isCheck = SPHelper.getInstance().getBoolData("pre_ischecked_remember", false);
        if (isCheck) {
            mCheckBox.setChecked(true);
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set but the toolbar is then hidden, so this screen shows no toolbar.
        mToolBar.setTitle("登录");
        mToolBar.setVisibility(View.GONE);
        // Flips the flag before posting, so a later view recreation skips the
        // EVENT_TAB_CLOSE_SLIME post.
        if (isFirst) {
            isFirst = !isFirst;
            ReFlashEvent event = new ReFlashEvent();
            event.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(event);
        }
    }

    private boolean isCheck;
    private CheckBox mCheckBox;

    private void login(String phone, final String pw) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast("用户名不能为空");
            return;
        } else if (TextUtils.isEmpty(pw)) {
            ToastUtil.toast("密码不能为空");
            return;
        }

        // Runs before the session check and the network call, so on every attempt that passes the
        // empty checks the username is stored and the password is stored or cleared, even if the
        // login then fails.
        isForgerPw(!mCheckBox.isChecked());
        SPHelper.getInstance().saveData("pre_ischecked_remember", mCheckBox.isChecked());


        User user = new User();
        user.setUsername(phone);
        user.setPassword(pw);


        // If a Bmob session already exists, no login request is sent and only a toast with that
        // user's nick is shown.
        final User currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        if (currentUser != null) {
            ToastUtil.toast("已登录" + currentUser.getNick());
        } else {
            mProgressBar.show();
            BmobUser.loginByAccount(baseActivity, phone, pw, new LogInListener<User>() {
                @Override
                public void done(final User user, BmobException e) {
                    if (user != null) {
                        ToastUtil.toast("登录成功");
                        // Stores the MD5 of the password the user typed under "pre_key_pw" before
                        // the detail record is handled.
                        SPHelper.getInstance().saveData("pre_key_pw", MD5.string2MD5(pw));
                        // When there is no linked detail, a new one with vvv, status and usertype
                        // set to 0 is saved, then attached to the user by an update on the user's
                        // objectId. Only when both calls succeed is it cached and gotoHomes
                        // called, e.g. with isMoviePriority true it calls gotoHomes(1).
                        if (user.getDetail() == null) {
                            final UserDetail userDetail = new UserDetail();
                            userDetail.setVvv(0);
                            userDetail.setStatus(0);
                            userDetail.setUsertype(0);
                            userDetail.save(AppContext.getAppContext(), new SaveListener() {
                                @Override
                                public void onSuccess() {
                                    User users = new User();
                                    users.setDetail(userDetail);
                                    users.update(AppContext.getAppContext(), user.getObjectId(), new UpdateListener() {
                                        @Override
                                        public void onSuccess() {
                                            UserDetailManager.getInstance().savaUserData(userDetail);
                                            gotoHomes(isMoviePriority ? 1 : 0);
                                        }

                                        @Override
                                        public void onFailure(int i, String s) {
                                            ToastUtil.toast("更新用户失败");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int i, String s) {
                                    ToastUtil.toast(s);

                                }
                            });
                        } else {
                            // The home mode is computed now, before the asynchronous detail fetch
                            // returns.
                            final int homeMode = isMoviePriority ? 1 : 0;
                            UserDetailManager.getInstance().getUserDetail(user.getDetail().getObjectId(), new GetListener<UserDetail>() {
                                @Override
                                public void onSuccess(UserDetail object) {
                                    // Status 1 is handled as a disabled account: the user is
                                    // logged out and stays on this screen, though the fetched
                                    // detail is still cached.
                                    if (object.getStatus() == 1) {
                                        AppContext.getAppContext().logout();
                                        ToastUtil.toast("该账号已经被禁用，请联系客服");
                                        UserDetailManager.getInstance().savaUserData(object);
                                    } else {
                                        UserDetailManager.getInstance().savaUserData(object);

                                        gotoHomes(homeMode);

                                    }

                                }

                                // If the detail can't be fetched, the session is ended and no
                                // navigation happens.
                                @Override
                                public void onFailure(int i, String s) {
                                    AppContext.getAppContext().logout();
                                }
                            });
                        }
                        // Runs as soon as the detail requests have been started and does not wait
                        // for their results.
                        if (TextUtils.isEmpty(user.getInstallId())) {
                            AppContext.getAppContext().setInstallId(user.getObjectId());
                        }
                    } else {
                        ToastUtil.toast("用户名或者密码错误，请重新登录");
                    }
                    // Dismisses the progress bar after both a successful and a failed login, while
                    // any detail requests may still be running.
                    mProgressBar.dismiss();
                }
            });
        }

    }

    /**
     * A true argument blanks the stored password and false stores the current field text. login
     * passes the inverse of the checkbox, so only a checked box keeps the password, and the
     * username is stored in both cases.
     */
    private void isForgerPw(boolean isforgetPw) {

        if (isforgetPw) {
            SPHelper.getInstance().saveData("pre_password", "");
        } else {
            SPHelper.getInstance().saveData("pre_password", partServiceStr(pw.getText().toString()));
        }
        SPHelper.getInstance().saveData("pre_userName", partServiceStr(count.getText().toString()));
    }


    /**
     * Adds the "login" push channel and posts EVENT_REFASH, which also reaches this fragment's own
     * subscriber. Only when mode is 0 does it open MainActivity with "pre_public" set to modes,
     * and it always finishes the host activity.
     */
    private void gotoHomes(int modes) {
        PushManager.getInstance().addChannel("login");
        ReFlashEvent event = new ReFlashEvent();
        event.type = Constants.EVENT_REFASH;
        EventBus.getDefault().post(event);
        if (mode == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("pre_public", modes);
            goToOthers(MainActivity.class, bundle);
        }
        baseActivity.finish();

    }

    /**
     * Created lazily on the first third-party login click, using the mode from the arguments.
     */
    private void initShareManager() {
        mShareManager = new ShareManager(baseActivity, mode);
    }


    @Override
    public boolean isShowBackButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                login(count.getText().toString(), pw.getText().toString());
                break;
            case R.id.login_forget:
                Bundle resetBundl = new Bundle();
                resetBundl.putInt(Constants.intent_mode, Constants.proxy_movie_reset_pw);
                goToOthers(ProxyActivity.class, resetBundl);

                break;
            // Unlike the WeChat and QQ cases below, the Weibo case leaves the host activity open
            // after starting the login.
            case R.id.weibo:
                if (mShareManager == null) {
                    initShareManager();
                }
                mShareManager.loginSina();

                break;
            case R.id.weixin:
                if (mShareManager == null) {
                    initShareManager();
                }
                mShareManager.loginweixin();
                baseActivity.finish();
                break;
            case R.id.regit:

                Bundle bundle = new Bundle();
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_regist);
                goToOthers(ProxyActivity.class, bundle);

                break;
            case R.id.qq:
                if (mShareManager == null) {
                    initShareManager();
                }
                mShareManager.loginQQ();
                baseActivity.finish();
                break;
            // Skips authentication and always passes 1, whatever the movie-priority preference.
            case R.id.go_btn:
                gotoHomes(1);
                break;
        }
    }

    /**
     * Finishes the host on any EVENT_REFASH, whether this screen or another one posted it;
     * baseActivity is checked for null first.
     */
    @Subscribe
    public void onEventMainThread(ReFlashEvent event) {
        if (Constants.EVENT_REFASH == event.type) {
            if (baseActivity != null) {
                baseActivity.finish();
            }
        }
    }
}
