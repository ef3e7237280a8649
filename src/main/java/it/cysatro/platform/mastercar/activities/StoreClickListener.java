/*
 * Click listener that opens the current venue's extra field as a web address.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the venue's web site (its online store) in the browser.
 */
final class StoreClickListener implements View.OnClickListener {

    // variables -----------------------------------------------------------------------------------
	final Sedi_t1_detail activity;

    // constructors --------------------------------------------------------------------------------
    StoreClickListener(Sedi_t1_detail _activity) {
        activity = _activity;
    }

    // overrides -----------------------------------------------------------------------------------
    @Override
    public final void onClick(View view) {
        // Read on each tap, so it follows whichever sedeItem the activity holds at that moment;
        // the value must be non-null.
        String site = activity.sedeItem.getExtra();
        if (!site.startsWith("https://") && !site.startsWith("http://")) {
            site = "http://" + site;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(site)));
    }
}
