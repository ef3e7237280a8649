// Stand-in for the map library's callback for when the map has been laid out, under the letter
// name the app calls (com.google.android.gms.maps.k); not the real library, nothing is drawn.
// GoogleMap calls a() once its MapView has a size, so bounds can then be fitted.
package com.google.android.gms.maps;

public interface k {

	void a();
}
