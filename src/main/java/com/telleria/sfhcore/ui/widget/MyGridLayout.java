/*
 * Lays out child views as a grid of four columns of square cells, with the same gap between
 * columns and between rows. setGridAdapter replaces all children with the adapter's views and
 * routes their clicks to a single shared listener. onMeasure and onLayout both get the cell size
 * from the width through getCellSize, so children measured at the cell size are placed at matching
 * positions. The measured height grows with the number of rows.
 */
package com.telleria.sfhcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 简单网格容器：每行固定列数，方形格子，格子间距相同。
 * 格子由 GridAdatper 提供，点击回调 OnItemClickListener。
 */
public class MyGridLayout extends ViewGroup {

    private static final int COLUMNS = 4;
    private static final int SPACING_DIP = 10;

    private OnItemClickListener onItemClickListener;
    private int spacing;

    public MyGridLayout(Context context) {
        this(context, null);
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The gap is in pixels, rounded. For example, density 1.5 gives 10 * 1.5 + 0.5 = 15.5,
        // truncated to 15.
        spacing = (int) (SPACING_DIP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface GridAdatper {
        View getView(int index);

        int getCount();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    public void setGridAdapter(GridAdatper adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener captures its own final copy, so each child reports the index it
            // was added at.
            final int index = i;
            View child = adapter.getView(i);
            // 只在子View自己没有点击处理时交给 OnItemClickListener
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so setOnItemClickListener works
                        // whether it is called before or after setGridAdapter.
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, index);
                        }
                    }
                });
            }
            addView(child);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int getCellSize(int width) {
        // Example: width 400, no padding, spacing 10 gives content 370 and a cell of 92. The 2 px
        // left over stay at the right edge. max keeps the cell at 0 when the width is too narrow.
        int content = width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1);
        return Math.max(0, content / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int count = getChildCount();
        // Rounds up, so 5 children make 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // No children leaves only the padding; n rows have n - 1 gaps between them.
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * spacing);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Example: index 5 lands in column 1, row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
