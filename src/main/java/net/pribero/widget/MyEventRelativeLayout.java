/*
 * Turns touch-down events on this RelativeLayout into click callbacks, dropping any that arrive
 * within 500 ms of the last accepted one. Other actions are only logged. Every event is still
 * passed on to RelativeLayout's own handling.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import net.pribero.util.LogUtils;

public class MyEventRelativeLayout extends RelativeLayout {
	private OnMyClickListenr mOnMyClickListenr;
	private float x1, x2, y1, y2;
	private long lastClickTime;
	private int firstX, firstY;
	private GestureDetector mGestureDetector;


	public MyEventRelativeLayout(Context context) {
		super(context);
	}

	public MyEventRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyEventRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = (int) event.getX();
			firstY = (int) event.getY();
			LogUtils.e("ACTION_MOVE", "ACTION_DOWN:" + firstX + "-" + firstY);
			
			// Fires the listener on the down event itself, before release, and only when
			// isFastOnclick lets it through.
			if (!isFastOnclick()) {
				if (null!= mOnMyClickListenr) {
					mOnMyClickListenr.onclick();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			LogUtils.e("ACTION_UP", "ACTION_UP");

			break;
		}

		return super.onTouchEvent(event);
	}


	// true when the previous accepted touch was less than 500 ms ago
	private boolean isFastOnclick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		// Only accepted touches move the timestamp. Taps every 300 ms therefore fire at 0, 600 and
		// 1200 ms, while those at 300 and 900 ms are dropped.
		lastClickTime = time;
		return false;
	
	}

	public void setOnMyClickListenr(OnMyClickListenr mOnMyClickListenr) {
		this.mOnMyClickListenr = mOnMyClickListenr;
	}

	public interface OnMyClickListenr {
		public void onclick();
	}

}
