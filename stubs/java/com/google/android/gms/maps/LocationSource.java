// Stand-in for the map library's LocationSource, not the real library; nothing is drawn.
// activate(listener) starts the source, which then reports positions to the listener; deactivate()
// stops it.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	// The listener that a location source reports positions to.
	interface OnLocationChangedListener {

		void onLocationChanged(Location location);
	}
}
