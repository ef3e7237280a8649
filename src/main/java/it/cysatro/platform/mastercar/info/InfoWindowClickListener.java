/*
 * Forwards a tap on a marker's info window to VenueListFragment.openVenueDetail, passing the host,
 * its context and the tapped marker.
 */
package it.cysatro.platform.mastercar.info;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
	final VenueListFragment host;

	@Override
	public final void onInfoWindowClick(Marker marker) {
		VenueListFragment.openVenueDetail(host, host.context, marker);
	}

	InfoWindowClickListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}
}
