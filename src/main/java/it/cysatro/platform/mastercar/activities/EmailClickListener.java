/*
 * Opens a mail composer, through a system chooser, addressed to the address shown in a
 * Sedi_t1_detail text view, and shows a long toast when no app can take the request.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.widgets.AutoScrollingTextView;

final class EmailClickListener implements android.view.View.OnClickListener {

    // variables -----------------------------------------------------------------------------------
	final Sedi_t1_detail activity;

    // variables -----------------------------------------------------------------------------------
    private final AutoScrollingTextView emailView;

    // constructors --------------------------------------------------------------------------------
    EmailClickListener(Sedi_t1_detail _activity, AutoScrollingTextView _emailView) {
        activity = _activity;
        this.emailView = _emailView;
    }

    // overrides -----------------------------------------------------------------------------------
    @Override
    public final void onClick(View view) {
        // The address is read at click time, so it follows whatever text the view holds at that
        // moment.
        String mail = emailView.getText().toString();
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle mail messages.
        email.setType("message/rfc822");
        // EXTRA_EMAIL expects an array of recipients; here it holds just the one address.
        email.putExtra(Intent.EXTRA_EMAIL,new String[]{mail});
        try {
            activity.startActivity(Intent.createChooser(email, activity.getResources().getString(R.string.app_mail_chooser)));
        } catch (ActivityNotFoundException e) {
           Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.no_mail_app_supported),Toast.LENGTH_LONG).show();
        }
    }
}
