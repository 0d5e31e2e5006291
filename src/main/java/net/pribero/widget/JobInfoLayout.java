/*
 * Builds a horizontal row of grey 14-size text labels from a list of strings, with a thin divider
 * view between consecutive labels.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.pribero.R;
import net.pribero.util.LogUtils;

public class JobInfoLayout extends LinearLayout {

	private Context context;

	public JobInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		this.context= context;
		
	}

	public JobInfoLayout(Context context) {
		super(context);
		this.context= context;
	}

	/**
	 * Throws NullPointerException for a null list. The child-count check counts dividers too, so
	 * at most three labels are added to an empty layout. For two strings the result is label,
	 * divider, label.
	 */
	public void addViewByCounts(List<String> list) {
		if (null == list) {
			throw new NullPointerException("list 不能为空");
		}

		for (int i = 0; i < list.size(); i++) {
			if (getChildCount()<5) {
				LogUtils.i(i+"----");
				TextView textView = createTextView();
				textView.setText(list.get(i));
				// Each label's view id is its index in the list.
				textView.setId(i);
				addView(textView);
				if (i != list.size() - 1) {
					addView(createView());
				}

			}

		}

	}

	private TextView createTextView() {
		TextView mTextView = new TextView(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mTextView.setLayoutParams(params);
		mTextView.setTextColor(context.getResources().getColor(R.color.color_subtitle));

		mTextView.setTextSize(14);

		return mTextView;
	}

	private View createView() {
		View view = new View(context);
		// The divider is 2 pixels wide and fills the row height, with 5-pixel side margins and
		// 10-pixel top and bottom margins.
		LayoutParams params = new LayoutParams(2,
				LayoutParams.MATCH_PARENT);
		params.setMargins(5, 10, 5, 10);
		view.setLayoutParams(params);
		view.setBackgroundResource(R.color.divider);
		return view;
	}
	

}
