/*
 * A labelled text-entry row inflated from view_release_edit_item, with its title and hint taken
 * from release_view XML attributes. Its touch listener lets the field scroll its own text inside
 * an outer scrolling container by stopping parent interception while a gesture is in progress.
 */
package net.pribero.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pribero.R;

public class InfoContentLayout extends LinearLayout {


    private EditText edit;//编辑文本框
    public String titleStr;//标题
    private String hitStr;//默认提示

    public InfoContentLayout(Context context) {
        // This constructor does not inflate the layout, so edit stays null; getStr, setStr and
        // setUnEdite need the attribute constructor.
        super(context);
    }

    public InfoContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.release_view);

        // attribute indices within R.styleable.release_view
        hitStr = ta.getString(0);
        titleStr = ta.getString(2);
        // The array must not be read after recycle, so both strings are copied out first.
        ta.recycle();//销毁ta
        View view = View.inflate(context, R.layout.view_release_edit_item, this);//初始化view
        TextView mTextView = (TextView) view.findViewById(R.id.title);//定义TextView
        // A missing attribute yields null, which is turned into an empty title.
        titleStr = TextUtils.isEmpty(titleStr) ? "" : titleStr;
        mTextView.setText(titleStr);//显示TextView内容
        edit = (EditText) view.findViewById(R.id.edit);//定义EditText
        hitStr = TextUtils.isEmpty(hitStr) ? "" : hitStr;
        edit.setHint(hitStr);//默认提示

        //解决EditText与外层ScrollowView的上下滑动冲突
        edit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edit) {
                    // Stops the parent, and through it every ancestor, from intercepting this
                    // gesture so the edit box can scroll. Interception is allowed again on
                    // ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event to the EditText, so cursor placement and text
                // scrolling still work.
                return false;
            }
        });

    }


    public String getStr() {

        // Trimmed, so input made only of spaces reads as "".
        return edit.getText().toString().trim();
    }

    public void setStr(String str) {
        str = TextUtils.isEmpty(str) ? "" : str;
        edit.setText(str);
    }

    public void setUnEdite() {
        edit.setEnabled(false);
    }
}
