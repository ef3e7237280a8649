/*
 * Expand-button listener that passes each tap to the static ShopInfoFragment.openDetail for its
 * fragment.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;

/**
 * Listener of the expand button: opens the shop on the map screen.
 * 
 * 
 */
final class ExpandMapClickListener implements View.OnClickListener {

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
     ExpandMapClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    /**
     * owner.getActivity() must be non-null, so the fragment must still be attached when the button
     * is pressed.
     */
    @Override
    public void onClick(final View view) {
        // Every press opens the map screen with the shop's position, name and address, started
        // from the application context.
        ShopInfoFragment.openDetail(owner, owner.getActivity()
                .getApplicationContext());
    }

}
