package it.cysatro.platform.mastercar.info;

import com.google.android.gms.maps.l;
import com.google.android.gms.maps.model.i;

/**
 * Opens the detail screen for the marker whose info window was tapped.
 */
final class InfoWindowClickListener implements l {
	final VenueListFragment host;

	@Override
	public final void a(i marker) {
		host.openVenueDetail(host.context, marker);
	}

	InfoWindowClickListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}
}
