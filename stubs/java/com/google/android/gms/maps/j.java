// Stand-in for the map library's info window adapter, under the letter name the app calls
// (com.google.android.gms.maps.j); not the real library, and nothing is drawn.
// GoogleMap asks a(marker) for the whole window first, then b(marker) for its contents.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;

public interface j {

	View a(Marker marker);

	View b(Marker marker);
}
