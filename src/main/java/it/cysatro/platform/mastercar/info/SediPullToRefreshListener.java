/*
 * Pull-to-refresh handler for the venue screen: when online it clears the pending category ids and
 * every category's selection, then calls startCategoryFetch().
 */
package it.cysatro.platform.mastercar.info;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SediPullToRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final VenueListFragment host;

	SediPullToRefreshListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (host.networkChecker.isConnected()) {
			host.pendingList.clear();
			for (int i = 0; i < host.categories.size(); i++) {
				host.categories.get(i).setSelected(false);
			}
			host.adapter.notifyDataSetChanged();
			host.startCategoryFetch();
		} else {
			// Offline, the refresh is completed at once so the indicator stops and the current
			// data stays.
			host.listView.onRefreshComplete();
		}
	}
}
