// Stand-in for the map library's marker click listener, under the letter name the app calls
// (com.google.android.gms.maps.m); not the real library, nothing is drawn.
// a(marker) returns true when it has handled the click itself.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

public interface m {

	boolean a(Marker marker);
}
