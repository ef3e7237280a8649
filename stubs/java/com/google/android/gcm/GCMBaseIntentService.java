// Stand-in for the push service base (com.google.android.gcm.GCMBaseIntentService), not the real library:
// a service that hands each intent it is started with to the app's hooks, on the calling thread. A
// registration intent goes to onRegistered or onUnregistered; any other intent is a delivered message.
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GCMBaseIntentService extends Service {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	// The push stand-in takes any sender id.
	protected GCMBaseIntentService(final String... senderIds) {
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		onHandleIntent(intent);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	protected void onHandleIntent(final Intent intent) {
		// No error extra is read, so onError is never called, unlike the library, which calls it
		// when registering fails.
		if (REGISTRATION.equals(intent.getAction())) {
			if (intent.getBooleanExtra("unregistered", false)) {
				onUnregistered(this);
			} else {
				onRegistered(this);
			}
		} else {
			onMessage(this, intent);
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	protected abstract void onRegistered(Context context);

	protected abstract void onUnregistered(Context context);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(String errorId);

	// Whether registering may be tried again after the error.
	protected boolean onRecoverableError(final Context context, final String errorId) {
		return true;
	}
}
