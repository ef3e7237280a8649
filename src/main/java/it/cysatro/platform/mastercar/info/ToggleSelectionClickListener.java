/*
 * Drawer button handler: the button's selected state records whether it last opened the left
 * drawer, and each click flips that state and closes or opens the drawer to match.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;

final class ToggleSelectionClickListener implements View.OnClickListener {
	final VenueListFragment host;

	ToggleSelectionClickListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	@Override
	public final void onClick(View v) {
		if (host.drawerToggle.isSelected()) {
			host.drawerToggle.setSelected(false);
			host.drawerLayout.closeDrawer(host.leftDrawer);
		} else {
			host.drawerToggle.setSelected(true);
			host.drawerLayout.openDrawer(host.leftDrawer);
		}
	}
}
