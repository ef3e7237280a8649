package it.cysatro.platform.mastercar.info;

import android.view.View;

/**
 * Listener that manages refresh button presses.
 * 
 * 
 */
final class RefreshClickListener implements View.OnClickListener {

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
     RefreshClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public void onClick(final View view) {
        // Every press starts a new load with the application context. Repeated presses are not
        // merged here.
        ShopInfoFragment.openDetail(owner, owner.getActivity()
                .getApplicationContext());
    }

}
