/*
 * Tracks the open info window in selectedMarker: clicking the selected marker closes its window
 * and clears the selection, while clicking another marker swaps the open window.
 */
package it.cysatro.platform.mastercar.activities;

final class SediMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

  private final Sedi_t1_detail activity;

  SediMarkerClickListener(final Sedi_t1_detail paramSediDetailActivity) {
    this.activity = paramSediDetailActivity;
  }

  @Override
  public boolean onMarkerClick(final com.google.android.gms.maps.model.Marker marker) {
    if (this.activity.selectedMarker != null) {
      this.activity.selectedMarker.hideInfoWindow();
      if (this.activity.selectedMarker.equals(marker)) {
        this.activity.selectedMarker = null;
        return true;
      }
    }
    marker.showInfoWindow();
    this.activity.selectedMarker = marker;
    // Returning true consumes the click, so the map skips its default camera move.
    return true;
  }
}
