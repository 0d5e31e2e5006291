/*
 * Registers a new account through SMS verification. The user picks an account type (three rows set
 * currentStatus to 0, 4 or 2) and taps the code button, which requests an SMS code and starts a
 * 60-second countdown once the request succeeds. Submitting checks the fields and then verifies
 * the code. On success, savaUserDetail saves a UserDetail carrying the chosen type, and registUser
 * signs up a User linked to it. A successful sign-up stores a hash of the password, posts a
 * refresh event, opens MainActivity and finishes the host activity; a failed sign-up deletes the
 * saved detail. The agreement link opens a URL fetched from configuration when the view is
 * created.
 */
package net.pribero.movie.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.config.DefaultConfig;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.MD5;
import net.pribero.util.PushManager;
import net.pribero.util.SPHelper;
import net.pribero.widget.UserDetailManager;

public class MovieRegistFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout llbg;


    private LinearLayout llNorth, llVip, llCompany;
    private EditText phone, edCode, pw;
    private TextView typeDes, validCode, btn, tvNorth, tvVIP, tvCompany;

    private CheckBox mCheckBox;

    /**
     * Account type written to UserDetail.usertype. It starts at the int default 0, the same value
     * the first row sets, so submitting without tapping any row registers type 0.
     */
    private int currentStatus;

    /**
     * Null until the "agreement" config callback delivers it; while empty, tapping the agreement
     * link does nothing.
     */
    private String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_regist, container, false);
        findViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("注册");
        // Asynchronous lookup; on failure url stays unset and the agreement link stays inert.
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String str) {
                url = str;
                LogUtils.i(url);
            }

            @Override
            public void failure(String msg) {
            }
        }, "agreement");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on every resume, not only in onViewCreated, so it is restored
        // when this fragment comes back to the front.
        mToolBar.setTitle("注册");
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    /**
     * An empty number only shows a prompt and sends no request. The progress bar is dismissed on
     * both outcomes, and only success starts the countdown. The caller passes a trimmed number.
     */
    private void setMSMCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast("请输入电话号码");
        } else {
            mProgressBar.show();
            // "reg_code" is the SMS template name handed to BmobSMS.
            BmobSMS.requestSMSCode(baseActivity, phone, "reg_code", new RequestSMSCodeListener() {
                @Override
                public void done(Integer smsId, BmobException ex) {
                    mProgressBar.dismiss();
                    if (ex == null) {
                        getVcodeSuccess();
                    } else {
                        CommUtils.showErrorMessage(ex.getErrorCode(), "获取验证码失败");
                    }
                }
            });
        }
    }

    private void findViews() {
        llbg = (LinearLayout) rootView.findViewById(R.id.llbg);
        llNorth = (LinearLayout) rootView.findViewById(R.id.ll_north);
        llVip = (LinearLayout) rootView.findViewById(R.id.ll_vip);
        llCompany = (LinearLayout) rootView.findViewById(R.id.ll_company);

        typeDes = (TextView) rootView.findViewById(R.id.type_des);
        phone = (EditText) rootView.findViewById(R.id.phone);
        validCode = (TextView) rootView.findViewById(R.id.valid_code);
        edCode = (EditText) rootView.findViewById(R.id.ed_code);
        pw = (EditText) rootView.findViewById(R.id.pw);
        btn = (TextView) rootView.findViewById(R.id.btn);
        rootView.findViewById(R.id.parent).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.xieyi).setOnClickListener(this);
        mCheckBox = (CheckBox) rootView.findViewById(R.id.cb);
        // Alpha 120 of 255 makes the background roughly 47% opaque.
        llbg.getBackground().setAlpha(120);

        tvNorth = (TextView) rootView.findViewById(R.id.tv_north);
        tvVIP = (TextView) rootView.findViewById(R.id.tv_vip);
        tvCompany = (TextView) rootView.findViewById(R.id.tv_company);

        llNorth.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llCompany.setOnClickListener(this);
        validCode.setOnClickListener(this);
        btn.setOnClickListener(this);
        // Starts checked, so the agreement check in onClick passes unless the user unticks it.
        mCheckBox.setChecked(true);

    }

    /**
     * The progress bar is dismissed before either branch. Only a verified code leads on to
     * savaUserDetail, which chains into registUser.
     */
    private void validCode(final String phone, String valicode, final String pw) {
        mProgressBar.show();
        BmobSMS.verifySmsCode(baseActivity, phone, valicode, new VerifySMSCodeListener() {
            @Override
            public void done(BmobException ex) {
                if (ex == null) {
                    mProgressBar.dismiss();
                    savaUserDetail(phone, pw);
                } else {
                    mProgressBar.dismiss();
                    CommUtils.showErrorMessage(ex.getErrorCode(), "手机验证失败");
                }
            }
        });
    }

    /**
     * The phone number serves as both username and mobile number. detail must already be saved,
     * because a failure deletes it by the objectId that the save assigned.
     */
    private void registUser(final String count, final String pw, final UserDetail detail) {
        User newUser = new User();
        newUser.setMobilePhoneNumber(count);
        newUser.setUsername(count);
        newUser.setPassword(pw);
        newUser.setDetail(detail);
        newUser.signUp(baseActivity, new SaveListener() {
            @Override
            public void onSuccess() {
                // Only the MD5 hash of the password is kept locally, under "pre_key_pw".
                SPHelper.getInstance().saveData("pre_key_pw", MD5.string2MD5(pw));
                ToastUtil.toast("注册成功");
                gotoHomes();
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast("该手机号已经被注册");
                deleteUserDetail(detail.getObjectId());
            }
        });
    }

    // Saves the detail record first, then signs up the account linked to it.
    private void savaUserDetail(final String phone, final String pw) {
        final UserDetail detail = new UserDetail();
        detail.setStatus(0);
        detail.setUsertype(currentStatus);
        detail.setVvv(0);
        detail.save(baseActivity, new SaveListener() {
            @Override
            public void onSuccess() {
                // The saved detail is cached in UserDetailManager before the account exists; if
                // saving fails, the server message is toasted and no sign-up is attempted.
                UserDetailManager.getInstance().savaUserData(detail);
                registUser(phone, pw, detail);
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast(s);
            }
        });
    }

    // Removes the detail record left behind when sign-up fails.
    private void deleteUserDetail(String id) {
        UserDetail detail = new UserDetail();
        detail.setObjectId(id);
        detail.delete(AppContext.getAppContext(), new DeleteListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Subscribes to the "login" push channel and posts an EVENT_REFASH event so other screens
     * reload. It then opens MainActivity with "pre_public" set to 0 and finishes the current
     * activity so back does not return here.
     */
    private void gotoHomes() {
        PushManager.getInstance().addChannel("login");
        ReFlashEvent event = new ReFlashEvent();
        event.type = Constants.EVENT_REFASH;
        EventBus.getDefault().post(event);
        Bundle bundle = new Bundle();
        bundle.putInt("pre_public", 0);
        goToOthers(MainActivity.class, bundle);
        baseActivity.finish();
    }

    private CountDownTimer timer;

    /**
     * Runs for 60000 ms with a tick every 1000 ms, and the button stays unclickable until
     * onFinish. Each tick shows whole seconds left by integer division, e.g. 59400 ms left shows
     * 59.
     */
    private void getVcodeSuccess() {
        validCode.setText("60秒后重新获取");
        validCode.setClickable(false);
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Truncation means the label can read one second less than the time still
                // remaining.
                validCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                validCode.setClickable(true);
                // Restores the original label from resources once the countdown ends.
                validCode.setText(getString(R.string.phone_verification_code));
            }
        };
        timer.start();

    }

    private final long countDownTime = 60 * 1000;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: phone, password, code, then the agreement box. The first one that
        // fails shows its prompt, and verification starts only when all pass.
        switch (v.getId()) {
            case R.id.btn:
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtil.toast("请输入电话号码");
                } else if (TextUtils.isEmpty(pw.getText().toString())) {
                    ToastUtil.toast("请输入密码");
                } else if (TextUtils.isEmpty(edCode.getText().toString())) {
                    ToastUtil.toast("请输入验证码");
                } else if (!mCheckBox.isChecked()) {
                    ToastUtil.toast("请选择用户协议");
                } else {
                    validCode(phone.getText().toString(), edCode.getText().toString(), pw.getText().toString());
                }
                break;
            // Each type row clears all three checkmarks, marks itself, and swaps the description
            // text and background. It then sets currentStatus (0 here, 4 for the second row, 2 for
            // the third).
            case R.id.ll_north:
                changStatus();
                CommUtils.setTextDrawable(baseActivity, tvNorth, R.drawable.movie_regist_check, 1);
                typeDes.setText(getString(R.string.regist_tips_1));
                typeDes.setBackgroundResource(R.drawable.movie_regist_bg_middle_left);
                currentStatus = 0;
                break;
            case R.id.ll_vip:
                changStatus();
                CommUtils.setTextDrawable(baseActivity, tvVIP, R.drawable.movie_regist_check, 1);
                typeDes.setText(getString(R.string.regist_tips_2));
                typeDes.setBackgroundResource(R.drawable.movie_regist_bg_middle);
                currentStatus = 4;
                break;
            case R.id.ll_company:
                changStatus();
                CommUtils.setTextDrawable(baseActivity, tvCompany, R.drawable.movie_regist_check, 1);
                typeDes.setText(getString(R.string.regist_tips_3));
                typeDes.setBackgroundResource(R.drawable.movie_regist_bg);
                currentStatus = 2;
                break;
            case R.id.valid_code:
                setMSMCode(phone.getText().toString().trim());
                break;
            // Opens the agreement in ProxyActivity, passing the trimmed URL under "pre_public"
            // with the protocol mode.
            case R.id.xieyi:
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_regist_protocol);
                    bundle.putString("pre_public", url.trim());
                    goToOthers(ProxyActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Resets all three rows to the unchecked drawable; the caller then checks one, so exactly one
     * row shows checked after a tap.
     */
    private void changStatus() {
        CommUtils.setTextDrawable(baseActivity, tvNorth, R.drawable.movie_regist_uncheck, 1);
        CommUtils.setTextDrawable(baseActivity, tvVIP, R.drawable.movie_regist_uncheck, 1);
        CommUtils.setTextDrawable(baseActivity, tvCompany, R.drawable.movie_regist_uncheck, 1);
    }


}
