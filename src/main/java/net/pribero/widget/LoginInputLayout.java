/*
 * Wraps an icon, an EditText and a TextView from view_login_edit into one input row. The input
 * type, hint and icon come from the login_view styled attributes. setMode switches which of the
 * two text views is visible. setText writes to both, so either mode shows the same string.
 */
package net.pribero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pribero.R;

public class LoginInputLayout extends LinearLayout {

	private EditText mEdit;
	private TextView mText;
	private ImageView imageView;

	private int right_img;
	private String hint;

	private int inputType = InputType.TYPE_CLASS_TEXT;

	/**
	 * 0 为输入 1为文字
	 */
	public static int EDIT_MODE = 0;
	/**
	 * Pass EDIT_MODE or TEXT_MODE to setMode; any other value leaves visibility unchanged.
	 */
	public static int TEXT_MODE = 1;

	public LoginInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.login_view);
		// Styleable index 3 is the icon resource, index 2 the hint and index 1 the input type
		// name. A missing icon gives resource id 0.
		right_img = ta.getResourceId(3, 0);

		hint = ta.getString(2);
		String type = ta.getString(1);

		// "textPassword" gives masked text, "phone" the phone input class, and any other string
		// plain text. With no attribute, the plain-text default stays.
		if (type != null) {
			if (type.equals("textPassword")) {
				inputType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD;

			} else if (type.equals("phone")) {
				inputType = InputType.TYPE_CLASS_PHONE;

			} else {
				inputType = InputType.TYPE_CLASS_TEXT;
			}
		}
		ta.recycle();
		inflate(context, R.layout.view_login_edit, this);
		initView();
	}

	/**
	 * Instances created in code keep plain text input, a null hint and icon id 0.
	 */
	public LoginInputLayout(Context context) {
		super(context);
		inflate(context, R.layout.view_login_edit, this);
		initView();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.left_img);
		mText = (TextView) findViewById(R.id.login_text);
		mEdit = (EditText) findViewById(R.id.login_edit);
		mEdit.setInputType(inputType);
		mEdit.setHint(hint);

		imageView.setImageResource(right_img);

	}

	public EditText getEditText() {
		return mEdit;
	}

	public String getEditStr() {
		return mEdit.getText().toString();
	}

	public void setMode(int mode) {
		if (mode == EDIT_MODE) {
			mEdit.setVisibility(View.VISIBLE);
			mText.setVisibility(View.GONE);

		} else if (mode == TEXT_MODE) {
			mEdit.setVisibility(View.GONE);
			mText.setVisibility(View.VISIBLE);
		}

	}

	public void setText(String str) {
			mEdit.setText(str);
			mText.setText(str);
	}

}
