/*
 * Shows a centered dialog with no title bar, holding an image, an amount and a password field, and
 * reports confirmation to a listener only when the typed password matches. The constructor
 * inflates and wires the content view through initView, and onCreate later attaches that view, so
 * initView must run first. On ok, onClick compares MD5.string2MD5 of the typed text with the
 * stored string. On a match it calls onbtnOk and dismisses; otherwise it shows a toast and stays
 * open.
 */
package net.pribero.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.util.ToastUtil;

import net.pribero.R;
import net.pribero.util.MD5;

/**
 * 
 * 播放电影弹出框
 * **/
public class PlayDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private View mContentView;
	private SimpleDraweeView simpleDrawwee;
	private ClearEditText pw;
	private TextView money;
	private TextView cancle;
	private TextView ok;
	private String moneyStr;
	/**
	 * Expected value, compared as-is with the hash of the typed password; nothing here hashes or
	 * changes it.
	 */
	private String pwstr;
	private OnBtnClickListener mOnBtnClickListener;
	private String url;

	public interface OnBtnClickListener {
		public void onbtnOk();
	}

	public PlayDialog(Context context, String url, String money, String pw) {
		super(context);
		mContext = context;
		moneyStr = money;
		this.url = url;
		pwstr = pw;
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// requestFeature must run before setContentView, because once the window's decor is built
		// the platform rejects the call.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		DisplayMetrics d = new DisplayMetrics();
		setContentView(mContentView);
		// Stretches the dialog across the screen width and lets the inflated content decide its
		// height.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 初始化弹出框
	 */
	private void initView() {
		mContentView = LayoutInflater.from(mContext).inflate(
				R.layout.movie_play_dailog, null);
		simpleDrawwee = (SimpleDraweeView) mContentView
				.findViewById(R.id.simpleDrawwee);
		pw = (ClearEditText) mContentView.findViewById(R.id.pw);
		money = (TextView) mContentView.findViewById(R.id.money);
		cancle = (TextView) mContentView.findViewById(R.id.cancle);
		ok = (TextView) mContentView.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		// A null or empty url skips loading, so the drawee keeps whatever its layout defines.
		if (!TextUtils.isEmpty(url)) {
			simpleDrawwee.setImageURI(Uri.parse(url));
		}

		money.setText(moneyStr);
		cancle.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
		this.mOnBtnClickListener = onClickListener;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ok: {
			// With no listener registered, tapping ok does nothing at all: no password check, no
			// toast and no dismissal.
			if (mOnBtnClickListener != null) {
				if (pwstr.equals(MD5.string2MD5(pw.getText().toString()))) {
					mOnBtnClickListener.onbtnOk();
				} else {
					ToastUtil.toast("密码错误,请重新输入");
					// Returning here skips the dismiss below, so the dialog stays open for another
					// attempt.
					return;
				}

				this.dismiss();
			}

			break;
		}
		case R.id.cancle: {
			this.dismiss();
			break;
		}
		default:
			break;
		}
	}
}
