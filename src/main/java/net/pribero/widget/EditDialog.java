/*
 * A bottom-anchored dialog that shows a title, a description and one text field, and returns the
 * typed text through a listener when the done button is pressed. Views are inflated in the
 * constructor, so setEditStr and setEditmax work before show(). onCreate only styles the window,
 * animating it in at full width at the bottom.
 */
package net.pribero.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.pribero.R;

public class EditDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mContentView;
    private TextView desc;
    private ClearEditText edit;
    private View sbumit;
    private String titles;
    private String descStr;
    private String hit;
    private OnBtnClickListener mOnBtnClickListener;


    /**
     * hit becomes the field's hint text, not its initial value.
     */
    public EditDialog(Context context, String title, String descStr,String hit) {
        super(context);
        mContext = context;
        titles = title;
        this.descStr = descStr;
        this.hit=hit;
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);// 去掉对话框标题
        // Anchors the window at the bottom; with the MATCH_PARENT width set below, it spans the
        // full screen width.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.FocusPopupAnim); // 添加动画
        window.setBackgroundDrawableResource(R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();

        // setContentView runs after requestFeature above, as Android requires.
        setContentView(mContentView); // 将布局文件放置在窗口的空白区域
        // 设置窗口样式
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit, null);
        TextView title = (TextView) mContentView.findViewById(R.id.c_dialog_title);
        desc = (TextView) mContentView.findViewById(R.id.c_dialog_description);
        edit = (ClearEditText) mContentView.findViewById(R.id.cdetail_id_edittext);
        sbumit = mContentView.findViewById(R.id.c_dialog_done);
        desc.setText(descStr);
        edit.setHint(hit);
        title.setText(titles);
        sbumit.setOnClickListener(this);
    }


    public void setEditmax(int max) {
        // setFilters replaces the whole filter array, dropping any earlier filters, including a
        // length limit from the layout. For example, max 20 lets at most 20 characters be typed or
        // pasted.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setEditStr(String str) {
        // If setEditmax ran first, the length filter also cuts this text to the limit.
        edit.setText(str);
    }

    public void setOnBtnClickListener(OnBtnClickListener onClickListener) {
        this.mOnBtnClickListener = onClickListener;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c_dialog_done:
                // Without a listener the done button does nothing and the dialog stays open. With
                // one, the untrimmed text is passed on and the dialog closes.
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onbtnOk(edit.getText().toString());
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    public interface OnBtnClickListener {
        public void onbtnOk(String str);


    }
}
