// Stand-in for the map library's info window click listener, under the letter name the app calls
// (com.google.android.gms.maps.l); not the real library, nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface l {

	void a(Marker marker);
}
