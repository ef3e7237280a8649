/*
 * Map-loaded callback for Info_t2_detail that fits the camera to a fixed set of bounds once the
 * map has been drawn.
 */
package it.cysatro.platform.mastercar.activities;

import com.google.android.gms.maps.model.LatLngBounds;

import it.cysatro.platform.mastercar.R;

/* Callback chiamata una volta: sposta la mappa sui limiti e poi si rimuove */
class InfoMapLoadedCallback implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {

  private final Info_t2_detail activity;
  private final LatLngBounds   bounds;

  /**
   * The bounds are fixed when the callback is built, so different bounds need a new instance.
   */
  InfoMapLoadedCallback(final Info_t2_detail paramInfoActivity, final LatLngBounds latLngBounds) {
    this.activity = paramInfoActivity;
    this.bounds = latLngBounds;
  }

  /*
   * Animate the map to the given bounds
   */
  @Override
  public void onMapLoaded() {
    // newLatLngBounds with padding needs the map to have a size, which is why this waits for the
    // loaded event. The padding is the map_padding integer resource, in pixels, applied on each
    // side.
    this.activity.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds,
        this.activity.getResources().getInteger(R.integer.map_padding)));
    // activity.googleMap must still be non-null when this runs.
    this.activity.googleMap.setOnMapLoadedCallback(null);
  }
}
