/*
 * Tap handler on ShopInfoFragment that opens the def_facebook resource address in a browser or in
 * another app that handles it.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import it.cysatro.platform.mastercar.R;

/**
 * Listener that allows to directly access the Facebook page of the shop.
 * 
 * 
 */
final class DefaultFacebookClickListener implements View.OnClickListener {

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
    DefaultFacebookClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public void onClick(final View view) {
        String url = owner.getResources().getString(R.string.def_facebook);
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }
        final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Fragment.startActivity needs the fragment to be attached to its activity at tap time.
        owner.startActivity(webIntent);
    }

}
