// Stand-in for the social sign-in and publish library's helper, not the real library: signed out at
// first; its login keeps the signed-in state in the "com.sromku.simple.fb" preferences and answers
// the listener; publish keeps each feed it is handed in published, so a run can read them.
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SimpleFacebook {

	private final Activity activity;
	public final List<Feed> published = new ArrayList<Feed>();

	private SimpleFacebook(final Activity activity) {
		this.activity = activity;
	}

	// A helper for the activity; the signed-in state is shared by all of them.
	public static SimpleFacebook getInstance(final Activity activity) {
		// Each call makes a new helper, so a feed kept in published is seen only through the
		// helper that published it; the library hands back one shared instance.
		return new SimpleFacebook(activity);
	}

	private SharedPreferences preferences() {
		return activity.getApplicationContext().getSharedPreferences("com.sromku.simple.fb", Context.MODE_PRIVATE);
	}

	// Whether a user is signed in.
	public boolean isLogin() {
		return preferences().getBoolean("signedIn", false);
	}

	// Signs in, then answers the listener.
	public void login(final OnLoginListener listener) {
		preferences().edit().putBoolean("signedIn", true).apply();
		listener.onLogin();
	}

	// Publishes the feed, then answers the listener with the new post's id.
	public void publish(final Feed feed, final OnPublishListener listener) {
		published.add(feed);
		listener.onComplete(UUID.randomUUID().toString());
	}

	// Results for screens the helper opened; this stand-in signs in without opening one.
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	}
}
