// Stand-in for the map library's MapsInitializer, not the real library: records that the maps
// were initialized, which BitmapDescriptorFactory needs; nothing is drawn.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private static boolean initialized;

	private MapsInitializer() {
	}

	public static void initialize(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
