// Stand-in for the social sign-in and publish library's helper (com.b.a.a.e), not the real library:
// signed out at first; its login keeps the signed-in state in the "com.b.a.a" preferences and answers
// the listener; publish keeps each feed it is handed in published, so a run can read them.
package com.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class e {

	private final Activity activity;
	public final List<com.b.a.a.b.a> published = new ArrayList<com.b.a.a.b.a>();

	private e(final Activity activity) {
		this.activity = activity;
	}

	// A helper for the activity; the signed-in state is shared by all of them.
	public static e a(final Activity activity) {
		return new e(activity);
	}

	private SharedPreferences preferences() {
		return activity.getApplicationContext().getSharedPreferences("com.b.a.a", Context.MODE_PRIVATE);
	}

	// Whether a user is signed in.
	public boolean b() {
		return preferences().getBoolean("signedIn", false);
	}

	// Signs in, then answers the listener.
	public void a(final com.b.a.a.c.b listener) {
		preferences().edit().putBoolean("signedIn", true).apply();
		listener.a();
	}

	// Publishes the feed, then answers the listener with the new post's id.
	public void a(final com.b.a.a.b.a feed, final com.b.a.a.c.d listener) {
		published.add(feed);
		listener.a(UUID.randomUUID().toString());
	}

	// Results for screens the helper opened; this stand-in signs in without opening one.
	public void a(final int requestCode, final int resultCode, final Intent data) {
	}
}
