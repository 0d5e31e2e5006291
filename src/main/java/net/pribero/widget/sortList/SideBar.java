/*
 * Draws the letters from setLetterString in equal vertical slots and turns touches into letter
 * picks. dispatchTouchEvent maps the touch Y to a slot index. When that index changes to a valid
 * slot, it notifies the listener, shows the letter in the optional TextView and highlights the
 * slot on the next draw. Up or cancel clears the highlight and hides the TextView. While letters
 * are set, every event is consumed.
 */
package net.pribero.widget.sortList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar of letters. Touching or sliding over it reports the letter under the finger
 * and shows it in the given TextView until the finger lifts.
 */
public class SideBar extends View {
	/**
	 * Empty until setLetterString is called. With no letters, nothing is drawn and touches go to
	 * View's own handling.
	 */
	private String[] letters = new String[0];
	/**
	 * Index of the highlighted letter, or -1 when none is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setLetterString(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		// Example: 260 px and 26 letters give 10 px slots.
		float singleHeight = height / (float) letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#2BAE66") : Color.parseColor("#666666"));
			// Centres each letter horizontally by its measured width.
			float xPos = width / 2f - paint.measureText(letters[i]) / 2f;
			// The baseline sits at the bottom of slot i: with 10 px slots, slot 2 draws at y 30.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return super.dispatchTouchEvent(event);
		}
		final int action = event.getAction();
		// The letter under the finger, by its share of the bar's height.
		final int c = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				// Example: y 125 on a 260 px bar with 26 letters gives slot 12. Touches above or
				// below the bar give an index out of range and are ignored. Repeated moves inside
				// one slot notify only once.
				if (choose != c && c >= 0 && c < letters.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(letters[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// Returning true keeps the later events of the gesture coming here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
