/*
 * Dialog button handler for declining push messages: it saves a fixed refusal marker as the
 * registration id, closes the dialog, then undoes any live GCM server registration.
 */
package it.cysatro.platform.mastercar;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.sql.Timestamp;

final class DenyClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	DenyClickListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		
		Context context;

		// Set in the shared static field before storing it, so both hold the same value.
		MainActivity.registrationId = "not_allowed"; 
		activity.storeRegistrationId(activity.context, MainActivity.registrationId);
		dialog.dismiss();
		
		// Unregister only while the on-server flag is set and not yet expired
		final SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
		boolean registered = prefs.getBoolean("onServer", false);
		Log.v("GCMRegistrar", "Is registered on server: " + registered);
		if (registered) {
		// A missing expiration defaults to -1, so any current time exceeds it and the branch only
		// logs; unregistering happens only while the stored time is still ahead.
		long expirationTime = prefs.getLong("onServerExpirationTime", -1);

        long now = System.currentTimeMillis();
        boolean expired = now > expirationTime;
        if (expired) {
            Log.v("GCMRegistrar", "flag expired on: " + new Timestamp(expirationTime));
            } else {
        context = activity.getApplicationContext();
		GCMRegistrar.unregister(context);
		GCMRegistrar.onDestroy(context);}
		}
	}
}
