package com.telleria.sfhcore.ui.third_party.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

/**
 * A callback interface that is used to notify about dismissed items which should be deleted.
 */
public interface OnDismissCallback {

    /**
     * Called when the a swiped item should be dismissed.
     *
     * @param listView              The originating list view.
     * @param reverseSortedPositions An array of positions to dismiss.
     */
    void onDismiss(AbsListView listView, final int[] reverseSortedPositions);
}
