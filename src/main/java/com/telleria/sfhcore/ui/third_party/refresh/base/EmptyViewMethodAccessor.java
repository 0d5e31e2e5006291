/*
 * Contract for views that offer both a public and an internal empty-view setter.
 */
package com.telleria.sfhcore.ui.third_party.refresh.base;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);
}
