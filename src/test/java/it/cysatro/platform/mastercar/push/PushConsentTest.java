/*
 * Robolectric tests of the push-notification consent dialog shown when the main activity starts,
 * and of what each answer stores. The app keeps its own answer in the "push" preferences under
 * registration_id: the registration id after allow, or "not_allowed" after deny. The GCM client
 * keeps its own state in separate preferences. deliver hands intents straight to GCMIntentService,
 * as the push system would. Each test starts the app a second time to check that the dialog is not
 * shown again.
 */
package it.cysatro.platform.mastercar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.GCMIntentService;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;

/** The consent dialog on the main screen: allow registers, deny refuses and unregisters. */
@RunWith(RobolectricTestRunner.class)
public class PushConsentTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void allowRegistersSendsTheIdToTheBackendStoresItAndDoesNotAskAgain() throws Exception {
		MainActivity main = AppRun.start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Exactly one dialog has been shown at this point, and it carries the consent text.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.push_consent),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Registration finishes in the background, so the test waits up to 10 s for an id to be
		// stored.
		assertTrue(AppRun.idleUntil(() -> !storedId().isEmpty(), 10000));
		String id = storedId();
		assertEquals(id, gcm().getString("registrationId", null));
		// The same id is stored in the GCM preferences and received by the backend.
		assertTrue(BackendServer.registrationIds().contains(id));
		assertFalse(dialog.isShowing());

		AppRun.start();
		// A second start adds no dialog, so the total stays at one.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void denyStoresTheRefusalUnregistersAndDoesNotAskAgain() {
		// the push service reports this device registered on the server
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION"));
		assertTrue(gcm().getBoolean("onServer", false));
		// Clearing the started services here means the next started service can only be one
		// started by the deny.
		shadowOf(app).clearStartedServices();

		AppRun.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.idleUntil(() -> "not_allowed".equals(storedId()), 2000));
		Intent unregistered = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), unregistered.getComponent().getClassName());
		deliver(unregistered);
		// Delivering the unregister intent to the service clears the onServer flag.
		assertFalse(gcm().getBoolean("onServer", true));

		AppRun.start();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void denyWithAnExpiredOnServerFlagDoesNotUnregister() {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION"));
		// An expiry time already past makes the stored onServer flag count as expired.
		gcm().edit().putLong("onServerExpirationTime", System.currentTimeMillis() - 1000).commit();
		shadowOf(app).clearStartedServices();

		AppRun.start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.idleUntil(() -> "not_allowed".equals(storedId()), 2000));
		// With the flag expired, deny starts no service, and the flag itself is left as it was.
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(gcm().getBoolean("onServer", false));
	}

	/** Hands the intent to the app's push service, as the push system does. */
	private static void deliver(Intent intent) {
		// Creating the service and then sending startCommand with flags 0 and start id 1 runs its
		// handling of the intent.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private String storedId() {
		return app.getSharedPreferences("push", Context.MODE_PRIVATE).getString("registration_id", "");
	}

	private SharedPreferences gcm() {
		return app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
