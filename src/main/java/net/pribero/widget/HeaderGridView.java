/*
 * Shows header views above a GridView's items by wrapping the adapter in HeaderViewGridAdapter
 * when headers exist at setAdapter time. Each header takes one row of mNumColumns cells. The first
 * cell returns the header's FullWidthFixedViewLayout, which measures itself to the grid's full
 * content width. The other cells of that row return invisible PlaceholderViews that copy the
 * header's measured height. onMeasure keeps the wrapper's column count equal to the grid's, and
 * the wrapper shifts every adapter position by the number of header cells.
 */
package net.pribero.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部 View 的 GridView。每个头部占一整行：行首格子放撑满整行宽度的头部，行内其余格子是等高的透明占位。
 * getItemAtPosition 和点击的位置都把头部所占的格子算在内。头部要在 setAdapter 之前加入。
 */
public class HeaderGridView extends GridView {

    /**
     * Holds one header: the caller's view, its full-width container, the item data reported for
     * its cell, and whether that cell can be clicked.
     */
    private static class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    /**
     * The wrapper keeps this same list, so a header added after a wrapped adapter is set shows up
     * once observers are notified.
     */
    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        // The grid settles its column count during super.onMeasure, so the wrapper is updated
        // afterwards; a changed count notifies observers so the header rows are rebuilt.
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    public void addHeaderView(View v) {
        FixedViewInfo info = new FixedViewInfo();
        // The header is wrapped so that it can be measured to the full row width instead of one
        // cell's width.
        FrameLayout fl = new FullWidthFixedViewLayout(getContext());
        fl.addView(v);
        info.view = v;
        info.viewContainer = fl;
        info.data = null;
        // 头部没有数据，也不当作条目点击；头部里的控件自己处理点击
        info.isSelectable = false;
        mHeaderViewInfos.add(info);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderViewInfos.size() > 0) {
            HeaderViewGridAdapter headerAdapter = new HeaderViewGridAdapter(mHeaderViewInfos, adapter);
            int numColumns = getNumColumns();
            // With one or an unknown column count, the wrapper keeps its default of 1 until
            // onMeasure supplies the real value.
            if (numColumns > 1) {
                headerAdapter.setNumColumns(numColumns);
            }
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    /** 头部容器：宽度按整个 GridView 的内容宽度测量 */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measured against the grid's own measured width minus its horizontal padding; for
            // example, 720px width with 16px padding on each side gives 688px. The incoming
            // measure mode is kept.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** 头部所在行的占位格子，高度取头部测得的高度 */
    private static class PlaceholderView extends View {
        View header;

        PlaceholderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width comes from the cell spec and height from the header's last measure; with no
            // header the height is 0.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header == null ? 0 : header.getMeasuredHeight());
        }
    }

    /**
     * 在真实 adapter 前面插入头部所占的格子。
     */
    private static class HeaderViewGridAdapter implements WrapperListAdapter {

        private final DataSetObservable mDataSetObservable = new DataSetObservable();
        private final ListAdapter mAdapter;
        private final ArrayList<FixedViewInfo> mHeaderViewInfos;
        /**
         * Starts at 1 so the header-cell arithmetic works before the first measure.
         */
        private int mNumColumns = 1;

        HeaderViewGridAdapter(ArrayList<FixedViewInfo> headerViewInfos, ListAdapter adapter) {
            mAdapter = adapter;
            mHeaderViewInfos = headerViewInfos;
        }

        void setNumColumns(int numColumns) {
            if (numColumns < 1) {
                return;
            }
            if (mNumColumns != numColumns) {
                mNumColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        private int getHeaderCells() {
            // For example, 2 headers in 3 columns take 6 cells, so adapter position 0 shows at
            // grid position 6.
            return mHeaderViewInfos.size() * mNumColumns;
        }

        @Override
        public int getCount() {
            return getHeaderCells() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public boolean isEmpty() {
            // The grid is empty only when there are no headers and no real items.
            return (mAdapter == null || mAdapter.isEmpty()) && mHeaderViewInfos.size() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false because header cells can be disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCells();
            if (position < headerCells) {
                // Only the first cell of a header row can be enabled, and only if that header is
                // selectable; addHeaderView always sets this to false.
                return position % mNumColumns == 0
                        && mHeaderViewInfos.get(position / mNumColumns).isSelectable;
            }
            return mAdapter == null || mAdapter.isEnabled(position - headerCells);
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCells();
            if (position < headerCells) {
                if (position % mNumColumns == 0) {
                    // position / mNumColumns is the header index. For example, with 3 columns,
                    // position 4 is header 1, column 1, so it gets null.
                    return mHeaderViewInfos.get(position / mNumColumns).data;
                }
                return null;
            }
            return mAdapter == null ? null : mAdapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCells();
            if (mAdapter != null && position >= headerCells) {
                return mAdapter.getItemId(position - headerCells);
            }
            // Header cells have no id and report -1.
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCells();
            if (position < headerCells) {
                ViewGroup headerContainer = mHeaderViewInfos.get(position / mNumColumns).viewContainer;
                if (position % mNumColumns == 0) {
                    return headerContainer;
                }
                // 行内其余格子：与头部等高的透明占位（GridView 按行里最后一格的高度排下一行）
                PlaceholderView placeholder = convertView instanceof PlaceholderView
                        ? (PlaceholderView) convertView : new PlaceholderView(parent.getContext());
                placeholder.header = headerContainer;
                // INVISIBLE keeps the cell's space in the row but draws nothing.
                placeholder.setVisibility(View.INVISIBLE);
                // Forces a new measure, because a reused placeholder may now belong to a header of
                // a different height.
                placeholder.requestLayout();
                return placeholder;
            }
            return mAdapter.getView(position - headerCells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCells();
            if (position < headerCells) {
                // Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which keeps them out of the
                // recycler. Placeholders take the type one past the wrapped adapter's last type;
                // for example, a wrapped adapter with types 0 and 1 gives placeholders type 2.
                return position % mNumColumns == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                        : (mAdapter == null ? 0 : mAdapter.getViewTypeCount());
            }
            return mAdapter == null ? 0 : mAdapter.getItemViewType(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // 多出一种给占位格子
            return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 1;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on both adapters, so the grid hears about header or column
            // changes from this wrapper and about data changes from the wrapped adapter.
            mDataSetObservable.registerObserver(observer);
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        void notifyDataSetChanged() {
            // Called by setNumColumns and addHeaderView to make the grid re-query counts and
            // views.
            mDataSetObservable.notifyChanged();
        }
    }
}
