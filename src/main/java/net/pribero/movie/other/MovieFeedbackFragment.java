/*
 * Collects feedback text and an optional contact from two EditTexts and saves them as a Feedback
 * object through Bmob when the button is tapped. postData rejects empty text with a toast and
 * links the logged-in user when there is one. It shows the shared progress indicator during the
 * save, and on success it closes the whole host activity. On failure it hides the indicator and
 * toasts the server's message, leaving the input in place.
 */
package net.pribero.movie.other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.telleria.sfhcore.util.ToastUtil;

import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.bean.Feedback;
import net.pribero.bean.User;

public class MovieFeedbackFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private EditText mEditText, mContact;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_feedback, container, false);
        findViews();
        return rootView;
    }

    private void findViews() {
        mEditText = (EditText) rootView.findViewById(R.id.feedback);
        mContact = (EditText) rootView.findViewById(R.id.contact);
        // The button is kept in no field; onClick matches it by R.id.btn.
        rootView.findViewById(R.id.btn).setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view,   @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("意见反馈");
    }

    private void postData() {
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtil.toast("请输入反馈内容");
        } else {
            Feedback mFeedback = new Feedback();
            User user = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            // With no logged-in user the creator stays unset, so feedback is still saved.
            if (user != null)
                mFeedback.setCreator(user);
            // Contact is set only when something was typed, so an empty box leaves the field unset
            // rather than holding an empty string.
            if (!TextUtils.isEmpty(mContact.getText().toString()))
                mFeedback.setContact(mContact.getText().toString());
            partServiceStr(mEditText.getText().toString());
            // Stored trimmed, so leading and trailing whitespace is dropped from the saved text.
            mFeedback.setDesc(mEditText.getText().toString().trim());
            mProgressBar.show();
            mFeedback.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    ToastUtil.toast("反馈成功！感谢您帮助我们走得更远！");
                    mProgressBar.dismiss();
                    // Finishes baseActivity, not only this fragment.
                    baseActivity.finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The indicator is dismissed in both callbacks, so it never stays up once the
                    // save ends.
                    mProgressBar.dismiss();
                    ToastUtil.toast(msg);
                }
            });
        }
    }


    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                postData();
                break;
        }
    }
}
