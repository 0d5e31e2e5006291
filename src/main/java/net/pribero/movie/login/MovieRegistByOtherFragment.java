/*
 * Attaches a phone number and password to the Bmob user who is already signed in, after SMS
 * verification, and records the chosen account type. Tapping valid_code requests a code through
 * setMSMCode, and on success getVcodeSuccess locks the button for a 60-second countdown. Tapping
 * btn checks the inputs, then validCode verifies the code and starts a chain. upDataUserInfo
 * updates the user's existing UserDetail, its success starts updataUser to save the phone and
 * password, and that success calls reflash. The chain uses bu, captured in onViewCreated, and
 * needs it to be non-null and to have a linked detail.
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
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.VerifySMSCodeListener;

import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.CommUtils;
import net.pribero.util.MD5;
import net.pribero.util.SPHelper;
import net.pribero.widget.UserDetailManager;

public class MovieRegistByOtherFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout llbg;
    private View rootView;
    private LinearLayout llNorth;
    private LinearLayout llVip;
    private LinearLayout llCompany;
    private TextView tvNorth;
    private TextView tvVIP;
    private TextView tvCompany;
    private TextView typeDes;
    private EditText phone;
    private TextView validCode;
    private EditText edCode;
    private EditText pw;
    private TextView btn;
    /**
     * Account type sent as usertype, set to 0, 4 or 2 by the three type rows; it stays 0 if the
     * user never taps one.
     */
    private int currentStatus;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer timer;
    private User bu;
    /**
     * 60000 ms gives a 60-second lockout, which matches the "60" in the first label that
     * getVcodeSuccess sets.
     */
    private final long countDownTime = 60000;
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
        mToolBar.setTitle("绑定手机号");
        // Captured once here; updataUser changes this same object and sends it as the update.
        bu= BmobUser.getCurrentUser(AppContext.getAppContext(),User.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on every resume, as the toolbar can be shared with other screens.
        mToolBar.setTitle("绑定手机号");
    }

    /**
     * An empty number only shows a toast. Otherwise the "reg_code" template is requested, the
     * progress bar is dismissed in the callback on either outcome, and only success starts the
     * countdown.
     */
    private void setMSMCode(String phone){
        if (TextUtils.isEmpty(phone)){
            ToastUtil.toast("请输入电话号码");
        }else {
            mProgressBar.show();
            BmobSMS.requestSMSCode(baseActivity, phone, "reg_code", new RequestSMSCodeListener() {
                @Override
                public void done(Integer smsId, BmobException ex) {
                    mProgressBar.dismiss();
                    if (ex==null){
                        getVcodeSuccess();
                    }else{
                        CommUtils.showErrorMessage(ex.getErrorCode(),"获取验证码失败");
                    }
                }
            });
        }
    }

    private void findViews(){
        llbg=(LinearLayout) rootView.findViewById(R.id.llbg);
        llNorth= (LinearLayout) rootView.findViewById(R.id.ll_north);
        llVip= (LinearLayout) rootView.findViewById(R.id.ll_vip);
        llCompany= (LinearLayout) rootView.findViewById(R.id.ll_company);
        typeDes= (TextView) rootView.findViewById(R.id.type_des);
        phone=(EditText) rootView.findViewById(R.id.phone);
        validCode=(TextView) rootView.findViewById(R.id.valid_code);
        edCode=(EditText) rootView.findViewById(R.id.ed_code);
        pw=(EditText) rootView.findViewById(R.id.pw);
        btn=(TextView) rootView.findViewById(R.id.btn);
        // Half-opaque background on the 0–255 alpha scale.
        llbg.getBackground().setAlpha(120);
        tvNorth= (TextView) rootView.findViewById(R.id.tv_north);
        tvVIP= (TextView) rootView.findViewById(R.id.tv_vip);
        tvCompany= (TextView) rootView.findViewById(R.id.tv_company);
        llNorth.setOnClickListener(this);
        llVip.setOnClickListener(this);
        llCompany.setOnClickListener(this);
        validCode.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    /**
     * Dismisses the progress bar on both branches; on success it starts the detail and user
     * updates with the same phone and password.
     */
    private void validCode(final String phone, String valicode, final String pw){
        mProgressBar.show();
        BmobSMS.verifySmsCode(baseActivity, phone, valicode, new VerifySMSCodeListener() {
            @Override
            public void done(BmobException ex) {
                if (ex==null){//短信验证码已验证成功
                    mProgressBar.dismiss();
                    upDataUserInfo(phone,pw);
                }else{
                    mProgressBar.dismiss();
                    CommUtils.showErrorMessage(ex.getErrorCode(),"手机验证失败");
                }
            }
        });
    }

    /**
     * Writes the phone and password into bu and updates that user by objectId. On success it
     * stores the password's MD5, sets the install id from the current user and calls reflash.
     * Every failure shows the same "number already registered" toast, whatever the error code.
     */
    private void updataUser(final String count, final String pw){
        bu.setMobilePhoneNumber(count);
        bu.setPassword(pw);
        bu.update(baseActivity, bu.getObjectId(),new UpdateListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast("绑定成功");
                SPHelper.getInstance().saveData("pre_key_pw", MD5.string2MD5(pw));
                User currentUser= BmobUser.getCurrentUser(AppContext.getAppContext(),User.class);
                AppContext.getAppContext().setInstallId(currentUser.getObjectId());
                reflash();
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast("该手机号已经被注册");

            }
        });

    }

    /**
     * The update targets the objectId of the detail already linked to bu. On success the user
     * update is started and the new detail is cached straight away, without waiting for that
     * update's result.
     */
    private void upDataUserInfo(final String count,final String pw){
        final UserDetail userDetail=new UserDetail();
        userDetail.setStatus(0);
        userDetail.setUsertype(currentStatus);
        UserDetail detail=bu.getDetail();
        userDetail.update(baseActivity, detail.getObjectId(),new UpdateListener() {
            @Override
            public void onSuccess() {
                updataUser(count,pw);
                UserDetailManager.getInstance().savaUserData(userDetail);
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast("绑定失败");
            }
        });

    }

    //刷新信息
    private void reflash(){
        // Other screens that subscribe to EVENT_REFASH get the event before this activity
        // finishes.
        ReFlashEvent event=new ReFlashEvent();
        event.type=Constants.EVENT_REFASH;
        EventBus.getDefault().post(event);
        baseActivity.finish();
    }

    private void getVcodeSuccess() {
        validCode.setText("60秒后重新获取");
        // Turning clicks off stops another SMS request while the countdown runs.
        validCode.setClickable(false);
        timer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, e.g. 45900 ms left shows "45".
                validCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Re-enables requests and puts back the original label text.
                validCode.setClickable(true);
                validCode.setText(getString(R.string.phone_verification_code));
            }
        };
        timer.start();
    }

    /**
     * Resets all three type icons to unchecked so that the row click handler can then mark exactly
     * one.
     */
    private void changStatus(){
        CommUtils.setTextDrawable(baseActivity, tvNorth, R.drawable.movie_regist_uncheck, 1);
        CommUtils.setTextDrawable(baseActivity, tvVIP, R.drawable.movie_regist_uncheck, 1);
        CommUtils.setTextDrawable(baseActivity, tvCompany, R.drawable.movie_regist_uncheck, 1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from touching views after the fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn:
                // Checks the phone, then the password, then the code; the first empty field shows
                // a toast and stops the click.
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUtil.toast("请输入电话号码");
                    return;

                }else if (TextUtils.isEmpty(pw.getText().toString())){
                    ToastUtil.toast("请输入密码");
                    return;
                }else if (TextUtils.isEmpty(edCode.getText().toString())){
                    ToastUtil.toast("请输入验证码");
                    return;
                }
                validCode(phone.getText().toString(),edCode.getText().toString(),pw.getText().toString());
                break;
            // Each type row clears the icons, checks its own one, shows its tip with a matching
            // background and sets currentStatus: here 0, then 4 for VIP and 2 for company.
            case R.id.ll_north:
                changStatus();
                CommUtils.setTextDrawable(baseActivity,tvNorth,R.drawable.movie_regist_check,1);
                typeDes.setText(getString(R.string.regist_tips_1));
                typeDes.setBackgroundResource(R.drawable.movie_regist_bg_middle_left);
                currentStatus=0;
                break;
            case R.id.ll_vip:
                changStatus();
                CommUtils.setTextDrawable(baseActivity,tvVIP,R.drawable.movie_regist_check,1);
                typeDes.setText(getString(R.string.regist_tips_2));
                typeDes.setBackgroundResource(R.drawable.movie_regist_bg_middle);
                currentStatus=4;
                break;
            case R.id.ll_company:
                changStatus();
                CommUtils.setTextDrawable(baseActivity,tvCompany,R.drawable.movie_regist_check,1);
                typeDes.setText(getString(R.string.regist_tips_3));
                typeDes.setBackgroundResource(R.drawable.movie_regist_bg);
                currentStatus=2;
                break;

            case R.id.valid_code:
                // The number is trimmed here but not when the button path sends it for
                // verification.
                setMSMCode(phone.getText().toString().trim());
                break;
        }
    }
}
