package it.cysatro.platform.mastercar.info;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;

import it.cysatro.platform.mastercar.R;

/**
 * Sets the "You Are here" location on the map.
 * 
 * 
 */
final class UserLocationCallback implements LocationSource {

    /**
     * The ShopInfoFragment instance.
     */
    final ShopInfoFragment owner;

    /**
     * The latitude of the user.
     */
    private final Double latitude;

    /**
     * The longitude of the user.
     */
    private final Double longitude;

    /**
     * The "You Are Here" target.
     */
    private LocationSource.OnLocationChangedListener locationTarget;

    /**
     * Constructor.
     * 
     * @param shopInfoFragment
     *            The ShopInfoFragment instance
     * @param lat
     *            The latitude of the user
     * @param lon
     *            The longitude of the user
     */
    UserLocationCallback(final ShopInfoFragment shopInfoFragment, final Double lat,
            final Double lon) {
        owner = shopInfoFragment;
        latitude = lat;
        longitude = lon;
    }

    @Override
    public void deactivate() {
        locationTarget = null;
    }

    @Override
    public void activate(final LocationSource.OnLocationChangedListener target) {
        // The target is stored before the null check, so a null target replaces any earlier one
        // and nothing is drawn.
        locationTarget = target;

        if (locationTarget != null) {
            // The localized "you are here" text becomes the provider name of the drawn location.
            final Location locationToDraw = new Location(owner
                    .getResources().getString(
                            R.string.you_are_here));
            // latitude and longitude are unboxed from Double here, so both must be non-null or
            // this throws NullPointerException.
            locationToDraw.setLatitude(latitude);
            locationToDraw.setLongitude(longitude);
            // Location accuracy is in metres, so the drawn position gets a 100 m radius.
            locationToDraw.setAccuracy(100);

            locationTarget.onLocationChanged(locationToDraw);
        }
    }

}
