/*
 * Shows a description line from the layout view_reward_detail_title. Its text comes from
 * public_view attribute 0, or is empty when that is missing, and setTitle replaces it. The
 * single-argument constructor inflates nothing, so setTitle needs the attribute constructor.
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

/**
 * 绑定题头布局
 */
public class RewardDetailTitleViewLayout extends LinearLayout {
    private String title;
    private TextView mTextView;

    public RewardDetailTitleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                // 传入自定义的属性集合数组
                R.styleable.public_view);
        //指定默认的头部
        title = ta.getString(0);
        ta.recycle();
        View detailView = View.inflate(context, R.layout.view_reward_detail_title, this);
        mTextView = (TextView) detailView.findViewById(R.id.desc);
        // Null or empty attribute text becomes an empty string before display.
        title =  (title == null || TextUtils.isEmpty(title)) ?"":title;
        mTextView.setText(title);
    }

    public RewardDetailTitleViewLayout(Context context) {
        super(context);
    }
    public void setTitle(String desc){
        mTextView.setText(desc);
    }
}
