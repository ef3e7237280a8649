// Stand-in for the push client (com.google.android.gms.gcm.GoogleCloudMessaging), not the real library:
// register generates a registration id, keeps it in the "com.google.android.gcm" preferences under
// "registrationId" so a run can read it back, and tells the app's GCMIntentService it is registered.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(final Context context) {
		this.context = context.getApplicationContext();
	}

	// The registration lives in preferences, so every instance sees the same one.
	public static GoogleCloudMessaging getInstance(final Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(final String... senderIds) throws IOException {
		// The id is a random UUID made here without any network call; the library gets one from
		// the push servers.
		final String registrationId = UUID.randomUUID().toString();
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
				.putString("registrationId", registrationId).apply();
		context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(context, context.getPackageName() + ".GCMIntentService"));
		return registrationId;
	}
}
