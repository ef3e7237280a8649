/*
 * One Robolectric test follows a single incoming push message. It is delivered to GCMIntentService
 * and then traced through the display broadcast, the posted notification and the screen that
 * notification's intent opens. The notification's saved intent targets the splash activity. The
 * intent that AppRun.launch returns for it is used to build the main activity, whose pager shows
 * the message's section.
 */
package it.cysatro.platform.mastercar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.GCMIntentService;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Splash_t1;

/** An incoming message: broadcast, one notification, and its intent opens the message's section. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@Test
	public void messageBroadcastsNotifiesAndOpensItsSection() {
		Application app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Nuovi servizi")
				.putExtra("section_name", "services");
		Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);

		// Exactly one broadcast is sent, with the display action and the message text.
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("it.cysatro.platform.mastercar.DISPLAY_MESSAGE", broadcasts.get(0).getAction());
		assertEquals("Nuovi servizi", broadcasts.get(0).getStringExtra("message"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		Notification notification = notifications.get(0);
		// The notification's title is the app name, and its text is the message.
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("Nuovi servizi", shadowOf(notification).getContentText().toString());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Splash_t1.class.getName(), open.getComponent().getClassName());
		Intent next = AppRun.launch(open);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The section extra "services" makes the main screen open on pager page 3, whose indicator
		// label is SERVIZI.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(AppRun.texts(main.findViewById(R.id.indicator)).contains("SERVIZI"));
		AppRun.settle();
	}
}
