/*
 * Tests the shop info tab across starts. It shows built-in defaults until the shop fetch finishes,
 * then the backend's shop, and caches the body in info.json with its token in validation_info.bin.
 * On the next start it shows the cache at once and revalidates it. ShopRun.holdTasks keeps
 * background work from running, so the defaults can be checked, and runHeld then runs it. Other
 * tests cover server errors, empty fields that hide the phone or disable buttons, the intents the
 * buttons start, and the map with its route, scroll and expand.
 */
package it.cysatro.platform.mastercar.shop;

import static it.cysatro.platform.mastercar.AppRun.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Info_t2_detail;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoTabTest {

	@After
	public void resetBackend() throws Exception {
		// Runs after each test and restores the backend's default shop, undoing setFailing and
		// setData.
		BackendServer.reset("shops");
	}

	@Test
	public void firstStartShowsDefaultsThenTheShopAndTheNextStartRevalidatesTheCache() throws Exception {
		// Held here so the defaults are still on screen when the first assertions run.
		List<Runnable> held = ShopRun.holdTasks();
		MainActivity main = AppRun.start();
		View tab = ShopRun.infoTab(main);
		assertEquals("MasterCar Autofficina", text(tab, R.id.TextView_personalizzata_t2_info_master_description_title_text));
		assertEquals("Firenze Via Roma 12 50123 FI", text(tab, R.id.TextView_personalizzata_t2_info_master_direzione_text));
		assertEquals("055 1234567", text(tab, R.id.TextView_personalizzata_t2_info_master_telefono_fisso_txt));
		assertEquals(R.drawable.copertina, resourceOf(tab, R.id.ImageView_personalizzata_t2_info_master_cover));

		// Running the held tasks completes the fetch, and the server's values replace the
		// defaults.
		ShopRun.runHeld(held);
		assertEquals(ShopRun.SHOP, text(tab, R.id.TextView_personalizzata_t2_info_master_description_title_text));
		assertEquals("Milano Via Giovanni Pascoli 24 20129 MI", text(tab, R.id.TextView_personalizzata_t2_info_master_direzione_text));
		assertEquals("Luned\u00ec - Venerd\u00ec\n08:30 - 12:30 | 14:30 - 19:00",
				text(tab, R.id.TextView_personalizzata_t2_info_master_orario_text));
		assertTrue(text(tab, R.id.TextView_personalizzata_t2_info_master_description_text).startsWith("Dal 1978 officina"));
		assertEquals("+39 02 7061 2345", text(tab, R.id.TextView_personalizzata_t2_info_master_telefono_fisso_txt));
		// A separate variable is needed because tab is reassigned later, and the lambda needs a
		// variable that is effectively final.
		View shown = tab;
		// resourceOf returns -1 only for images not built from resources, meaning they were loaded
		// from the server.
		assertTrue("cover and logo from the server", AppRun.idleUntil(
				() -> resourceOf(shown, R.id.ImageView_personalizzata_t2_info_master_cover) == -1
						&& resourceOf(shown, R.id.ImageView_personalizzata_t2_info_master_logo) == -1, 5000));
		File info = cacheFile(main, "info.json");
		File token = cacheFile(main, "validation_info.bin");
		assertEquals(ShopRun.SHOP, new JSONObject(read(info)).getString("name"));
		String validation = read(token);
		// The token must look like an HTTP date: weekday, day, month, year, time and GMT.
		assertTrue(validation, validation.matches("\\w{3}, \\d{2} \\w{3} \\d{4} \\d{2}:\\d{2}:\\d{2} GMT"));

		// next start: the cached shop at once, then a conditional fetch answered 304 that changes nothing
		info.setLastModified(1000000000000L);
		held = ShopRun.holdTasks();
		main = AppRun.start();
		tab = ShopRun.infoTab(main);
		assertEquals(ShopRun.SHOP, text(tab, R.id.TextView_personalizzata_t2_info_master_description_title_text));
		assertEquals("Milano Via Giovanni Pascoli 24 20129 MI", text(tab, R.id.TextView_personalizzata_t2_info_master_direzione_text));
		// The revalidating fetch was queued, but it has not run yet.
		assertFalse(held.isEmpty());
		ShopRun.runHeld(held);
		assertEquals(ShopRun.SHOP, text(tab, R.id.TextView_personalizzata_t2_info_master_description_title_text));
		assertEquals(1000000000000L, info.lastModified());
		assertEquals(validation, read(token));
	}

	@Test
	public void serverErrorKeepsTheShopAndDropsTheTokenAndEmptyValuesHidePhoneAndDisableButtons() throws Exception {
		MainActivity main = AppRun.start();
		File token = cacheFile(main, "validation_info.bin");
		assertTrue(token.exists());

		BackendServer.setFailing("shops");
		main = AppRun.start();
		// A failing server deletes the token, while the cached shop, phone number included, stays
		// on screen.
		assertTrue("token dropped", AppRun.idleUntil(() -> !token.exists(), 5000));
		View tab = ShopRun.infoTab(main);
		assertEquals(ShopRun.SHOP, text(tab, R.id.TextView_personalizzata_t2_info_master_description_title_text));
		assertEquals("+39 02 7061 2345", text(tab, R.id.TextView_personalizzata_t2_info_master_telefono_fisso_txt));

		BackendServer.reset("shops");
		// Starts from the stub's default shop and changes only the name, the phone and twitter.
		JSONObject shop = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/shops.json")), StandardCharsets.UTF_8));
		shop.put("name", "AutoCentro Bianchi Lambrate").put("phone_number", "");
		shop.getJSONObject("social_networks").put("twitter", "");
		BackendServer.setData("shops", shop.toString());
		main = AppRun.start();
		View updated = ShopRun.infoTab(main);
		assertTrue(AppRun.idleUntil(() -> "AutoCentro Bianchi Lambrate".equals(
				text(updated, R.id.TextView_personalizzata_t2_info_master_description_title_text)), 5000));
		// An empty phone hides the whole phone area, and an empty twitter link disables its button
		// while facebook stays enabled.
		assertEquals(View.GONE, updated.findViewById(R.id.RelativeLayout_personalizzata_t2_info_master_telefono_fisso_area).getVisibility());
		assertFalse(updated.findViewById(R.id.ImageView_personalizzata_t2_info_master_btn_twitter).isEnabled());
		assertTrue(updated.findViewById(R.id.ImageView_personalizzata_t2_info_master_btn_facebook).isEnabled());
		// The successful response stores a token again.
		assertTrue(token.exists());

		// the phone comes back: the tab shows its number again
		BackendServer.setData("shops", new String(Files.readAllBytes(Paths.get("stubs/server/data/shops.json")), StandardCharsets.UTF_8));
		View again = AppRun.recreateView(main, 0);
		assertTrue(AppRun.idleUntil(() -> again.findViewById(R.id.TextView_personalizzata_t2_info_master_telefono_fisso_txt).isShown(), 5000));
	}

	@Test
	public void serverDownOnFirstStartTheDefaultsDialMarkAndOpenTheMapScreen() throws Exception {
		// With the server failing on the first start there is no cache, so every value comes from
		// the defaults.
		BackendServer.setFailing("shops");
		MainActivity main = AppRun.start();
		View tab = ShopRun.infoTab(main);
		assertEquals("tel:055 1234567", click(main, tab, R.id.RelativeLayout_personalizzata_t2_info_master_telefono_fisso_area).getDataString());
		Marker shop = ShopRun.map(tab, R.id.MapView_personalizzata_t2_info_master_map).getMarkers().get(0);
		assertEquals("MasterCar Autofficina", shop.getTitle());
		assertEquals("Via Roma 12", shop.getSnippet());
		Intent expand = click(main, tab, R.id.ImageView_personalizzata_t2_info_master_expand_btn);
		assertEquals("MasterCar Autofficina", expand.getStringExtra("azienda_name"));
		// The expand extras give the address as street, postcode and city, built from the default
		// fields.
		assertEquals("Via Roma 12 50123 Firenze", expand.getStringExtra("azienda_address"));
	}

	@Test
	public void buttonsOpenTheDialerTheBrowserAndTheMailChooser() {
		List<Runnable> held = ShopRun.holdTasks();
		MainActivity main = AppRun.start();
		View tab = ShopRun.infoTab(main);
		// the defaults' buttons, before the fetch
		assertEquals("http://www.facebook.com/mastercarfirenze",
				click(main, tab, R.id.ImageView_personalizzata_t2_info_master_btn_facebook).getDataString());
		assertMail("info@mastercar.example", click(main, tab, R.id.ImageView_personalizzata_t2_info_master_btn_mail));

		ShopRun.runHeld(held);
		// Dial uses ACTION_DIAL with "tel:" before the number as shown, spaces kept.
		Intent dial = click(main, tab, R.id.RelativeLayout_personalizzata_t2_info_master_telefono_fisso_area);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+39 02 7061 2345", dial.getDataString());
		Intent facebook = click(main, tab, R.id.ImageView_personalizzata_t2_info_master_btn_facebook);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://www.facebook.com/autocentrobianchi.example", facebook.getDataString());
		assertEquals("https://twitter.com/autocentro_mi_example",
				click(main, tab, R.id.ImageView_personalizzata_t2_info_master_btn_twitter).getDataString());
		assertEquals("http://www.autocentrobianchi.example",
				click(main, tab, R.id.ImageView_personalizzata_t2_info_master_btn_sito).getDataString());
		assertMail("info@autocentrobianchi.example", click(main, tab, R.id.ImageView_personalizzata_t2_info_master_btn_mail));
	}

	@Test
	public void mapShowsShopAndUserDrawsTheRouteScrollsToTheMapAndExpands() {
		ShopRun.fix();
		MainActivity main = AppRun.start();
		View tab = ShopRun.infoTab(main);
		GoogleMap map = ShopRun.map(tab, R.id.MapView_personalizzata_t2_info_master_map);
		assertEquals(1, map.getMarkers().size());
		Marker shop = map.getMarkers().get(0);
		assertEquals(ShopRun.SHOP, shop.getTitle());
		assertEquals("Via Giovanni Pascoli 24", shop.getSnippet());
		assertLatLng(45.478512, 9.224735, shop.getPosition());
		assertEquals(ShopRun.USER_LAT, map.getMyLocation().getLatitude(), 1e-9);
		// The camera bounds span the user and the shop; here the user is the southwest corner and
		// the shop the northeast.
		assertLatLng(ShopRun.USER_LAT, ShopRun.USER_LNG, map.getCameraBounds().southwest);
		assertLatLng(45.478512, 9.224735, map.getCameraBounds().northeast);

		// marker selection toggles: tap shows the window, a second tap hides it, a third shows it again
		assertTrue(map.getOnMarkerClickListener().onMarkerClick(shop));
		assertTrue(shop.isInfoWindowShown());
		map.getOnMarkerClickListener().onMarkerClick(shop);
		assertFalse(shop.isInfoWindowShown());
		map.getOnMarkerClickListener().onMarkerClick(shop);
		assertTrue(shop.isInfoWindowShown());

		tab.findViewById(R.id.ImageView_personalizzata_t2_info_master_percorso_btn).performClick();
		assertTrue("route drawn", AppRun.idleUntil(() -> map.getPolylines().size() == 1, 5000));
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		// The route runs from the user's position to the shop.
		assertLatLng(ShopRun.USER_LAT, ShopRun.USER_LNG, line.get(0));
		assertLatLng(45.478512, 9.224735, line.get(line.size() - 1));
		assertTrue(shop.getSnippet(), shop.getSnippet().matches("\\d+,\\d km - \\d+ min"));
		assertEquals("Percorso calcolato", ShadowToast.getTextOfLatestToast());

		ShopRun.offline();
		tab.findViewById(R.id.ImageView_personalizzata_t2_info_master_percorso_btn).performClick();
		assertEquals(main.getString(R.string.calcolo_percorso_not_avaible), ShadowToast.getTextOfLatestToast());
		// Offline, the route button shows the not-available toast and leaves the earlier route
		// drawn.
		assertEquals(1, map.getPolylines().size());

		ScrollView scroll = (ScrollView) tab.findViewById(R.id.ScrollView_personalizzata_t2_info_master_scroll);
		View mapArea = tab.findViewById(R.id.RelativeLayout_personalizzata_t2_info_master_map_container);
		tab.findViewById(R.id.RelativeLayout_personalizzata_t2_info_master_location_area).performClick();
		// Advances the main looper by one second so posted and delayed scroll work has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int maxScroll = scroll.getChildAt(0).getHeight() - scroll.getHeight();
		assertTrue(scroll.getScrollY() > 0);
		// The expected scroll is the map container's top, capped at the maximum scroll. For
		// example, content 2400 high in an 800 high view gives a maximum of 1600, so a container
		// at y 1800 scrolls to 1600.
		assertEquals(Math.min((int) mapArea.getY(), maxScroll), scroll.getScrollY());

		Intent expand = click(main, tab, R.id.ImageView_personalizzata_t2_info_master_expand_btn);
		assertEquals(Info_t2_detail.class.getName(), expand.getComponent().getClassName());
		// Delta 0 means the extra must equal exactly the float form of the shop's coordinates.
		assertEquals(45.478512f, expand.getFloatExtra("azienda_lat", 0), 0);
		assertEquals(9.224735f, expand.getFloatExtra("azienda_lng", 0), 0);
		assertEquals(ShopRun.SHOP, expand.getStringExtra("azienda_name"));
		assertEquals("Via Giovanni Pascoli 24 20129 Milano", expand.getStringExtra("azienda_address"));
	}

	/**
	 * A tolerance of 1e-5 degrees absorbs rounding from floats and encoded points.
	 */
	static void assertLatLng(double lat, double lng, LatLng at) {
		assertEquals(lat, at.latitude, 1e-5);
		assertEquals(lng, at.longitude, 1e-5);
	}

	/**
	 * A mail button must open a chooser around an ACTION_SEND intent of type message/rfc822
	 * addressed to exactly one recipient.
	 */
	private static void assertMail(String address, Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { address }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	private static Intent click(MainActivity main, View tab, int id) {
		View button = tab.findViewById(id);
		// Checking that the button is enabled first means a disabled button fails here, instead of
		// failing later on a null intent.
		assertTrue(button.isEnabled());
		button.performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** The drawable resource an image view shows, or -1 for an image from elsewhere (the server). */
	private static int resourceOf(View tab, int id) {
		return shadowOf(((ImageView) tab.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Same layout as the services cache, under info_cache.
	 */
	private static File cacheFile(MainActivity main, String name) {
		return new File(main.getFilesDir(), main.getPackageName() + "/info_cache/" + name);
	}

}
