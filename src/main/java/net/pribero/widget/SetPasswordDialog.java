/*
 * A password dialog with two entry fields and a done button. The views are inflated in the
 * constructor, so the setters work before the dialog is shown, and onCreate puts them into a
 * full-width, centered, untitled window. On done, when a listener is set, the dialog checks that
 * the set_pw field is not empty and that both fields match, and shows a toast otherwise. When both
 * pass, it passes the trimmed reset_pw text to the listener and dismisses. With no listener, done
 * does nothing and the dialog stays open.
 */
package net.pribero.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telleria.sfhcore.util.ToastUtil;

import net.pribero.R;

/**
 * <p/>
 * 密码弹框
 *
 */
public class SetPasswordDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private OnBtnClickListener mOnBtnClickListener;
    private Context mContext;
    private ClearEditText resetPw;
    private ClearEditText setPw;
    private View sbumit;
    public SetPasswordDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setGravity(Gravity.CENTER);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(mContentView);
        // Set after the content: full screen width and a height that fits the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pw, null);
        TextView title = (TextView) mContentView.findViewById(R.id.c_dialog_title);
        resetPw = (ClearEditText) mContentView.findViewById(R.id.reset_pw);
        setPw = (ClearEditText) mContentView.findViewById(R.id.set_pw);
        sbumit = mContentView.findViewById(R.id.c_dialog_done);
        sbumit.setOnClickListener(this);
    }

    public void setEditmax(int max) {
        // Replaces any existing filters on the set_pw field only, e.g. max 6 allows at most 6
        // characters.
        setPw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setEditStr(String str) {
        // Fills only the set_pw field.
        setPw.setText(str);
    }

    public void setOnBtnClickListener(OnBtnClickListener mOnClickListener) {
        this.mOnBtnClickListener = mOnClickListener;
    }

    public interface OnBtnClickListener {
        void onbtnOk(String content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c_dialog_done:
                if (mOnBtnClickListener != null) {
                    if (TextUtils.isEmpty(setPw.getText().toString())) {
                        ToastUtil.toast("请输入密码");
                        return;
                    }
                    // The comparison uses the untrimmed text, but the value passed on is trimmed,
                    // e.g. "abc " in both fields passes and the listener receives "abc".
                    if (!(setPw.getText().toString().equals(resetPw.getText().toString()))) {
                        ToastUtil.toast("密码不一致");
                        return;
                    }
                    mOnBtnClickListener.onbtnOk(resetPw.getText().toString().trim());
                    dismiss();
                }
                break;
        }
    }
}
