// Stand-in for the map library's listener that a location source reports positions to, under the
// letter name the app calls (com.google.android.gms.maps.p); not the real library, nothing is drawn.
package com.google.android.gms.maps;

import android.location.Location;

public interface p {

	void a(Location location);
}
