/*
 * Paints a progress bar behind the centered text of a TextView: onDraw fills the rectangles from
 * mProgress, then lets TextView draw the text on top. Clicks reach the listener through an
 * internal OnClickListener.
 */
package net.pribero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 上传按钮：文字居中，背景上按 setProgress(0~100) 画出已完成的部分，进度为 0 时整个按钮为进度色。
 * 点击时回调 OnProgressButtonClickListener，setClickable(false) 后不再响应。
 */
public class ProgressButton extends TextView {

    private static final int MAX = 100;

    private int mProgress;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressButtonClickListener mListener;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mBackgroundPaint.setColor(Color.parseColor("#9E9E9E"));
        mProgressPaint.setColor(Color.parseColor("#2BAE66"));
        // Callers register through setOnProgressButtonClickListener; a later setOnClickListener on
        // this view would replace this forwarding.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickListener();
                }
            }
        });
    }

    public void setOnProgressButtonClickListener(OnProgressButtonClickListener listener) {
        this.mListener = listener;
    }

    /** 进度 0~100，超出范围按边界算 */
    public void setProgress(int progress) {
        // Clamped to the range: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 未开始时整个按钮用进度色；开始后先画底色，再画已完成的部分；最后画文字
        if (mProgress == 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mProgressPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
            // The filled width is proportional: a 200px button at 37 fills 74px from the left.
            canvas.drawRect(0, 0, getWidth() * mProgress / (float) MAX, getHeight(), mProgressPaint);
        }
        // Called last so the text is drawn over the rectangles.
        super.onDraw(canvas);
    }

    public interface OnProgressButtonClickListener {
        void onClickListener();
    }
}
