// Stand-in for the push registrar (com.google.android.gcm.GCMRegistrar), not the real library: it keeps
// the on-server flag and its expiration in the "com.google.android.gcm" preferences, under the keys the
// app's DenyClickListener reads, and drops the push stand-in's registration on unregister.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	// How long the on-server flag holds before it counts as expired: a week.
	static final long ON_SERVER_LIFESPAN = 7L * 24 * 60 * 60 * 1000;

	private GCMRegistrar() {
	}

	static SharedPreferences preferences(final Context context) {
		return context.getApplicationContext().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void setRegisteredOnServer(final Context context, final boolean flag) {
		preferences(context).edit().putBoolean("onServer", flag)
				.putLong("onServerExpirationTime", System.currentTimeMillis() + ON_SERVER_LIFESPAN).apply();
	}

	// Drops the registration id that GoogleCloudMessaging.register kept and tells the app's service.
	public static void unregister(final Context context) {
		preferences(context).edit().remove("registrationId").apply();
		// The library asks the push service to unregister, and the app's service hears back later;
		// here that service is started at once.
		context.startService(new Intent(GCMBaseIntentService.REGISTRATION)
				.setClassName(context, context.getPackageName() + ".GCMIntentService").putExtra("unregistered", true));
	}

	// The registrar holds nothing between calls, so there is nothing to release.
	public static void onDestroy(final Context context) {
	}
}
