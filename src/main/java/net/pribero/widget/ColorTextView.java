/*
 * A TextView that applies a text-appearance style to one substring of its text, such as a number
 * inside a sentence, leaving the rest in the view's own style.
 */
package net.pribero.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class ColorTextView extends TextView {
    private int color = 0;
    private int size = 12;
    private Context mContext;

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setTexts(String sourceStr, String key, int styleS) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(sourceStr)) {
            throw new NullPointerException("sourceStr or Key not null");
        } else if (!sourceStr.contains(key)) {
            throw new RuntimeException("sourceStr not contains key!");
        }
        // Only the first occurrence is styled. For example, source "Total 120 yuan" with key "120"
        // gives start 6 and end 9.
        int star = sourceStr.indexOf(key);
        int end = star + key.length();
        SpannableString styledText = new SpannableString(sourceStr);
        styledText.setSpan(new TextAppearanceSpan(mContext, styleS), star, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(styledText, TextView.BufferType.SPANNABLE);
    }
}
