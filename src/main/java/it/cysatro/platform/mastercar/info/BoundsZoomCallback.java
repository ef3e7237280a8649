package it.cysatro.platform.mastercar.info;

import com.google.android.gms.maps.model.LatLngBounds;

import it.cysatro.platform.mastercar.R;

/**
 * Moves the map camera so that the given bounds are fully visible.
 * 
 * 
 */
final class BoundsZoomCallback implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {

    /**
     * The ShopInfoFragment instance.
     */
    final ShopInfoFragment owner;

    /**
     * the map bounds.
     */
    private final LatLngBounds bounds;

    /**
     * Constructor.
     * 
     * @param shopInfoFragment
     *            The ShopInfoFragment instance
     * @param boundary
     *            The LatLngBounds to fit on the map
     */
    BoundsZoomCallback(final ShopInfoFragment shopInfoFragment,
            final LatLngBounds boundary) {
        owner = shopInfoFragment;
        bounds = boundary;
    }

    @Override
    public void onMapLoaded() {
        // The padding from R.integer.map_padding keeps the bounds away from the map edges.
        owner.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(
                bounds,
                owner.getResources().getInteger(R.integer.map_padding)));
        owner.googleMap.setOnMapLoadedCallback(null);
    }

}
