/*
 * Keeps at most one info window open, tracked in host.marker.
 */
package it.cysatro.platform.mastercar.info;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

	final VenueListFragment host;

	MarkerClickListener(VenueListFragment venueListFragment) {
		host = venueListFragment;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		if (host.marker != null) {
			host.marker.hideInfoWindow();
			// Tapping the marker whose window is open just closes it.
			if (host.marker.equals(marker)) {
				host.marker = null;
				return true;
			}
		}
		marker.showInfoWindow();
		host.marker = marker;
		// Returning true stops the map's own camera move and window opening.
		return true;
	}
}
