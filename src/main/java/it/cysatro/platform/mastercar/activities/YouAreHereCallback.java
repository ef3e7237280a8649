/*
 * Serves as a map location source that reports one fixed position, built from the coordinates
 * given at construction, to whichever listener the map passes to activate. Nothing pushes later
 * updates, so each activation with a listener reports that position once.
 */
package it.cysatro.platform.mastercar.activities;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;

import it.cysatro.platform.mastercar.R;

final class YouAreHereCallback implements LocationSource {
    private LocationSource.OnLocationChangedListener listener;
    final Sedi_t1_detail activity;
    
    private final Double latitude;
    private final Double longitude;

    YouAreHereCallback(Sedi_t1_detail activity, Double latitude, Double longitude) {
        this.activity = activity;

        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void deactivate() {
        // Drops the stored reference; a later call to activate stores a new one.
        this.listener = null;
    }

    @Override
    public final void activate(LocationSource.OnLocationChangedListener listener) {
        this.listener = listener;

        if (this.listener != null) {
            // Reports a fixed location built from the given coordinates
            Location loc = new Location(activity.getResources().getString(R.string.you_are_here));
            // Both coordinates must be non-null, since unboxing a null Double here throws a
            // NullPointerException.
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);
            // Location accuracy is in meters, so the point is reported as accurate to within 100
            // m.
            loc.setAccuracy(100f);
            this.listener.onLocationChanged(loc);
        }
    }
}
