/*
 * Inflates a title-and-content row into this LinearLayout and fills both TextViews from styled
 * attributes. Callers then replace or read the content text through setStr and getStr.
 */
package net.pribero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pribero.R;

public class InfoTextViewLayout extends LinearLayout {

	public String titleStr;
	private String hitStr;
	private TextView edit;
	
	public InfoTextViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.release_view);

		// Indexes 0 and 2 of the release_view styleable give the content and title text. A missing
		// attribute yields null, which is turned into empty text below.
		hitStr = ta.getString(0);
		titleStr = ta.getString(2);
		ta.recycle();

		View view = View.inflate(context, R.layout.view_info_text, this);
		TextView mTextView = (TextView) view.findViewById(R.id.title);
		titleStr= TextUtils.isEmpty(titleStr)?"" :titleStr;
		mTextView.setText(titleStr);

		
		edit = (TextView) view.findViewById(R.id.content);
		hitStr=TextUtils.isEmpty(hitStr)?"":hitStr;
		edit.setText(hitStr);

	}
	
	
	public void setStr(String srt){
		// Null or empty input clears the content view.
		edit.setText(TextUtils.isEmpty(srt) ? "" : srt);
	}
	
	public String getStr(){
		// Returns the text trimmed, so content "  abc " reads back as "abc".
		return edit.getText().toString().trim();
	}

	public InfoTextViewLayout(Context context) {
		super(context);
	}

	

}
