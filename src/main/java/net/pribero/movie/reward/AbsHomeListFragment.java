/*
 * Serves as the base for list pages that sit under a header whose height follows scrolling. It
 * stores the header height and can record a starting scroll offset in the arguments. Scroll
 * callbacks from the observable list are routed to the subclass's updateFlexibleSpace, but only
 * while a view exists. It also offers helpers to scroll the view whose id is scroll, jump back to
 * the first row and start another activity.
 */
package net.pribero.movie.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import net.pribero.R;
import net.pribero.widget.observableScrollView.ObservableListView;
import net.pribero.widget.observableScrollView.ObservableScrollViewCallbacks;
import net.pribero.widget.observableScrollView.ScrollState;
import net.pribero.widget.observableScrollView.Scrollable;

public  abstract class AbsHomeListFragment<S extends Scrollable> extends Fragment implements ObservableScrollViewCallbacks {

    public static final String ARG_SCROLL_Y = "ARG_SCROLL_Y";
    protected ObservableListView listView;
    public int mFlexibleSpaceHeight;

    /**
     * A negative offset stores no arguments at all, so subclasses see no ARG_SCROLL_Y key and
     * start from the top.
     */
    public void setArguments(int scrollY) {
        if (0 <= scrollY) {
            Bundle args = new Bundle();
            args.putInt(ARG_SCROLL_Y, scrollY);
            setArguments(args);
        }
    }

    public void setFlexibleSpaceHeight(int mFlexibleSpaceHeight) {
        this.mFlexibleSpaceHeight = mFlexibleSpaceHeight;
    }

    /**
     * Scrolls the view whose id is scroll straight to scrollY; nothing happens before the view is
     * created or when that view is absent.
     */
    public void setScrollY(int scrollY, int threshold) {
        View view = getView();
        if (view != null) {
            Scrollable scrollView = (Scrollable) view.findViewById(R.id.scroll);
            if (scrollView != null) {
                scrollView.scrollVerticallyTo(scrollY);
            }
        }
    }

    protected abstract void updateFlexibleSpace(int scrollY, View view);

    protected void updateFlexibleSpace(int scrollY) {
        updateFlexibleSpace(scrollY, getView());
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Scroll events can arrive when the fragment has no view, so they are dropped then instead
        // of reaching updateFlexibleSpace with null.
        if(getView() != null) {
            updateFlexibleSpace(scrollY, getView());
        }
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Returns null without a view; the cast to S is unchecked, so the view whose id is scroll must
     * really be of type S.
     */
    protected S getScrollable() {
        View view = getView();
        return view == null ? null : (S) view.findViewById(R.id.scroll);
    }
    /**
     * The bundle travels nested under the "intentData" extra rather than as top-level extras, and
     * the fragment must be attached to an activity.
     */
    public  void goToOthers(Class<?> cls,Bundle bundle) {
        Intent intent = new Intent(getActivity(),cls);
        intent.putExtra("intentData",bundle);
        getActivity().startActivity(intent);
    }


    public void setListViewFirst(){
        // listView is assigned by subclasses; before that this does nothing.
        if (listView!=null){
            listView.setSelection(0);
        }
    }
}
