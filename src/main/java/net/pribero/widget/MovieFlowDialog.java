/*
 * Shows a centered confirm dialog from movie_tips_view whose cancel and OK buttons forward to an
 * OnBtnClickListener. The content view is inflated in the constructor and attached in onCreate,
 * and touches outside the dialog do not close it.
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

import net.pribero.R;

public class MovieFlowDialog extends Dialog implements View.OnClickListener {
	private OnBtnClickListener mOnBtnClickListener;

	private Context mContext;
	private View mContentView;
	private View cancle;
	private View sbumit;

	public MovieFlowDialog(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Must come before setContentView below, as Android requires for window features.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		window.setGravity(Gravity.CENTER);
		DisplayMetrics dm = new DisplayMetrics();
		setCanceledOnTouchOutside(false);
		setContentView(mContentView);
		// Full screen width, with the height sized to the inflated content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	private void initView() {
		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.movie_tips_view, null);
		cancle=mContentView.findViewById(R.id.btn_cancle);
		sbumit=mContentView.findViewById(R.id.btn_ok);
		sbumit.setOnClickListener(this);
		cancle.setOnClickListener(this);
		
	}

	public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
		this.mOnBtnClickListener = onClickListener;
	}

	/**
	 * Each button calls its listener method and then dismisses. With no listener set, a tap
	 * neither notifies anyone nor closes the dialog.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_cancle:
			if (mOnBtnClickListener != null) {
				mOnBtnClickListener.onDiss();
				dismiss();
			}

			break;
		case R.id.btn_ok:
			if (mOnBtnClickListener != null) {
				mOnBtnClickListener.onbtnOk();
				dismiss();
			}
			break;
		}

	}

	/**
	 * onbtnOk fires for the OK button and onDiss for the cancel button.
	 */
	public interface OnBtnClickListener {
		public void onbtnOk();

		public void onDiss();

	}

}
