/*
 * Shows the app's search box: inflates a layout that holds an input field and a submit view. A
 * click on the submit view passes the current input text to the registered search listener.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.pribero.R;

/**
 * APP 统一搜索布局
 */
public class PublicSearchEditText extends LinearLayout {

    private EditText edsearch;
    private View sbumit;

    public PublicSearchEditText(Context context) {
        this(context, null);
    }

    public PublicSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        // Passing this as the root attaches the inflated children to this view, so the lookups
        // below search this view's own children.
        View view = View.inflate(getContext(), R.layout.view_public_search, this);
        edsearch = (EditText) view.findViewById(R.id.edsearch);
        sbumit = view.findViewById(R.id.tvsearch);
        sbumit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a click does nothing. The text is passed as typed, without
                // trimming.
                if (mOnSearchListener != null) {
                    //将搜索的结果传出去
                    mOnSearchListener.getSearchResult(edsearch.getText().toString());
                }
            }
        });

    }

    private OnSearchListener mOnSearchListener;

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnSearchListener {
        void getSearchResult(String charSequence);
    }

    public void setOnSearchListener(OnSearchListener mOnSearchListener) {
        this.mOnSearchListener = mOnSearchListener;
    }
}
