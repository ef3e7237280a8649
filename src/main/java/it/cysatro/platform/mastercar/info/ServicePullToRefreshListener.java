package it.cysatro.platform.mastercar.info;

final class ServicePullToRefreshListener implements com.handmark.pulltorefresh.library.l {

	final ServiceListFragment owner;

	/**
	 * Fetches again when online. Offline the current list is kept and listView.i() is called.
	 */
	@Override
	public final void a() {
		if (owner.connectivityChecker.isConnected()) {
			owner.fetchServices();
		} else {
			owner.listView.i();
		}
	}

	ServicePullToRefreshListener(ServiceListFragment adapter) {
		owner = adapter;
	}
}
