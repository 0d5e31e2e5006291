/*
 * Builds a small menu in a PopupWindow a quarter of the screen wide, with two entries or three
 * when isEdite is true, and forwards each tap to an OnClickInfo listener as the tapped view's
 * resource id. The isEdite flag, fixed at construction, decides whether the edit entry is shown
 * and which estimated height is used to place the window above its anchor. The window is focusable
 * and closes on outside touches, but taps do not close it, so callers close it through
 * dismissPopupWindow.
 */
package net.pribero.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.telleria.sfhcore.util.UIUtils;

import net.pribero.R;
import net.pribero.util.CommUtils;

/**
 * 电影详情更多弹出框
 * */
public class PopMovieView implements View.OnClickListener {
	private Context mContext;
	private View view;
	public PopupWindow mPopWin;
	private int width;
	private View callme;
	private View tousu;
	/**
	 * Inset from the window's right edge, reused as the vertical gap between the popup and its
	 * anchor.
	 */
	private final int toleftDimine;
	private OnClickInfo mOnHouseStyleValue;
	private boolean isEdite;
	private int height;

	public void setOnHouseStyleValue(OnClickInfo mOnHouseStyleValue) {
		this.mOnHouseStyleValue = mOnHouseStyleValue;
	}

	public PopMovieView(Context context, boolean isEdite) {
		this.mContext = context;
		this.isEdite = isEdite;
		view = View.inflate(context, R.layout.item_movie_pop, null);
		width = CommUtils.getScreenWidth(context) / 4;
		if (isEdite) {
			// Fixed height estimate used only for positioning, since the window itself is
			// WRAP_CONTENT; it must match the three-row layout here and the two-row layout below.
			height = UIUtils.getDimens(R.dimen.margin_114);
		} else {
			height = UIUtils.getDimens(R.dimen.margin_72);
		}
		toleftDimine = UIUtils.getDimens(R.dimen.margin_10);
		mPopWin = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT);
		mPopWin.setOutsideTouchable(true);
		// On older Android versions a PopupWindow only dismisses on outside touch when a
		// background drawable is set.
		mPopWin.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.movie_item_bg));
		mPopWin.setFocusable(true);
		initView(view);
	}

	public void showPopupWindow(View titleView) {
		int[] location = new int[2];
		titleView.getLocationInWindow(location);
		// Top-right gravity: x is the inset from the right edge, and y lifts the popup so its
		// bottom sits one inset above the anchor's top. For an anchor top of 800, an inset of 10
		// and a height of 114, y = 800 - 10 - 114 = 676.
		mPopWin.showAtLocation(titleView, Gravity.RIGHT | Gravity.TOP,
				toleftDimine, location[1] - toleftDimine - height);
	}

	private void initView(View view) {
		callme = view.findViewById(R.id.callme);
		tousu = view.findViewById(R.id.tousu);
		callme.setOnClickListener(this);
		tousu.setOnClickListener(this);
		if (isEdite) {
			view.findViewById(R.id.edite).setOnClickListener(this);
		} else {
			// When hidden, the entry never gets a listener, so the edite case in onClick cannot
			// fire.
			view.findViewById(R.id.edite).setVisibility(View.GONE);
		}
	}

	public void dismissPopupWindow() {
		if (mPopWin != null) {
			mPopWin.dismiss();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.callme: {
			// Without a listener, taps are ignored and the popup stays open.
			if (mOnHouseStyleValue != null) {
				mOnHouseStyleValue.getOnclickInfo(R.id.callme);
			}
			break;
		}

		case R.id.tousu: {
			if (mOnHouseStyleValue != null) {
				mOnHouseStyleValue.getOnclickInfo(R.id.tousu);
			}
			break;
		}
		case R.id.edite: {
			if (mOnHouseStyleValue != null) {
				mOnHouseStyleValue.getOnclickInfo(R.id.edite);
			}
			break;
		}
		default:
			break;
		}

	}

	public interface OnClickInfo {
		void getOnclickInfo(int value);
	}
}
