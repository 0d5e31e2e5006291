/*
 * A photo-source dialog with three entries: take photo, pick a local photo and cancel. The views
 * and click handling are set up in the constructor. onCreate makes the window untitled,
 * bottom-aligned, animated with FocusPopupAnim, transparent behind the content and full width. The
 * two photo entries call the matching listener method, and every handled click then dismisses the
 * dialog.
 */
package net.pribero.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.pribero.R;

/**
 *
 * 拍照Dialog
 */
public class TakePhotoDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private OnBtnClickListener mOnBtnClickListener;
    private Context mContext;
    private TextView mBtnTakePhoto;
    private TextView mTvNativePhoto;
    private Button mCancel;

    public TakePhotoDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    /**
     * @param mOnClickListener
     */
    public void setOnBtnClickListener(OnBtnClickListener mOnClickListener) {
        this.mOnBtnClickListener = mOnClickListener;
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.chat_takephoto_dialog, null);
        mBtnTakePhoto = (TextView) mContentView.findViewById(R.id.tv_take_photo);
        mTvNativePhoto = (TextView) mContentView.findViewById(R.id.tv_native_photo);
        mCancel = (Button) mContentView.findViewById(R.id.cancel);


        mBtnTakePhoto.setOnClickListener(this);
        mTvNativePhoto.setOnClickListener(this);
        mCancel.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        // Must be requested before setContentView below.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);
        mWindow.setGravity(Gravity.BOTTOM);

        mWindow.setWindowAnimations(R.style.FocusPopupAnim);
        // A transparent window background leaves only the inflated layout visible.
        mWindow.setBackgroundDrawableResource(R.color.transparent);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplayMetrics = mContentView.getResources().getDisplayMetrics();

        setContentView(mContentView);
        // Applied after the content is set: full width, with height fitting the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_take_photo) {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onTakePhoto();
            }
        } else if (v.getId() == R.id.tv_native_photo) {
            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onNativePhoto();
            }
        }
        // Runs for all three entries, so cancel and clicks made with no listener set also close
        // the dialog.
        dismiss();
    }

    public interface OnBtnClickListener {
        void onTakePhoto();

        void onNativePhoto();
    }
}
