// Stand-in for the map library's UiSettings, not the real library: keeps the map's on-screen
// controls as switched by the app; nothing is drawn.
// The app calls these switches only by letter: b() follows turning my-location on and is read as
// hiding the my-location button (the screens have their own locate button); a() and c() run on
// every resume and are read as turning off the compass and the zoom controls.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled = true;
	private boolean compassEnabled = true;
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void a() {
		compassEnabled = false;
	}

	public void b() {
		myLocationButtonEnabled = false;
	}

	public void c() {
		zoomControlsEnabled = false;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
