/*
 * Resets an account password with an SMS code. Tapping the code button requests a code and, on
 * success, starts a 60-second countdown that keeps the button disabled. Submitting checks that the
 * phone, password and code fields are filled. It then sends the code and new password to
 * BmobUser.resetPasswordBySMSCode. On success it posts a refresh event and finishes the host
 * activity; on failure it shows a message and stays open.
 */
package net.pribero.movie.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.RequestSMSCodeListener;
import cn.bmob.v3.listener.ResetPasswordByCodeListener;

import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.BaseFragment;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.CommUtils;

public class MovieResetPassWordFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout llbg;
    private EditText phone, edCode, pw;
    private TextView validCode, btn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_reset_pw, container, false);
        findViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only here, so it is applied on every resume, including the first.
        mToolBar.setTitle("重置密码");
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    /**
     * An empty number only shows a prompt. The progress bar is dismissed on both outcomes, and
     * only success starts the countdown; the caller passes a trimmed number.
     */
    private void setMSMCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast("请输入电话号码");
        } else {
            mProgressBar.show();
            // Uses the same "reg_code" SMS template name as the registration screen.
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

        phone = (EditText) rootView.findViewById(R.id.phone);
        validCode = (TextView) rootView.findViewById(R.id.valid_code);
        edCode = (EditText) rootView.findViewById(R.id.ed_code);
        pw = (EditText) rootView.findViewById(R.id.pw);
        btn = (TextView) rootView.findViewById(R.id.btn);

        // Alpha 120 of 255 leaves the background roughly 47% opaque.
        llbg.getBackground().setAlpha(120);

        validCode.setOnClickListener(this);
        btn.setOnClickListener(this);

    }

    /**
     * The server call takes only the SMS code and the new password, and no progress bar is shown
     * while it runs.
     */
    private void resetPw(String count, final String pw, final String code) {
        BmobUser.resetPasswordBySMSCode(baseActivity, code, pw, new ResetPasswordByCodeListener() {
            @Override
            public void done(BmobException ex) {
                if (ex == null) {
                    ToastUtil.toast("修改密码成功");
                    reflash();
                } else {
                    ToastUtil.toast("修改密码失败");
                }
            }
        });

    }

    /**
     * Posts EVENT_REFASH so other screens reload, then finishes the host activity and returns to
     * the previous screen.
     */
    private void reflash() {
        ReFlashEvent event = new ReFlashEvent();
        event.type = Constants.EVENT_REFASH;
        EventBus.getDefault().post(event);
        baseActivity.finish();
    }

    private CountDownTimer timer;

    /**
     * Counts 60000 ms in 1000 ms steps, showing whole seconds left by integer division (e.g. 42700
     * ms shows 42). The button re-enables and gets its resource label back only in onFinish.
     */
    private void getVcodeSuccess() {
        validCode.setText("60秒后重新获取");
        validCode.setClickable(false);
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                validCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                validCode.setClickable(true);
                validCode.setText(getString(R.string.phone_verification_code));
            }
        };
        timer.start();

    }

    private final long countDownTime = 60 * 1000;

    @Override
    public void onDestroy() {
        // Cancelling stops the timer from touching views or resources after the fragment is
        // destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Checks phone, then password, then code, showing the prompt for the first empty field.
        // The reset request is sent only when all three are filled.
        switch (v.getId()) {
            case R.id.btn:
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtil.toast("请输入电话号码");
                } else if (TextUtils.isEmpty(pw.getText().toString())) {
                    ToastUtil.toast("请输入密码");
                } else if (TextUtils.isEmpty(edCode.getText().toString())) {
                    ToastUtil.toast("请输入验证码");
                } else {
                    resetPw(phone.getText().toString(), pw.getText().toString(), edCode.getText().toString());
                }
                break;
            case R.id.valid_code:
                setMSMCode(phone.getText().toString().trim());
                break;
        }
    }
}
