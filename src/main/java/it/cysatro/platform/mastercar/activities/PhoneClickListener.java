/*
 * Opens the dialer with the number shown in a Sedi_t1_detail text view, and shows a short toast
 * when no app can handle the dial request.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.widgets.AutoScrollingTextView;

final class PhoneClickListener implements android.view.View.OnClickListener {
	
	// variables -----------------------------------------------------------------------------------
	final Sedi_t1_detail activity;

    // variables -----------------------------------------------------------------------------------
    private final AutoScrollingTextView phoneView;

    // constructors --------------------------------------------------------------------------------
	PhoneClickListener(Sedi_t1_detail _activity, AutoScrollingTextView _phoneView) {
        activity = _activity;
        this.phoneView = _phoneView;
    }

    // overrides -----------------------------------------------------------------------------------
    @Override
    public final void onClick(View view) {
		try {
			String phoneString = phoneView.getText().toString();
			// ACTION_DIAL only fills in the dialer and leaves placing the call to the user, so no
			// call permission is needed.
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			// The text is appended to tel: as it stands. For example, 06 1234 gives the URI tel:06
			// 1234.
			callIntent.setData(Uri.parse("tel:" + phoneString));
			activity.startActivity(callIntent);
		} catch(ActivityNotFoundException e) {
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.no_call_supported), Toast.LENGTH_SHORT).show();
		}
    }
}
