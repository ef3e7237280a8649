/*
 * Drives the services tab the way a user does, under Robolectric. Each test starts the main
 * activity, switches the pager to the services page, waits for its list and then checks the shown
 * rows, the cached body and the validation token files against what the local backend serves.
 * Tests change the backend with setData or setFailing, and resetBackend restores it after each
 * one. tap links the list to the detail activity: it captures the intent the row click started and
 * builds the detail from that same intent. The four tests cover caching and revalidation, error
 * and empty responses, the detail's site, share and publish actions, and status handling.
 */
package it.cysatro.platform.mastercar.services;

import static it.cysatro.platform.mastercar.AppRun.read;
import static it.cysatro.platform.mastercar.AppRun.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Servizi_t2_detail;

/** The services tab and the service detail, run from the start as the user does. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Title of the first service in the backend's default data. Tests check for it to tell whether
	 * the default list or a replacement list is on screen.
	 */
	static final String REVISIONE = "Revisione auto e moto";

	/**
	 * Runs after every test so that a setData or setFailing left behind cannot leak into the next
	 * test. "services" is the key of this screen's data set on the backend.
	 */
	@After
	public void resetBackend() throws Exception {
		BackendServer.reset("services");
	}

	/**
	 * Builds one service object with fixed photo paths and an empty external link. The description
	 * is "Testo " plus the title, so service("502", "Tagliando") gives "Testo Tagliando". Id and
	 * title are pasted in unescaped, so they must not contain quotes or backslashes.
	 */
	static String service(String id, String title) {
		return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"description\":\"Testo " + title
				+ "\",\"photo_url\":\"/img/service_302.png\",\"photo_preview_url\":\"/img/service_302_preview.png\",\"external_link\":\"\"}";
	}

	/** The services tab's list, once the user has opened the tab. */
	static ListView openServices(MainActivity main) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		// The page's fragment is found by the tag FragmentPagerAdapter gives it,
		// "android:switcher:<pager id>:<position>". Position 3 matches the setCurrentItem call,
		// which must come first so the fragment and its view exist.
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView();
		// Waits for the page to be on screen before the list is looked up. The boolean result is
		// ignored here, so a page that never appears shows up as a failure further on.
		AppRun.idleUntil(() -> page.isShown(), 2000);
		return AppRun.refreshable(page, R.id.PullToRefreshListView_personalizzata_t2_servizi_master_list);
	}

	/**
	 * The lookup starts from the root view because the no-elements text sits outside the list.
	 */
	static View noElements(ListView list) {
		return list.getRootView().findViewById(R.id.TextView_personalizzata_t2_servizi_master_no_elem);
	}


	/**
	 * Cache files live under files dir/package name/service_cache. The tests read service.json,
	 * which holds the cached body or the empty marker, and validation_service.bin, which holds the
	 * stored token.
	 */
	static File cache(Context context, String name) {
		return new File(context.getFilesDir(), context.getPackageName() + "/service_cache/" + name);
	}


	/** Taps the row at the list position (the header is position 0) and opens the detail it asks for. */
	static Servizi_t2_detail tap(MainActivity main, ListView list, int position) {
		// Selecting the position scrolls the row into view. Waiting until the last visible
		// position reaches it guarantees that getChildAt below returns a laid-out row.
		list.setSelection(position);
		AppRun.idleUntil(() -> list.getLastVisiblePosition() >= position, 2000);
		// ListView children cover only the visible rows, so the child index is the position minus
		// the first visible position. For example, position 4 with first visible 2 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
		// getNextStartedActivity removes and returns the intent the click started. The following
		// assertion fails if the click opened anything other than the detail.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Servizi_t2_detail.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Servizi_t2_detail.class, intent).setup().get();
	}

	@Test
	public void listShowsTheServicesRefreshesAndNextStartShowsTheCache() throws Exception {
		// Each test begins with a fresh start, so the first load comes from the backend's default
		// data.
		MainActivity main = AppRun.start();
		ListView list = openServices(main);
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(list).contains("Soccorso stradale 24 ore"), 5000));
		List<String> texts = AppRun.texts(list);
		assertTrue(texts.contains(REVISIONE));
		assertTrue(texts.contains("Controllo delle perdite, ricarica del gas refrigerante e sanificazione dell'impianto con ozono."));
		// The external link is not part of the row texts; only the detail shows it.
		assertFalse(texts.contains("http://www.autocentrobianchi.example/servizi/revisione"));
		// The count is the header, four services and one more row. The empty list keeps only the
		// two extra rows (1 + 1).
		assertEquals(1 + 4 + 1, list.getAdapter().getCount());
		// the pictures load
		assertTrue(AppRun.idleUntil(() -> {
			// Children 1 to 3 are the first three service rows, since child 0 is the header while
			// the list is at the top. The wait ends only when all three previews have a drawable.
			for (int i = 1; i <= 3; i++)
				if (((ImageView) list.getChildAt(i).findViewById(R.id.ImageView_personalizzata_t2_servizi_list_item_preview)).getDrawable() == null)
					return false;
			return true;
		}, 10000));
		assertTrue(read(cache(main, "service.json")).contains("\"id\": \"303\""));
		String token = read(cache(main, "validation_service.bin"));
		// The token ends in " GMT", the form of an HTTP date. Passing it as the assertion message
		// shows its actual value on failure.
		assertTrue(token, token.endsWith(" GMT"));

		// the first row comes back recycled for a service with no picture: it shows none
		BackendServer.setData("services", "[" + service("501", "Cambio gomme").replaceAll("/img/[^\"]*", "/img/missing.png") + "," + service("502", "Tagliando") + "]");
		pull(list);
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(list).contains("Tagliando"), 5000));
		assertFalse(AppRun.texts(list).contains(REVISIONE));
		assertEquals(1 + 2 + 1, list.getAdapter().getCount());
		// Child 1 now shows service 501 in a row that earlier held a loaded picture. A null
		// drawable shows the adapter clears the old image instead of leaving it in place.
		assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.ImageView_personalizzata_t2_servizi_list_item_preview)).getDrawable());
		assertTrue(read(cache(main, "service.json")).contains("Cambio gomme"));
		// A new response brings a new token, which replaces the stored one.
		assertFalse(token.equals(read(cache(main, "validation_service.bin"))));

		// the file is older than the stored token: the conditional request is answered 304 and the cache stays shown
		BackendServer.reset("services");
		ListView cached = openServices(AppRun.start());
		assertTrue(AppRun.texts(cached).contains("Cambio gomme"));
		assertFalse(AppRun.texts(cached).contains(REVISIONE));
	}

	@Test
	public void serverErrorShowsTheToastAndDropsTheTokenAndEmptyListShowsNoElements() throws Exception {
		MainActivity main = AppRun.start();
		ListView list = openServices(main);
		// A token exists after the first successful load, which is needed before its removal can
		// be tested.
		assertTrue(cache(main, "validation_service.bin").exists());

		BackendServer.setFailing("services");
		pull(list);
		// A failed response deletes the token, and the old rows stay on screen, as checked two
		// lines below.
		assertTrue(AppRun.idleUntil(() -> !cache(main, "validation_service.bin").exists(), 10000));
		assertEquals(main.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(list).contains(REVISIONE));

		// Reset comes before setData so that the failing state set earlier no longer applies.
		BackendServer.reset("services");
		BackendServer.setData("services", "[]");
		pull(list);
		assertTrue(AppRun.idleUntil(() -> noElements(list).isShown(), 5000));
		assertEquals(main.getString(R.string.personalizzata_no_elem), AppRun.texts(noElements(list)).get(0));
		assertEquals(1 + 1, list.getAdapter().getCount());
		// An empty list is cached as the marker "sezione_vuota" rather than as the body. The
		// offline start below reads it back and shows the no-elements text.
		assertEquals("sezione_vuota", read(cache(main, "service.json")));

		// offline, the next start shows the cached empty list's text
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the next start can only use the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		ListView offline = openServices(AppRun.start());
		assertTrue(noElements(offline).isShown());
	}

	@Test
	public void tapOpensTheServiceWithSiteShareAndPublish() throws Exception {
		MainActivity main = AppRun.start();
		ListView list = openServices(main);
		// Position 1 is the first service, because the header takes position 0.
		Servizi_t2_detail detail = tap(main, list, 1);
		List<String> texts = AppRun.texts(detail.findViewById(android.R.id.content));
		assertTrue(texts.contains(REVISIONE));
		assertTrue(texts.stream().anyMatch(s -> s.startsWith("Revisione ministeriale in sede")));
		ImageView image = (ImageView) detail.findViewById(R.id.ImageView_personalizzata_t2_servizi_detail_image);
		assertTrue(AppRun.idleUntil(() -> image.getDrawable() != null && image.isShown(), 10000));

		detail.findViewById(R.id.TextView_personalizzata_t2_servizi_detail_site).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.autocentrobianchi.example/servizi/revisione", browser.getDataString());

		View bar = detail.getSupportActionBar().getCustomView();
		// Share opens a chooser wrapping a send intent. Its text holds the title between blank
		// lines, and its stream points to a non-empty file.
		bar.findViewById(R.id.ImageView_personalizzata_t1_ab_share_btn).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n\n" + REVISIONE + "\n\n"));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);

		// signed out: publish signs in, then publishes the service
		bar.findViewById(R.id.ImageView_personalizzata_t1_ab_facebook_btn).performClick();
		// socialHelper is private, so reflection is used to read it and inspect the login state
		// and what was published.
		Field helper = Servizi_t2_detail.class.getDeclaredField("socialHelper");
		helper.setAccessible(true);
		SimpleFacebook social = (SimpleFacebook) helper.get(detail);
		// One click while signed out ends signed in with exactly one publication. The picture is
		// the server's full address for the service's photo path.
		assertTrue(social.isLogin());
		assertEquals(1, social.published.size());
		Feed feed = social.published.get(0);
		assertEquals(REVISIONE, feed.name);
		assertTrue(feed.description.startsWith("Revisione ministeriale in sede"));
		assertEquals("http://www.api-server.example/img/service_301.png", feed.picture);
		assertEquals("http://www.autocentrobianchi.example/servizi/revisione", feed.link);
		AppRun.resultBeforeResume(detail);

		// a service with no link and no picture: no site row, and share has no image to send
		Servizi_t2_detail plain = tap(main, list, 4);
		assertTrue(AppRun.texts(plain.findViewById(android.R.id.content)).contains("Preventivo carrozzeria"));
		assertFalse(plain.findViewById(R.id.TextView_personalizzata_t2_servizi_detail_site).isShown());
		assertFalse(plain.findViewById(R.id.ImageView_personalizzata_t2_servizi_detail_image).isShown());
		plain.getSupportActionBar().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_share_btn).performClick();
		// With no image to send, share starts no activity at all.
		assertNull(shadowOf(plain).getNextStartedActivity());
	}

	@Test
	public void statusCodes() throws Exception {
		MainActivity main = AppRun.start();
		ListView list = openServices(main);
		// 3 loaded; a body that is no list: 1, error, the list stays
		assertEquals(1 + 4 + 1, list.getAdapter().getCount());
		// An HTML body is not a JSON list. It gives the server error toast and drops the token,
		// while the four rows stay and the no-elements text stays hidden.
		BackendServer.setData("services", "<html>Service unavailable</html>");
		pull(list);
		assertTrue(AppRun.idleUntil(() -> !cache(main, "validation_service.bin").exists(), 5000));
		assertEquals(main.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1 + 4 + 1, list.getAdapter().getCount());
		assertFalse(noElements(list).isShown());
		// 2: a body of three characters or fewer is the empty list
		BackendServer.setData("services", "[]");
		pull(list);
		assertTrue(AppRun.idleUntil(() -> noElements(list).isShown(), 5000));
		// The token stored with the empty response, compared after the next pull.
		String token = read(cache(main, "validation_service.bin"));
		// 4: not modified keeps the empty list, its text and its token
		pull(list);
		AppRun.settle();
		assertTrue(noElements(list).isShown());
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertEquals(token, read(cache(main, "validation_service.bin")));
	}
}
