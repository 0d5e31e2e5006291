/*
 * Provides the expandable-list variant of the base pull-to-refresh list fragment by building a
 * PullToRefreshExpandableListView with the hosting activity as context.
 */
package com.telleria.sfhcore.ui.third_party.refresh;

import android.os.Bundle;
import android.view.LayoutInflater;

public class PullToRefreshExpandableListFragment extends PullToRefreshBaseListFragment<PullToRefreshExpandableListView> {

	@Override
	protected PullToRefreshExpandableListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState) {
		return new PullToRefreshExpandableListView(getActivity());
	}

}
