/*
 * Shows a labelled input row: the attribute constructor reads the login_view attributes for the
 * title (0), the input type name (1) and the hint (2), inflates view_update_pw, and applies them
 * to the label and the input field. The single-argument constructor inflates nothing, so the
 * accessors need the attribute constructor.
 */
package net.pribero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pribero.R;

/**
 * 重置用户名密码布局
 */
public class ResetPasswordView extends LinearLayout {
    private String title;
    private TextView mText;
    public static int EDIT_MODE = 0;// 输入布局
    public static int TEXT_MODE = 1;// 文本布局
    /**
     * Plain text input is used when no type attribute is given.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private String hint;
    private EditText mEdit;

    public ResetPasswordView(Context context) {
        super(context);
    }

    public ResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                // 传入自定义的属性集合数组
                R.styleable.login_view);
        hint = ta.getString(2);
        title = ta.getString(0);
        String type = ta.getString(1);
        // "textPassword" gives text with the password variation, "phone" gives the phone class,
        // and any other name gives plain text.
        if (type != null) {
            if (type.equals("textPassword"))
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            else if (type.equals("phone"))
                inputType = InputType.TYPE_CLASS_PHONE;
            else
                inputType = InputType.TYPE_CLASS_TEXT;
        }
        ta.recycle();
        // The children must be inflated before initView looks them up.
        View.inflate(context, R.layout.view_update_pw, this);
        initView();
    }

    private void initView() {
        mText = (TextView) findViewById(R.id.title);
        mEdit = (EditText) findViewById(R.id.edit);
        // 设置输入类型
        mEdit.setInputType(inputType);
        mEdit.setHint(hint);
        mText.setText(title);
    }

    /**
     * @return edittext
     */
    public EditText getEditText() {
        return mEdit;
    }

    public String getEditStr() {
        return mEdit.getText().toString();
    }

    /**
     * 设置
     *
     * @param str 用户账号
     */
    public void setText(String str) {
        // Writes the same string into both the input field and the title label.
        mEdit.setText(str);
        mText.setText(str);
    }

}
