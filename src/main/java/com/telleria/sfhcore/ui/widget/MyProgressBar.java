/*
 * Shows a modal box holding a spinner and an optional message line, built as a Dialog on first
 * use. show builds the dialog if needed, sets or hides the text, and shows it. dismiss does
 * nothing unless the dialog exists and is showing. Both first check the host Activity's state.
 */
package com.telleria.sfhcore.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 模态加载提示框：转圈 + 可选文字。
 * CoreActivity 在 onCreate 之前就创建它，所以对话框到第一次 show 时才建立。
 * 所在Activity正在关闭或已销毁时不显示、不关闭，避免窗口异常。
 */
public class MyProgressBar {

    private final Context mContext;
    /**
     * Stays null until the first show; createDialog sets it together with mMessage, which show
     * relies on.
     */
    private Dialog mDialog;
    private TextView mMessage;

    public MyProgressBar(Context context) {
        mContext = context;
    }

    /**
     * 不带文字显示
     */
    public void show() {
        show(null);
    }

    /**
     * 带文字显示
     */
    public void show(String message) {
        // show gives up when the host is finishing or destroyed, while dismiss only checks for
        // destroyed, so a finishing host can still close the box.
        if (isHostGone()) {
            return;
        }
        if (mDialog == null) {
            createDialog();
        }
        mMessage.setText(message);
        // A null or empty message hides the text, leaving only the spinner.
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog == null || !mDialog.isShowing() || isHostDestroyed()) {
            return;
        }
        mDialog.dismiss();
    }

    private void createDialog() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close the box; the back key keeps Dialog's default handling.
        mDialog.setCanceledOnTouchOutside(false);

        // 16 dp in pixels, truncated rather than rounded.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // Black with alpha 0xCC, so the box is partly see-through.
        layout.setBackgroundColor(0xCC000000);
        // 转圈用应用的 Context，和下拉刷新的提示布局一样
        layout.addView(new ProgressBar(mContext.getApplicationContext()));
        mMessage = new TextView(mContext);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setPadding(padding, 0, 0, 0);
        layout.addView(mMessage);
        mDialog.setContentView(layout);
        // A transparent window background leaves only the padded dark box visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private boolean isHostGone() {
        // Contexts that are not an Activity are never treated as gone.
        return mContext instanceof Activity
                && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed());
    }

    private boolean isHostDestroyed() {
        return mContext instanceof Activity && ((Activity) mContext).isDestroyed();
    }
}
