/*
 * Feeds the map a single fixed position chosen at construction instead of live device fixes: when
 * the map activates this source, it pushes one Location built from the stored coordinates, and no
 * further updates follow.
 */
package it.cysatro.platform.mastercar.activities;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;

import it.cysatro.platform.mastercar.R;

class InfoLocationSourceListener implements LocationSource {

  private final Info_t2_detail activity;

  InfoLocationSourceListener(final Info_t2_detail paramInfoActivity,
      final Double paramLatitude, final Double paramLongitude) {
    this.activity = paramInfoActivity;
    this.latitude = paramLatitude;
    this.longitude = paramLongitude;
  }

  /**
   * Holds the target passed to activate(target); deactivate() clears it again.
   */
  private LocationSource.OnLocationChangedListener target;
  private final Double latitude;
  private final Double longitude;

  @Override
  public void deactivate() {
    this.target = null;
  }

  @Override
  public void activate(final LocationSource.OnLocationChangedListener target) {
    this.target = target;
    if (this.target != null) {
      // The Location's provider is the you_are_here string and its accuracy is 100 metres; both
      // coordinates must be non-null, since unboxing a null Double here throws.
      Location location = new Location(this.activity.getResources().getString(R.string.you_are_here));
      location.setLatitude(this.latitude);
      location.setLongitude(this.longitude);
      location.setAccuracy(100);
      this.target.onLocationChanged(location);
    }
  }
}
