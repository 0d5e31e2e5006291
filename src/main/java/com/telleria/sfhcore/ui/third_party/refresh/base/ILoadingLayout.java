/*
 * Setters for a pull-to-refresh loading layout: its text typeface, loading drawable, and the
 * labels shown for the pull, release, refreshing and last-updated states.
 */
package com.telleria.sfhcore.ui.third_party.refresh.base;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

}
