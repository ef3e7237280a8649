package it.cysatro.platform.mastercar.activities;

import com.google.android.gms.maps.model.LatLngBounds;

import it.cysatro.platform.mastercar.R;

final class BoundsCameraCallback implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {
    final Sedi_t1_detail activity;
    
    private final LatLngBounds bounds;

    /**
     * The bounds are only stored here; they take effect when onMapLoaded() runs.
     */
    BoundsCameraCallback(Sedi_t1_detail activity, LatLngBounds bounds) {
        this.activity = activity;

        this.bounds = bounds;
    }

    @Override
    public final void onMapLoaded() {
        // Fits the camera to the bounds once, then unregisters this callback
        activity.map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, activity.getResources().getInteger(R.integer.map_padding)));
        activity.map.setOnMapLoadedCallback(null);
    }
}
