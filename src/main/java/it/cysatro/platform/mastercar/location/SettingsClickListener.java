/*
 * Positive-button handler for the prompt LocationProvider shows when both providers are off. It
 * cancels the dialog, then opens the system location-source settings through the provider's
 * context.
 */
package it.cysatro.platform.mastercar.location;

import android.content.DialogInterface;
import android.content.Intent;

final class SettingsClickListener implements DialogInterface.OnClickListener{

	final LocationProvider tracker;
	
	SettingsClickListener(LocationProvider tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // Launching Settings
		Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        tracker.context.startActivity(callGPSSettingIntent);
	}
	
}
