/*
 * The ListView only ever sees rows. setAdapter keeps the caller's adapter and installs a
 * RowAdapter built over it, and mItemObserver passes the caller's change notifications on to that
 * row adapter. Rows are disabled, so clicks come from listeners set on each cell, which report
 * through performItemClick. The constructor installs a fixed internal scroll listener that turns
 * row ranges into item ranges before calling the listener set from outside.
 */
package net.pribero.widget.staggered;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 多列网格：把 adapter 的条目按 COLUMN_COUNT 列排成行，每个条目保持自己的高度（如 MovieSimpleDraweeView 的高宽比）。
 * 对外的位置都按条目算（头部在前）：点击回调、getItemAtPosition 和 OnScrollListener 的
 * firstVisibleItem / visibleItemCount / totalItemCount 都与单列列表的含义一致。
 */
public class StaggeredGridView extends ListView {

    private static final int COLUMN_COUNT = 2;

    private ListAdapter mItemAdapter;
    private RowAdapter mRowAdapter;
    private OnScrollListener mOnScrollListener;

    private final DataSetObserver mItemObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mRowAdapter != null) {
                mRowAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onInvalidated() {
            if (mRowAdapter != null) {
                mRowAdapter.notifyDataSetInvalidated();
            }
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Rows meet with no divider; any gap comes from the cell margins copied in getView.
        setDivider(null);
        setDividerHeight(0);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(StaggeredGridView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleRow, int visibleRowCount, int totalRowCount) {
                if (mOnScrollListener != null) {
                    int first = rowStartPosition(firstVisibleRow);
                    // Example with one header and 5 items (3 rows): visible rows 1 to 2 give first
                    // 1 and last 1 + min(4, 5) - 1 = 4, so 4 positions are reported. With no
                    // visible rows, last is first - 1 and the count is 0.
                    int last = visibleRowCount == 0 ? first - 1 : rowEndPosition(firstVisibleRow + visibleRowCount - 1);
                    mOnScrollListener.onScroll(StaggeredGridView.this, first, last - first + 1, getTotalPositionCount());
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored; the internal listener installed in the constructor stays on the ListView.
        mOnScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mItemAdapter != null) {
            // Stops listening to the previous adapter so its changes no longer refresh rows.
            mItemAdapter.unregisterDataSetObserver(mItemObserver);
        }
        mItemAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mItemObserver);
            // The RowAdapter reads mItemAdapter on each call, so it always follows the current
            // adapter.
            mRowAdapter = new RowAdapter();
        } else {
            mRowAdapter = null;
        }
        // Passing null clears the list.
        super.setAdapter(mRowAdapter);
    }

    @Override
    public Object getItemAtPosition(int position) {
        int headers = getHeaderViewsCount();
        if (position < headers) {
            // Header positions are left to the ListView.
            return super.getItemAtPosition(position);
        }
        int item = position - headers;
        if (mItemAdapter != null && item < mItemAdapter.getCount()) {
            return mItemAdapter.getItem(item);
        }
        // Footer positions and positions past the items give null.
        return null;
    }

    private int getItemCount() {
        return mItemAdapter == null ? 0 : mItemAdapter.getCount();
    }

    private int getRowCount() {
        // Rounds up: 5 items in 2 columns make 3 rows.
        return (getItemCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
    }

    private int getTotalPositionCount() {
        return getHeaderViewsCount() + getItemCount() + getFooterViewsCount();
    }

    /** 列表的第 row 行里第一个条目的位置 */
    private int rowStartPosition(int row) {
        int headers = getHeaderViewsCount();
        if (row < headers) {
            return row;
        }
        int r = row - headers;
        if (r < getRowCount()) {
            return headers + r * COLUMN_COUNT;
        }
        // Rows after the item rows are footers, one position each. With 1 header, 5 items and 3
        // item rows, list row 4 is position 1 + 5 + 0 = 6.
        return headers + getItemCount() + (r - getRowCount());
    }

    /** 列表的第 row 行里最后一个条目的位置 */
    private int rowEndPosition(int row) {
        int headers = getHeaderViewsCount();
        if (row < headers) {
            return row;
        }
        int r = row - headers;
        if (r < getRowCount()) {
            // The last row may be short: with 5 items, row 2 ends at item min(6, 5) - 1 = 4.
            return headers + Math.min(r * COLUMN_COUNT + COLUMN_COUNT, getItemCount()) - 1;
        }
        return headers + getItemCount() + (r - getRowCount());
    }

    private void performCellClick(View cell, int itemPosition) {
        int position = getHeaderViewsCount() + itemPosition;
        // The position includes headers, so item 3 with one header is reported as position 4,
        // matching getItemAtPosition.
        super.performItemClick(cell, position, mItemAdapter.getItemId(itemPosition));
    }

    /** 行里没有条目的格子 */
    private static class EmptyCell extends View {
        EmptyCell(Context context) {
            super(context);
        }
    }

    /**
     * 每行一个横向 LinearLayout，格子等宽，行本身不可点，点击由格子处理。
     */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getRowCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // With every row disabled, the ListView neither selects nor clicks a row; the cells
            // handle clicks.
            return false;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowLayout;
            // The row keeps its cells between uses, and the existing children are offered back to
            // the item adapter below.
            if (convertView instanceof LinearLayout) {
                rowLayout = (LinearLayout) convertView;
            } else {
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setBaselineAligned(false);
                rowLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            int count = getItemCount();
            // Cells go back as convertView only when the item adapter has one view type; otherwise
            // a recycled cell could be of the wrong type.
            boolean reuseCells = mItemAdapter.getViewTypeCount() == 1;
            for (int c = 0; c < COLUMN_COUNT; c++) {
                final int itemPosition = row * COLUMN_COUNT + c;
                View old = c < rowLayout.getChildCount() ? rowLayout.getChildAt(c) : null;
                View cell;
                if (itemPosition < count) {
                    // Placeholders and empty slots are never passed as convertView.
                    View convertCell = (old == null || old instanceof EmptyCell || !reuseCells) ? null : old;
                    cell = mItemAdapter.getView(itemPosition, convertCell, rowLayout);
                    // A new listener is set on every bind, so the cell reports the item it now
                    // shows.
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performCellClick(v, itemPosition);
                        }
                    });
                } else {
                    // Slots past the last item get a placeholder, so the other cells keep their
                    // equal width.
                    cell = old instanceof EmptyCell ? old : new EmptyCell(getContext());
                }
                // Equal-width columns come from width 0 and weight 1; the cell's own margins are
                // carried over.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                ViewGroup.LayoutParams cellParams = cell.getLayoutParams();
                if (cellParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) cellParams;
                    lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
                }
                // A different cell replaces the old child in slot c. A cell still attached
                // elsewhere is detached first, since a view can have only one parent.
                if (cell != old) {
                    if (old != null) {
                        rowLayout.removeViewAt(c);
                    }
                    if (cell.getParent() != null) {
                        ((ViewGroup) cell.getParent()).removeView(cell);
                    }
                    rowLayout.addView(cell, c, lp);
                } else {
                    // For the same view, only its layout params are refreshed.
                    cell.setLayoutParams(lp);
                }
            }
            return rowLayout;
        }
    }
}
