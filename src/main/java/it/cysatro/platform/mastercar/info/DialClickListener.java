/*
 * Opens the phone dialer with the owner's phoneNumber on click, or shows a short toast when no app
 * can take the dial intent.
 */
package it.cysatro.platform.mastercar.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

/**
 * Manages shop phone number.
 * 
 * 
 */
final class DialClickListener implements View.OnClickListener {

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
    DialClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public void onClick(final View view) {
        try {
            final String number = owner.phoneNumber;
            // ACTION_DIAL only fills in the dialer and does not place the call; the number becomes
            // a tel: URI, e.g. 555123 gives tel:555123.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            owner.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed activity resolves the dial intent.
            Toast.makeText(
                    owner.getActivity().getApplicationContext(),
                    owner.getResources().getString(
                            R.string.no_call_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
