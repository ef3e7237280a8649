/*
 * Marker-click handler for the shop map that keeps ShopInfoFragment.defaultMarker as the only
 * marker with an open info window.
 */
package it.cysatro.platform.mastercar.info;

/**
 * Manages markers selection.
 * 
 * 
 */
final class ShopMarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

    /**
     * The ShopInfoFragment instance.
     */
    final ShopInfoFragment owner;

    /**
     * Constructor.
     * 
     * @param shopInfoFragment
     *            The ShopInfoFragment instance
     */
    ShopMarkerClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public boolean onMarkerClick(final com.google.android.gms.maps.model.Marker marker) {
        // Keeps at most one marker in defaultMarker. Tapping the same marker again clears the
        // field, and tapping another one replaces it. Both paths return true.
        if (owner.defaultMarker != null) {
            owner.defaultMarker.hideInfoWindow();
            if (owner.defaultMarker.equals(marker)) {
                owner.defaultMarker = null;
                return true;
            }
        }

        marker.showInfoWindow();
        owner.defaultMarker = marker;

        // Returning true tells the Maps API that the event is consumed, so its default step of
        // centering the camera on the marker and opening the info window does not run; the window
        // is managed above instead.
        return true;
    }
}
