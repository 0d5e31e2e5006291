package com.telleria.sfhcore.ui.third_party.listviewanimations.itemmanipulation;

import android.view.View;

/**
 * An {@link View.OnTouchListener} that also reports whether a swipe is in progress.
 */
public interface SwipeOnTouchListener extends View.OnTouchListener {


    /**
     * Returns true when a swipe is occurring, false otherwise 
     */
    public boolean isSwiping();
}
