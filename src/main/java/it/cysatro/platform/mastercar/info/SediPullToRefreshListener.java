package it.cysatro.platform.mastercar.info;

final class SediPullToRefreshListener implements com.handmark.pulltorefresh.library.l {

	final VenueListFragment host;

	SediPullToRefreshListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	/**
	 * Pull-to-refresh drops all category filters and fetches categories again. When offline the
	 * selection is kept as it is.
	 */
	@Override
	public final void a() {
		if (host.networkChecker.isConnected()) {
			host.pendingList.clear();
			for (int i = 0; i < host.categories.size(); i++) {
				host.categories.get(i).setSelected(false);
			}
			host.adapter.notifyDataSetChanged();
			host.startCategoryFetch();
		} else {
			host.listView.i();
		}
	}
}
