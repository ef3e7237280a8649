/*
 * Dialog button handler that starts device registration in the background through the activity
 * when clicked.
 */
package it.cysatro.platform.mastercar;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	ActionClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.registerInBackground();
	}
}
