/*
 * Plugs StaggeredGridView into a pull-to-refresh base class by creating the grid and saying when a
 * pull may start at either end. A pull from the start is allowed when the grid is empty or its
 * first child is at or below the top padding. A pull from the end is allowed when the grid is
 * empty or its last child's bottom is within the bottom padding.
 */
package net.pribero.widget.staggered;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;

/**
 * 可下拉刷新、上拉加载的 StaggeredGridView。
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are passed on, so attributes from the layout apply to the inner grid.
        StaggeredGridView gridView = new StaggeredGridView(context, attrs);
        // 不沿用外层的 id
        gridView.setId(android.R.id.list);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        StaggeredGridView gridView = getRefreshableView();
        if (gridView.getCount() == 0) {
            return true;
        }
        if (gridView.getFirstVisiblePosition() == 0) {
            View firstChild = gridView.getChildAt(0);
            // With no first child laid out, the grid counts as at the top.
            return firstChild == null || firstChild.getTop() >= gridView.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        StaggeredGridView gridView = getRefreshableView();
        int count = gridView.getCount();
        if (count == 0) {
            return true;
        }
        if (gridView.getLastVisiblePosition() == count - 1) {
            View lastChild = gridView.getChildAt(gridView.getChildCount() - 1);
            // The bottom edge is compared against the height minus the bottom padding.
            return lastChild == null || lastChild.getBottom() <= gridView.getHeight() - gridView.getPaddingBottom();
        }
        return false;
    }
}
