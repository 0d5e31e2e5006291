/*
 * Inflates a search layout that has no button into this view and keeps a reference to its input
 * field. It also stores a search listener supplied by the caller.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.pribero.R;

/**
 *
 * 无点击搜索
 *
 */
public class PublicSearchNoButon extends LinearLayout {

    private EditText edsearch;


    public PublicSearchNoButon(Context context) {
        this(context, null);
    }

    public PublicSearchNoButon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        // Inflating with this as the root adds the layout's children directly to this view.
        View view = View.inflate(getContext(), R.layout.view_public_search_no_btn, this);
        edsearch = (EditText) view.findViewById(R.id.edsearch);

    }

    private OnSearchListener mOnSearchListener;

    interface OnSearchListener {
        void getSearchResult(String charSequence);
    }

    public void setOnSearchListener(OnSearchListener mOnSearchListener) {
        this.mOnSearchListener = mOnSearchListener;
    }
}
