/*
 * Receives GCM callbacks: registration and unregistration flip the library's on-server flag,
 * incoming messages are rebroadcast inside the app and shown as a notification that opens the
 * splash screen, and errors are logged. The base service invokes each callback, and this class
 * keeps no state of its own.
 */
package it.cysatro.platform.mastercar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import it.cysatro.platform.mastercar.activities.Splash_t1;

public class GCMIntentService extends GCMBaseIntentService {
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID"); 
	}

	@Override
	protected final void onRegistered(final Context context) {
		GCMRegistrar.setRegisteredOnServer(context, true);
	}

    /**
     * Receiving a push notification
     * */
	@Override
	protected final void onMessage(final Context context, Intent intent) {
		// Both extras may be absent, in which case null flows into the broadcast, the notification
		// text and the section extra.
		String message = intent.getExtras().getString("message");
		String section_name = intent.getExtras().getString("section_name");
		// Other components can listen for this action to receive the message text; the section
		// name is not included.
		Intent iNotification = new Intent("it.cysatro.platform.mastercar.DISPLAY_MESSAGE");
		iNotification.putExtra("message", message);
		context.sendBroadcast(iNotification);
		
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final String title = context.getString(R.string.app_name);
		final Intent notificationIntent = new Intent(context, Splash_t1.class);
		// Passed under the key section, which differs from the incoming key section_name.
		notificationIntent.putExtra("section", section_name);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Cancelling any current pending intent makes the new extras take effect instead of those
		// of an earlier notification.
		PendingIntent intent1 = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setTicker(message).setWhen(when).setContentTitle(title).setContentText(message)
				.setContentIntent(intent1).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND).build();
		// A fixed id of 0 means each new message replaces the previous notification rather than
		// adding another.
		notificationManager.notify(0, notification);
		}
	
    /**
     * Called when the error occurred
     * */
    @Override
	public final void onError(final String errorId) {
    // Only these six ids are logged; any other id is ignored silently.
    if ("ACCOUNT_MISSING".equalsIgnoreCase(errorId)){
         Log.v("GCM","Error Account Missing");
        } else if ("AUTHENTICATION_FAILED".equalsIgnoreCase(errorId)){
            Log.v("GCM","Error Authentication Failed");
        } else if ("INVALID_PARAMETERS".equalsIgnoreCase(errorId)){
            Log.v("GCM","Error Invalid Parameters");
        } else if ("INVALID_SENDER".equalsIgnoreCase(errorId)){
            Log.v("GCM","Error Invalid Sender");
        } else if ("PHONE_REGISTRATION_ERROR".equalsIgnoreCase(errorId)){
            Log.v("GCM","Error Phone Registration Error");
        } else if ("SERVICE_NOT_AVAILABLE".equalsIgnoreCase(errorId)){
            Log.v("GCM","Error Service Not Available");
        }
		}

	@Override
	protected final boolean onRecoverableError(final Context context, final String errorId) {
		return super.onRecoverableError(context, errorId);
		}

	@Override
	protected final void onUnregistered(final Context arg0) {
		GCMRegistrar.setRegisteredOnServer(arg0, false);
	}
	
	
	}
