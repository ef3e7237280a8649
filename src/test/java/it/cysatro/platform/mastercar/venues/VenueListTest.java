/*
 * Robolectric tests of the venues tab, page 4 of the main pager. They cover the category drawer
 * and its pins, filtering the map markers by the chosen categories, pull and action-bar refreshes,
 * the files under sedi_cache, server errors and empty lists. category and venue build JSON
 * fixtures that BackendServer serves, and resetBackend restores both data sets after each test.
 * The row helpers find drawer rows by title, binding off-screen rows through the adapter, and read
 * a row's selection colour and pin drawable, so the assertions check what the user sees. Position
 * 0 and the last position hold the pull-to-refresh header and footer, so every loop over rows
 * skips them.
 */
package it.cysatro.platform.mastercar.venues;

import static it.cysatro.platform.mastercar.AppRun.read;
import static it.cysatro.platform.mastercar.AppRun.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;

/** The venues tab: drawer, pins, filtering, refreshes, cache and tokens, server error, empty lists. */
@RunWith(RobolectricTestRunner.class)
public class VenueListTest {

	/**
	 * The title of the drawer row that shows every venue; it has no pin of its own.
	 */
	static final String ALL = "Tutte le sedi";

	@After
	public void resetBackend() throws Exception {
		BackendServer.reset("venue_categories");
		BackendServer.reset("venues");
	}

	static String category(String id, String name, int pin) {
		// Every category gets the same icon_url; pin is written as the numeric pin_id that chooses
		// the drawer and map pin.
		return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"icon_url\":\"/img/venue_category_1.png\",\"pin_id\":" + pin + "}";
	}

	/**
	 * Builds one venue: name "Sede <id>", address "Via <id>", category name "Cat <categoryId>".
	 * lists is spliced in as raw JSON members, and photo is used for both the preview and the full
	 * photo. The latitude is "45.4" plus the id's third character, so "401" gives "45.41" and
	 * "409" gives "45.49". The longitude is always "9.2". Ids shorter than three characters throw
	 * on charAt(2).
	 */
	static String venue(String id, int categoryId, String website, String photo, String lists) {
		return "{\"id\":\"" + id + "\",\"name\":\"Sede " + id + "\",\"address\":\"Via " + id + "\",\"description\":\"Descrizione " + id
				+ "\",\"venue_category_name\":\"Cat " + categoryId + "\",\"venue_category_id\":" + categoryId + "," + lists
				+ ",\"photo_preview_url\":\"" + photo + "\",\"photo_url\":\"" + photo + "\",\"latitude\":\"45.4" + id.charAt(2)
				+ "\",\"longitude\":\"9.2\",\"website\":\"" + website + "\"}";
	}

	static String venue(String id, int categoryId) {
		// The default venue has no website, the venue_401 photo and empty emails, phones and
		// notes.
		return venue(id, categoryId, "", "/img/venue_401.png", "\"emails\":[],\"phones\":[],\"notes\":[]");
	}

	/** The venues tab's page, once the user has opened the tab and its venue download has ended. */
	static View openVenues(MainActivity main) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		// The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming
		// for the fourth-index page, which exists once setCurrentItem(4) has created it.
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView();
		View progress = main.getSupportActionBar().getCustomView().findViewById(R.id.ProgressBar_personalizzata_t1_ab_pb_refresh_sedi);
		// Waits up to 5000 ms for the page to show and the refresh progress bar to hide; the
		// result is not checked, so a timeout surfaces only in later assertions.
		AppRun.idleUntil(() -> page.isShown() && progress.getVisibility() != View.VISIBLE, 5000);
		return page;
	}

	/** The map once the user has chosen "all" in the drawer: before a choice it holds no pins. */
	static GoogleMap showAll(View page) {
		choose(drawerList(page), ALL);
		return map(page);
	}

	static ListView drawerList(View page) {
		return AppRun.refreshable(page, R.id.PullToRefreshListView_personalizzata_t1_sedi_master_list);
	}

	static GoogleMap map(View page) {
		return ((MapView) page.findViewById(R.id.MapView_personalizzata_t1_sedi_master_map)).getMap();
	}

	/** The markers on the map: title (venue id) to the pin drawable. */
	static Map<String, Integer> pins(GoogleMap map) {
		// The TreeMap keeps titles sorted, so key lists compare in a fixed order; if two markers
		// share a title, the later one's icon wins.
		Map<String, Integer> pins = new TreeMap<String, Integer>();
		for (Marker marker : map.getMarkers())
			pins.put(marker.getTitle(), marker.getIcon().getResourceId());
		return pins;
	}

	static Marker marker(GoogleMap map, String id) {
		for (Marker marker : map.getMarkers())
			if (marker.getTitle().equals(id))
				return marker;
		// Fails the test with the missing id instead of returning null.
		throw new AssertionError("no marker " + id);
	}

	/** The drawer's row at a list position (0 is the pull header, the last the pull footer), as the list binds it. */
	static View row(ListView list, int position) {
		// Waits up to 1000 ms for a pending layout to finish, so the list's children match its
		// current data.
		AppRun.idleUntil(() -> !list.isLayoutRequested(), 1000);
		int child = position - list.getFirstVisiblePosition();
		// Rows on screen are the list's own children, offset by the first visible position (first
		// visible 3, position 5 gives child 2); other rows are bound fresh through the adapter.
		return child < list.getChildCount() ? list.getChildAt(child) : list.getAdapter().getView(position, null, list);
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.TextView_personalizzata_t1_drawer_list_item_titolo_cat)).getText().toString();
	}

	static int position(ListView list, String title) {
		// Starts at 1 and stops before count - 1 to skip the pull header and footer.
		for (int p = 1; p < list.getAdapter().getCount() - 1; p++)
			if (title(row(list, p)).equals(title))
				return p;
		throw new AssertionError("no row " + title);
	}

	/** The shown category titles, sorted. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int p = 1; p < list.getAdapter().getCount() - 1; p++)
			titles.add(title(row(list, p)));
		// Sorting makes the result independent of the order the server or adapter uses.
		Collections.sort(titles);
		return titles;
	}

	static void choose(ListView list, String title) {
		int position = position(list, title);
		// performItemClick with the bound row, its position and its adapter id goes through the
		// same click listener a tap would.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	static boolean selected(ListView list, String title) {
		View row = row(list, position(list, title));
		// Expects the row container's background to be a ColorDrawable; a selected row has the
		// sedi_cat_sfondo_cella_selected colour.
		int colour = ((ColorDrawable) row.findViewById(R.id.LinearLayout_personalizzata_t1_drawer_list_item_container).getBackground()).getColor();
		return colour == row.getResources().getColor(R.color.personalizzata_sedi_cat_sfondo_cella_selected);
	}

	static int pin(ListView list, String title) {
		ImageView pin = (ImageView) row(list, position(list, title)).findViewById(R.id.ImageView_personalizzata_t1_drawer_list_item_pin_cat);
		// Returns 0 when the pin is not visible, as on the ALL row, otherwise the resource the
		// drawable was created from.
		return pin.getVisibility() == View.VISIBLE ? shadowOf(pin.getDrawable()).getCreatedFromResId() : 0;
	}


	static File cache(Context context, String name) {
		// The cache lives under the files dir in a subfolder named after the package, then
		// sedi_cache.
		return new File(context.getFilesDir(), context.getPackageName() + "/sedi_cache/" + name);
	}


	@Test
	public void drawerPinsFilterRefreshesAndNextStartShowsTheCache() throws Exception {
		MainActivity main = AppRun.start();
		View page = openVenues(main);
		View bar = main.getSupportActionBar().getCustomView();
		assertTrue(bar.findViewById(R.id.LinearLayout_personalizzata_t1_ab_bar_sedi).isShown());
		ImageView toggle = (ImageView) bar.findViewById(R.id.ImageView_personalizzata_t1_ab_drawer_toggle);
		// The drawer toggle starts out with the btn_categorie drawable and becomes selected once
		// clicked.
		assertEquals(R.drawable.btn_categorie, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertTrue(toggle.isSelected());
		DrawerLayout drawer = (DrawerLayout) page.findViewById(R.id.DrawerLayout_personalizzata_t1_sedi_master_drawer_layout);
		View left = page.findViewById(R.id.RelativeLayout_personalizzata_t1_sedi_master_left_drawer);
		// the host draws no frames: step the drawer's slide as frames would
		for (int i = 0; i < 40 && !drawer.isDrawerOpen(left); i++) {
			// Each step advances the looper by 20 ms and lets the drawer scroll, for at most 40
			// steps (800 ms) before the open check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(left));

		ListView list = drawerList(page);
		// The default data has three categories, and the sorted titles also include ALL.
		assertEquals(Arrays.asList("Autolavaggi", "Centri revisione", "Officine", ALL), titles(list));
		assertEquals(0, pin(list, ALL));
		assertEquals(R.drawable.sedi_personalizzata_t1_pin_2, pin(list, "Officine"));
		assertEquals(R.drawable.sedi_personalizzata_t1_pin_6, pin(list, "Centri revisione"));
		assertEquals(R.drawable.sedi_personalizzata_t1_pin_5, pin(list, "Autolavaggi"));
		assertTrue(AppRun.idleUntil(() -> ((ImageView) row(list, position(list, "Autolavaggi")).findViewById(
				R.id.ImageView_personalizzata_t1_drawer_list_item_category_icon)).getDrawable() != null, 5000));

		GoogleMap map = map(page);
		// Before any choice the map holds no markers.
		assertTrue(map.getMarkers().isEmpty());
		Map<String, Integer> all = new TreeMap<String, Integer>();
		// Each category's drawer pin has a "_mappa" counterpart that its venues use on the map.
		all.put("401", R.drawable.sedi_personalizzata_t1_pin_2_mappa);
		all.put("402", R.drawable.sedi_personalizzata_t1_pin_6_mappa);
		all.put("403", R.drawable.sedi_personalizzata_t1_pin_5_mappa);
		choose(list, ALL);
		assertEquals(all, pins(map));

		choose(list, "Officine");
		assertEquals(Arrays.asList("401"), new ArrayList<String>(pins(map).keySet()));
		assertTrue(selected(list, "Officine"));
		assertFalse(selected(list, ALL));
		choose(list, ALL);
		assertEquals(all, pins(map));
		assertTrue(selected(list, ALL));
		assertFalse(selected(list, "Officine"));

		// Only the categories change on the server; the pull refresh must replace the drawer's
		// rows with the new set.
		BackendServer.setData("venue_categories", "[" + category("1", "Officine", 1) + "," + category("2", "Gommisti", 3) + "]");
		pull(list);
		assertTrue(AppRun.idleUntil(() -> titles(list).contains("Gommisti"), 5000));
		assertEquals(Arrays.asList("Gommisti", "Officine", ALL), titles(list));

		choose(list, "Officine");
		BackendServer.setData("venues", "[" + venue("501", 2) + "]");
		// The action-bar refresh clears the chosen categories at once (asserted next) and reloads
		// the venues.
		bar.findViewById(R.id.ImageView_personalizzata_t1_ab_refresh_sedi).performClick();
		assertFalse(selected(list, "Officine"));
		// The refresh button shows again once the reload has ended.
		assertTrue(AppRun.idleUntil(() -> bar.findViewById(R.id.ImageView_personalizzata_t1_ab_refresh_sedi).isShown(), 5000));
		assertTrue(map.getMarkers().isEmpty());
		choose(list, "Gommisti");
		// Venue 501 belongs to category 2, "Gommisti", with pin_id 3, and pin_id 3 gives
		// pin_1_mappa, the same mapping the pin-id test checks.
		assertEquals(R.drawable.sedi_personalizzata_t1_pin_1_mappa, (int) pins(map).get("501"));

		// The refresh writes the data files and two validation tokens; each token ends like an
		// HTTP date in GMT.
		assertTrue(read(cache(main, "cat.json")).contains("Gommisti"));
		assertTrue(read(cache(main, "sedi.json")).contains("\"501\""));
		assertTrue(read(cache(main, "validation_cat.bin")).endsWith(" GMT"));
		assertTrue(read(cache(main, "validation_sedi.bin")).endsWith(" GMT"));

		// the served files are older than the tokens: the server answers 304 and the cache is what shows
		resetBackend();
		MainActivity again = AppRun.start();
		View next = openVenues(again);
		assertEquals(Arrays.asList("Gommisti", "Officine", ALL), titles(drawerList(next)));
		// After the restart the map again stays empty until a category is chosen.
		assertTrue(map(next).getMarkers().isEmpty());
		assertEquals(Arrays.asList("501"), new ArrayList<String>(pins(showAll(next)).keySet()));

		// the view built again on the same fragment shows the cache once
		assertEquals(Arrays.asList("Gommisti", "Officine", ALL), titles(drawerList(AppRun.recreateView(again, 4))));
	}

	@Test
	public void serverErrorShowsTheToastAndDropsTheTokens() throws Exception {
		// A normal start writes both token files.
		MainActivity main = AppRun.start();
		assertTrue(cache(main, "validation_cat.bin").exists());
		assertTrue(cache(main, "validation_sedi.bin").exists());

		// categories: no answer; venues: an answer that is no list
		BackendServer.setFailing("venue_categories");
		BackendServer.setData("venues", "{\"message\":\"internal error\"}");
		MainActivity next = AppRun.start();
		// Waits up to 10000 ms for both token files to be deleted after the failed downloads.
		assertTrue(AppRun.idleUntil(() -> !cache(next, "validation_cat.bin").exists() && !cache(next, "validation_sedi.bin").exists(), 10000));
		assertEquals(next.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		View page = openVenues(next);
		// The drawer still lists three categories plus ALL, and the map shows three venues: the
		// data of the first start.
		assertEquals(4, titles(drawerList(page)).size());
		assertEquals(3, showAll(page).getMarkers().size());

		// a venue whose latitude is no number: the same error, and the app goes on
		ShadowToast.reset();
		// venue("409", 1) has latitude "45.49", and replacing it with "" leaves a latitude that is
		// no number.
		BackendServer.setData("venues", "[" + venue("409", 1).replace("45.49", "") + "]");
		next.getSupportActionBar().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_refresh_sedi).performClick();
		// Exactly one toast is expected for this failed refresh.
		assertTrue(AppRun.idleUntil(() -> ShadowToast.shownToastCount() == 1, 5000));
		assertEquals(next.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pinIdsMapToTheirPinsInTheDrawerAndOnTheMap() throws Exception {
		// Six categories with pin_id 1 to 5 and 9; venue 60n belongs to category n.
		BackendServer.setData("venue_categories", "[" + category("1", "P1", 1) + "," + category("2", "P2", 2) + "," + category("3", "P3", 3) + ","
				+ category("4", "P4", 4) + "," + category("5", "P5", 5) + "," + category("6", "P9", 9) + "]");
		BackendServer.setData("venues", "[" + venue("601", 1) + "," + venue("602", 2) + "," + venue("603", 3) + "," + venue("604", 4) + ","
				+ venue("605", 5) + "," + venue("606", 6) + "," + venue("607", 77) + "]");
		View page = openVenues(AppRun.start());
		ListView list = drawerList(page);
		// The arrays are indexed like names, so pin_id 1 gives pin_2, 2 gives pin_6, 3 gives
		// pin_1, 4 gives pin_5, 5 gives pin_4 and 9 gives pin_3, in the drawer and as "_mappa" on
		// the map.
		int[] drawer = { R.drawable.sedi_personalizzata_t1_pin_2, R.drawable.sedi_personalizzata_t1_pin_6, R.drawable.sedi_personalizzata_t1_pin_1,
				R.drawable.sedi_personalizzata_t1_pin_5, R.drawable.sedi_personalizzata_t1_pin_4, R.drawable.sedi_personalizzata_t1_pin_3 };
		int[] onMap = { R.drawable.sedi_personalizzata_t1_pin_2_mappa, R.drawable.sedi_personalizzata_t1_pin_6_mappa, R.drawable.sedi_personalizzata_t1_pin_1_mappa,
				R.drawable.sedi_personalizzata_t1_pin_5_mappa, R.drawable.sedi_personalizzata_t1_pin_4_mappa, R.drawable.sedi_personalizzata_t1_pin_3_mappa };
		Map<String, Integer> pins = pins(showAll(page));
		String[] names = { "P1", "P2", "P3", "P4", "P5", "P9" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], drawer[i], pin(list, names[i]));
			// names[i] belongs to category i + 1, so P9, category 6, is checked on venue 606.
			assertEquals(names[i], onMap[i], (int) pins.get("60" + (i + 1)));
		}
		// a venue of no known category
		assertEquals(R.drawable.sedi_personalizzata_t1_pin_3_mappa, (int) pins.get("607"));
	}

	@Test
	public void chosenCategoriesToggleAndJoinAndRefreshOfflineKeepsThem() throws Exception {
		MainActivity main = AppRun.start();
		View page = openVenues(main);
		ListView list = drawerList(page);
		GoogleMap map = map(page);
		choose(list, "Officine");
		choose(list, "Centri revisione");
		// Two chosen categories join their venues on the map; choosing a chosen one again removes
		// it alone.
		assertEquals(Arrays.asList("401", "402"), new ArrayList<String>(pins(map).keySet()));
		choose(list, "Officine");
		assertEquals(Arrays.asList("402"), new ArrayList<String>(pins(map).keySet()));
		assertFalse(selected(list, "Officine"));
		assertTrue(selected(list, "Centri revisione"));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the refresh toast no_internet_connection and leave the
		// chosen categories as they were.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.getSupportActionBar().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_refresh_sedi).performClick();
		assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
		assertTrue(selected(list, "Centri revisione"));

		// Choosing the last chosen category again leaves nothing chosen, and the map is empty
		// instead of showing all venues.
		choose(list, "Centri revisione");
		assertTrue(map.getMarkers().isEmpty());
	}

	@Test
	public void emptyListsAreCachedAsEmptySectionAndShowTheNoElementsTextAlsoOffline() throws Exception {
		BackendServer.setData("venue_categories", "[]");
		BackendServer.setData("venues", "[]");
		MainActivity main = AppRun.start();
		View page = openVenues(main);
		assertEquals(View.VISIBLE, page.findViewById(R.id.TextView_personalizzata_t1_sedi_master_no_elem).getVisibility());
		assertTrue(titles(drawerList(page)).isEmpty());
		assertTrue(map(page).getMarkers().isEmpty());
		// An empty list is cached as the text "sezione_vuota", not as "[]".
		assertEquals("sezione_vuota", read(cache(main, "cat.json")));
		assertEquals("sezione_vuota", read(cache(main, "sedi.json")));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The second start runs with no network, so the no-elements text must come from the cached
		// empty marker.
		shadowOf(cm).setActiveNetworkInfo(null);
		View offline = openVenues(AppRun.start());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.TextView_personalizzata_t1_sedi_master_no_elem).getVisibility());
	}
}
