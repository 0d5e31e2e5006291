package net.pribero.widget.observableScrollView;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Helpers for the scroll-linked header views.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Returns value clamped to [minValue, maxValue].
     */
    public static float getFloat(final float value, final float minValue, final float maxValue) {
        return Math.min(maxValue, Math.max(minValue, value));
    }

    /**
     * Runs the runnable once, after the view's next layout pass.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                runnable.run();
            }
        });
    }
}
