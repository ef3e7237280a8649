// Stand-in for the map library's location source, under the letter name the app calls
// (com.google.android.gms.maps.o); not the real library, nothing is drawn.
// a(listener) activates the source, which then reports positions to the listener; a() deactivates it.
package com.google.android.gms.maps;

public interface o {

	void a(p listener);

	void a();
}
