// Stand-in for the map library's UiSettings, not the real library: keeps the map's on-screen
// controls as switched by the app; nothing is drawn.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled = true;
	private boolean compassEnabled = true;
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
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
