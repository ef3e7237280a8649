/*
 * Negative-button handler for the location-settings prompt: a tap cancels the dialog and does
 * nothing else.
 */
package it.cysatro.platform.mastercar.location;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener{

	final LocationProvider tracker;
	
	CancelClickListener(LocationProvider tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
