// Stand-in for the map library's MapView, not the real library: an empty FrameLayout (draws no
// map) that makes and hands out the GoogleMap keeping the map's state, and gives it its size.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private GoogleMap map;
	private boolean resumed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap();
			map.setSize(getWidth(), getHeight());
		}
	}

	public void onResume() {
		resumed = true;
	}

	public void onDestroy() {
		resumed = false;
		map = null;
	}

	// Nothing is cached by a map that draws nothing, so there is nothing to free.
	public void onLowMemory() {
	}

	// Null before onCreate and after onDestroy.
	public GoogleMap getMap() {
		return map;
	}

	public boolean isResumed() {
		return resumed;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (map != null) {
			map.setSize(w, h);
		}
	}
}
