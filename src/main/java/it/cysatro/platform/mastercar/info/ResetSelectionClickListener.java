/*
 * On click, when online, clears the pending category ids, deselects every category, refreshes the
 * list and calls startVenueFetch() to reload venues; offline it only shows the no-internet toast
 * and leaves the selection as it is.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

final class ResetSelectionClickListener implements View.OnClickListener {

	final VenueListFragment host;

	ResetSelectionClickListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	@Override
	public final void onClick(View v) {

		if (host.networkChecker.isConnected()) {
			host.pendingList.clear();
			for (int i = 0; i < host.categories.size(); i++) {
				host.categories.get(i).setSelected(false);
			}
			host.adapter.notifyDataSetChanged();
			host.startVenueFetch();
		} else {
			Toast.makeText(host.context.getApplicationContext(),
					host.context.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
					.show();
		}
	}
}
