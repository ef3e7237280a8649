package it.cysatro.platform.mastercar.info;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ServicePullToRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final ServiceListFragment owner;

	/**
	 * Fetches again when online. Offline the current list is kept and the refresh is completed.
	 */
	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (owner.connectivityChecker.isConnected()) {
			owner.fetchServices();
		} else {
			owner.listView.onRefreshComplete();
		}
	}

	ServicePullToRefreshListener(ServiceListFragment adapter) {
		owner = adapter;
	}
}
