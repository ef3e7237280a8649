/*
 * Registers the device for GCM off the main thread, passes the new id to the activity to send to
 * the backend and store, and logs the outcome once finished.
 */
package it.cysatro.platform.mastercar;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

final class RegisterTask extends AsyncTask {

	final MainActivity activity;
	
	RegisterTask(final MainActivity activity) {
		this.activity = activity;
	}
	
	/**
     * Registering device with GCM server
     * */
	private String registerDevice() {
		String msg = "";
		try {
			// The client is created lazily and kept on the activity for later tasks.
			if (activity.gcm == null) {
				activity.gcm = GoogleCloudMessaging.getInstance(activity.context);
			}
			MainActivity.registrationId = activity.gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Device registered, registration ID=" + MainActivity.registrationId;
			activity.sendRegistrationIdToBackend();
			activity.storeRegistrationId(activity.context, MainActivity.registrationId);
		} catch (IOException e) {
			msg = "Error :" + e.getMessage();
		}
			return msg;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return registerDevice();
		}

	@Override
	protected final void onPostExecute(final Object result) {
		String msg = (String) result;
		Log.d("GCMalert", msg + "\n");
	}
}
