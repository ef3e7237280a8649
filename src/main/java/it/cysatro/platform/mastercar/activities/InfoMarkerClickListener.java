package it.cysatro.platform.mastercar.activities;

final class InfoMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

  private final Info_t2_detail activity;

  InfoMarkerClickListener(final Info_t2_detail paramInfoActivity) {
    this.activity = paramInfoActivity;
  }

  /**
   * Always returns true, whatever the selection state.
   */
  @Override
  public boolean onMarkerClick(final com.google.android.gms.maps.model.Marker marker) {
    try {
      this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
    } catch (Exception e) {

    }
    // Clicking the selected marker again hides its info window and clears the selection; otherwise the
    // previous marker hides its info window and the new one shows its own.
    if (this.activity.selectedMarker != null) {
      this.activity.selectedMarker.hideInfoWindow();
      if (this.activity.selectedMarker.equals(marker)) {
        this.activity.selectedMarker = null;
        return true;
      }
    }
    marker.showInfoWindow();
    this.activity.selectedMarker = marker;
    return true;
  }
}
