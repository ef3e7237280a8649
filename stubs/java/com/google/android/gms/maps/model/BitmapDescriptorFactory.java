// Stand-in for the map library's BitmapDescriptorFactory, not the real library: hands out
// descriptors that keep the image asked for; nothing is drawn.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		checkInitialized();
		return new BitmapDescriptor(resourceId);
	}

	public static BitmapDescriptor defaultMarker() {
		checkInitialized();
		return new BitmapDescriptor(0);
	}

	// As with the library, the maps must be initialized before icons are made.
	private static void checkInitialized() {
		if (!MapsInitializer.isInitialized()) {
			throw new IllegalStateException("BitmapDescriptorFactory is not initialized");
		}
	}
}
