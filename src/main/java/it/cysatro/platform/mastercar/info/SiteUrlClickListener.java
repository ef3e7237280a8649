/*
 * Click listener that opens the address held in ShopInfoFragment.siteUrl, read at tap time.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Listener that opens the shop website in a browser or in appropriate
 * application.
 * 
 * 
 */
final class SiteUrlClickListener implements View.OnClickListener {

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
    SiteUrlClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public void onClick(final View view) {
        String url = owner.siteUrl;
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            url = "http://" + url;
        }
        final Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        owner.startActivity(webIntent);
    }

}
