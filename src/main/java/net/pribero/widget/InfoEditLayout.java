/*
 * A labelled single-field form row configured from release_view XML attributes: title, hint, input
 * type and optional left alignment. The getters and setters all act on its one EditText.
 */
package net.pribero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pribero.R;

public class InfoEditLayout extends LinearLayout {


    private EditText edit;//编辑文本框
    public String titleStr;//标题
    private String hitStr;//默认提示

    private String directions;
    /**
     * Used when the input type attribute is absent; unknown values are also mapped back to plain
     * text.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;

    public InfoEditLayout(Context context) {
        // This constructor does not inflate the layout, so edit stays null and every other method
        // needs the attribute constructor.
        super(context);
    }

    public InfoEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.release_view);

        // attribute indices within R.styleable.release_view
        hitStr = ta.getString(0);
        titleStr = ta.getString(2);
        directions = ta.getString(5);
        String type = ta.getString(4);
        // Maps the string attribute to an input type. "textPassword" gives TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD, so characters are masked, and "phone" gives the phone
        // keypad.
        if (type != null) {
            if (type.equals("textPassword"))
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            else if (type.equals("phone"))
                inputType = InputType.TYPE_CLASS_PHONE;
            else
                inputType = InputType.TYPE_CLASS_TEXT;
        }
        ta.recycle();//销毁ta
        View view = View.inflate(context, R.layout.view_info_edit, this);//初始化view
        TextView mTextView = (TextView) view.findViewById(R.id.title);//定义TextView
        titleStr = TextUtils.isEmpty(titleStr) ? "" : titleStr;
        mTextView.setText(titleStr);//显示TextView内容
        edit = (EditText) view.findViewById(R.id.edit);//定义EditText
        hitStr = TextUtils.isEmpty(hitStr) ? "" : hitStr;
        edit.setHint(hitStr);//默认提示

        edit.setInputType(inputType);
        // Only "left" changes alignment; otherwise the layout's own gravity and padding stay. The
        // 10 is in raw pixels, and the other three paddings become 0.
        if (directions != null && "left".equals(directions)) {
            edit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            edit.setPadding(10, 0, 0, 0);
        }
    }


    public String getStr() {

        return edit.getText().toString().trim();
    }

    public void setStr(String str) {
        str = TextUtils.isEmpty(str) ? "" : str;
        edit.setText(str);
    }

    public void setUnEdite() {
        edit.setEnabled(false);
    }

    public void setMaxLength(int length) {
        // Replaces all earlier filters with this single length limit; for example, 11 caps the
        // field at 11 characters.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

}
