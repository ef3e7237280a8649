// Stand-in for the map library's GoogleMap, a renderer that draws nothing, not the real library:
// it keeps the markers, lines, camera (target, bounds), my-location state and the listeners the
// app sets, so the app's code runs and a run can read them back.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();

	private LatLng cameraTarget;
	private LatLngBounds cameraBounds;
	private int cameraPadding;
	private boolean cameraAnimated;

	private boolean myLocationEnabled;
	private Location myLocation;
	private LocationSource locationSource;
	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};

	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapLoadedCallback onMapLoadedCallback;
	private Marker infoWindowMarker;
	private View infoWindow;

	private int width;
	private int height;

	GoogleMap() {
	}

	// The size of the MapView, given by it on layout; a fresh size runs the map-loaded callback.
	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// The callback runs on every positive size while it is set, not just once after the first
		// render as in the library.
		if (width > 0 && height > 0 && onMapLoadedCallback != null) {
			onMapLoadedCallback.onMapLoaded();
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		polylines.add(polyline);
		return polyline;
	}

	public void clear() {
		if (infoWindowMarker != null) {
			hideInfoWindow(infoWindowMarker);
		}
		markers.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		apply(update, false);
	}

	public void animateCamera(CameraUpdate update) {
		apply(update, true);
	}

	private void apply(CameraUpdate update, boolean animated) {
		if (update.target != null) {
			cameraTarget = update.target;
			cameraBounds = null;
			cameraPadding = 0;
		} else {
			// Fitting bounds needs the map's size, as with the library.
			if (width == 0 || height == 0) {
				throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
			}
			cameraTarget = update.bounds.getCenter();
			cameraBounds = update.bounds;
			cameraPadding = update.padding;
		}
		cameraAnimated = animated;
	}

	// Turns the my-location layer on, activating the location source, or off, deactivating it and
	// dropping the position.
	public void setMyLocationEnabled(boolean enabled) {
		// With no source set, no position ever arrives here; the library falls back to its own
		// location provider.
		if (enabled != myLocationEnabled && locationSource != null) {
			if (enabled) {
				locationSource.activate(locationListener);
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
		if (!enabled) {
			myLocation = null;
		}
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(locationListener);
		}
	}

	public Location getMyLocation() {
		return myLocationEnabled ? myLocation : null;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The listener is only kept, and nothing here calls it; the library calls it when a marker is
	 * tapped.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	// Sets (or with null clears) the callback run when the map has been laid out.
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	// Used by Marker.remove.
	public void removeMarker(Marker marker) {
		if (infoWindowMarker == marker) {
			hideInfoWindow(marker);
		}
		markers.remove(marker);
	}

	// Used by Polyline.remove.
	public void removePolyline(Polyline polyline) {
		polylines.remove(polyline);
	}

	// Used by Marker.showInfoWindow: one window is open at a time, built by the adapter if set.
	public void showInfoWindow(Marker marker) {
		if (infoWindowMarker != null && infoWindowMarker != marker) {
			infoWindowMarker.setInfoWindowShown(false);
		}
		// If the adapter is unset or gives null from both calls, no window view is kept; the
		// library then draws its default window with the title and snippet.
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		infoWindow = view;
		infoWindowMarker = marker;
		marker.setInfoWindowShown(true);
	}

	// Used by Marker.hideInfoWindow.
	public void hideInfoWindow(Marker marker) {
		marker.setInfoWindowShown(false);
		if (infoWindowMarker == marker) {
			infoWindowMarker = null;
			infoWindow = null;
		}
	}

	// Read-back of the kept state.

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public LatLngBounds getCameraBounds() {
		return cameraBounds;
	}

	public int getCameraPadding() {
		return cameraPadding;
	}

	public boolean isCameraAnimated() {
		return cameraAnimated;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	public OnInfoWindowClickListener getOnInfoWindowClickListener() {
		return onInfoWindowClickListener;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	public View getInfoWindow() {
		return infoWindow;
	}

	// Builds a marker's info window: getInfoWindow(marker) is asked for the whole window first,
	// then getInfoContents(marker) for its contents.
	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	// Run once the map has been laid out, so bounds can then be fitted.
	public interface OnMapLoadedCallback {

		void onMapLoaded();
	}

	public interface OnInfoWindowClickListener {

		void onInfoWindowClick(Marker marker);
	}

	// onMarkerClick(marker) returns true when it has handled the click itself.
	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}
}
