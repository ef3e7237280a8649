// Stand-in for the map library's BitmapDescriptor, not the real library: keeps which marker image
// was asked for (a drawable resource id, or 0 for the default pin); nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
