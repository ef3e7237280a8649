/*
 * Tap handler on ShopInfoFragment that starts an email to the fixed default address in the
 * def_contact_email resource. It offers a chooser of mail apps and shows a short toast when none
 * exists.
 */
package it.cysatro.platform.mastercar.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

/**
 * Listener that handles shop email contact.
 * 
 * 
 */
final class DefaultEmailClickListener implements View.OnClickListener {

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
    DefaultEmailClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public void onClick(final View view) {
        // The address comes from resources, not from AppConfig or server data, so it never changes
        // at runtime.
        final String mail = owner.getResources().getString(
                R.string.def_contact_email);
        // Only the recipient is set; no subject or body is added.
        final Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to mail-capable apps instead of every app
        // that accepts plain text.
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL takes a String array of recipients. A single String in this extra is not
        // read as a recipient list.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { mail });
        try {
            // The chooser is shown on every tap. ActivityNotFoundException means no app accepts
            // the intent, and it is reported with a toast instead of crashing.
            owner.startActivity(Intent.createChooser(
                    emailIntent,
                    owner.getResources().getString(
                            R.string.app_mail_chooser)));
        } catch (ActivityNotFoundException e) {
            // getActivity must be non-null, so the fragment has to be attached when the tap
            // arrives; owner.startActivity above has the same need.
            Toast.makeText(
                    owner.getActivity().getApplicationContext(),
                    owner.getResources().getString(
                            R.string.no_mail_app_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
