/*
 * Plain-list counterpart of the expandable variant: it hands the base fragment a
 * PullToRefreshListView built from the activity, without using the inflater or saved state.
 */
package com.telleria.sfhcore.ui.third_party.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshListFragment extends PullToRefreshBaseListFragment<PullToRefreshListView> {

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshListView(getActivity());
	}

}
