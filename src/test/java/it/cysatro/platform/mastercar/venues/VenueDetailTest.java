/*
 * Robolectric tests of the info window of a venue marker on the venues tab and of the
 * Sedi_t1_detail screen that the window opens. Each test starts the app through AppRun and reaches
 * the map with the VenueListTest helpers. It then fires the map's registered marker and
 * info-window listeners directly and builds the started activity by hand from the captured intent.
 * Tests replace the venues data with BackendServer.setData, and resetBackend restores it after
 * each test. Other tests can reuse the static helpers openDetail, map, rows and click.
 */
package it.cysatro.platform.mastercar.venues;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Info_t2_detail;
import it.cysatro.platform.mastercar.activities.Sedi_t1_detail;

/** The info window of a venue's marker and the venue detail it opens. */
@RunWith(RobolectricTestRunner.class)
public class VenueDetailTest {

	/**
	 * Runs after every test, so venue data set by one test never reaches the next; only the
	 * "venues" data is changed in this class.
	 */
	@After
	public void resetBackend() throws Exception {
		BackendServer.reset("venues");
	}

	/** Taps the venue's marker on the venues tab, then its info window; returns the detail it opens. */
	static Sedi_t1_detail openDetail(MainActivity main, String id) {
		// showAll is needed because the map holds no pins until a category is chosen in the
		// drawer.
		GoogleMap map = VenueListTest.showAll(VenueListTest.openVenues(main));
		Marker marker = VenueListTest.marker(map, id);
		// The marker is clicked before its info window, the same order a user follows, so the
		// window is bound to this marker when the click arrives.
		map.getOnMarkerClickListener().onMarkerClick(marker);
		map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
		// The shadow only records the intent, and getNextStartedActivity takes it from the record;
		// setup() then runs the detail activity through create, start and resume.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(Sedi_t1_detail.class, intent).setup().get();
	}

	static GoogleMap map(Sedi_t1_detail detail) {
		return ((MapView) detail.findViewById(R.id.MapView_personalizzata_t1_sedi_detail_map)).getMap();
	}

	/**
	 * Collects the list's children in layout order and returns an empty list when the LinearLayout
	 * has none.
	 */
	static List<View> rows(Sedi_t1_detail detail, int listId) {
		LinearLayout list = (LinearLayout) detail.findViewById(listId);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	static Intent click(Sedi_t1_detail detail, View view) {
		// The click starts nothing for real: the returned intent is the next one the shadow
		// captured, or null if the click started no activity.
		view.performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void markerShowsItsInfoWindowAndTheWindowOpensTheVenue() {
		MainActivity main = AppRun.start();
		GoogleMap map = VenueListTest.showAll(VenueListTest.openVenues(main));
		Marker marker = VenueListTest.marker(map, "401");
		map.getOnMarkerClickListener().onMarkerClick(marker);
		View window = map.getInfoWindow();
		// The window shows the name, the category in parentheses and the address, in this order.
		assertEquals(Arrays.asList("AutoCentro Bianchi - Città Studi", "(Officine)", "Via Giovanni Pascoli 24, 20129 Milano (MI)"), AppRun.texts(window));
		ImageView photo = (ImageView) window.findViewById(R.id.ImageView_personalizzata_t1_custom_info_window_preview);
		// The preview photo loads in the background, so the test polls for up to 5000 ms until the
		// ImageView has a drawable.
		assertTrue(AppRun.idleUntil(() -> photo.getDrawable() != null, 5000));
		assertTrue(marker.isInfoWindowShown());

		// another marker, then back: the photo now comes from memory at once and the window shows again
		map.getOnMarkerClickListener().onMarkerClick(VenueListTest.marker(map, "402"));
		map.getOnMarkerClickListener().onMarkerClick(marker);
		// After marker 402 was shown, the map's info-window marker is the first marker again.
		assertSame(marker, map.getInfoWindowMarker());
		assertTrue(marker.isInfoWindowShown());

		map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Only the target class is checked here; the extras are tested by building the activity
		// and looking for the venue name in its views.
		assertEquals(Sedi_t1_detail.class.getName(), intent.getComponent().getClassName());
		Sedi_t1_detail detail = Robolectric.buildActivity(Sedi_t1_detail.class, intent).setup().get();
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("AutoCentro Bianchi - Città Studi"));
	}

	@Test
	public void infoWindowOfAVenueWithoutCategoryAddressOrPhotosThenOfAFullOne() throws Exception {
		// venue("801", 1, ...) writes "venue_category_name":"Cat 1" and "address":"Via 801", and
		// the two replace calls empty them; the photo is also empty, so this venue has a name and
		// nothing else.
		String bare = VenueListTest.venue("801", 1, "", "", "\"emails\":[],\"phones\":[],\"notes\":[]")
				.replace("Cat 1", "").replace("Via 801", "");
		BackendServer.setData("venues", "[" + bare + "," + VenueListTest.venue("802", 1) + "]");
		GoogleMap map = VenueListTest.showAll(VenueListTest.openVenues(AppRun.start()));
		map.getOnMarkerClickListener().onMarkerClick(VenueListTest.marker(map, "801"));
		// The empty category and address lines are left out, so the window holds only the name;
		// 802 below shows that the full three-line layout still works after the bare one.
		assertEquals(Arrays.asList("Sede 801"), AppRun.texts(map.getInfoWindow()));
		map.getOnMarkerClickListener().onMarkerClick(VenueListTest.marker(map, "802"));
		assertEquals(Arrays.asList("Sede 802", "(Cat 1)", "Via 802"), AppRun.texts(map.getInfoWindow()));
	}

	@Test
	public void detailShowsTheVenueItsRowsStoreMapRouteAndExpand() {
		// The GPS fix is set before the detail is built, so the route drawn later starts from this
		// position.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.4642);
		fix.setLongitude(9.19);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Sedi_t1_detail detail = openDetail(AppRun.start(), "401");

		List<String> texts = AppRun.texts(detail.findViewById(R.id.ScrollView_personalizzata_t1_sedi_detail_scroll));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("AutoCentro Bianchi - Città Studi", "Officine",
				"Sede principale: meccanica, elettrauto e gommista.", "Via Giovanni Pascoli 24, 20129 Milano (MI)")));
		ImageView photo = (ImageView) detail.findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_photo);
		View photoBox = detail.findViewById(R.id.RelativeLayout_personalizzata_t1_sedi_detail_image_container);
		// The photo container counts only once it is shown and holds a loaded drawable; both
		// arrive in the background.
		assertTrue(AppRun.idleUntil(() -> photo.getDrawable() != null && photoBox.isShown(), 5000));
		ImageView icon = (ImageView) detail.findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_icon_category);
		assertTrue(AppRun.idleUntil(() -> icon.getDrawable() != null, 5000));

		List<View> contacts = rows(detail, R.id.LinearLayout_personalizzata_t1_sedi_detail_contacs_list);
		// The four rows come from the default venue data; the rows at index 1 and 2 are the ones
		// whose clicks dial a number and send a mail.
		assertEquals(4, contacts.size());
		Intent dial = click(detail, contacts.get(1).findViewById(R.id.RelativeLayout_personalizzata_t1_contacts_item_contacts_row_container));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+39 335 612 0478", dial.getData().toString());
		Intent chooser = click(detail, contacts.get(2).findViewById(R.id.RelativeLayout_personalizzata_t1_contacts_item_contacts_row_container));
		// The mail intent comes wrapped in a chooser, and the real ACTION_SEND intent is the
		// chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@autocentrobianchi.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		List<View> notes = rows(detail, R.id.LinearLayout_personalizzata_t1_sedi_detail_notes_list);
		assertEquals(Arrays.asList("Parcheggio clienti nel cortile interno"), AppRun.texts(notes.get(0)));
		// There are two notes, but only the text of the first is checked.
		assertEquals(2, notes.size());

		Intent store = click(detail, detail.findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_store_btn));
		assertEquals("http://www.autocentrobianchi.example", store.getData().toString());

		GoogleMap map = map(detail);
		Marker site = map.getMarkers().get(0);
		// The site marker is the map's first marker, and its coordinates are compared with a
		// tolerance of 1e-6.
		assertEquals(45.478512f, site.getPosition().latitude, 1e-6);
		assertEquals(9.224735f, site.getPosition().longitude, 1e-6);
		assertEquals("AutoCentro Bianchi - Città Studi", site.getTitle());

		detail.findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_percorso_btn).performClick();
		// The route button computes the route in the background; the single polyline appears only
		// when it has finished.
		assertTrue(AppRun.idleUntil(() -> map.getPolylines().size() == 1, 5000));
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		// The line starts at the GPS fix (tolerance 1e-4) and ends near the site's latitude, so
		// both ends of the route are checked.
		assertEquals(45.4642, line.get(0).latitude, 1e-4);
		assertEquals(9.19, line.get(0).longitude, 1e-4);
		assertEquals(45.4785, line.get(line.size() - 1).latitude, 1e-4);
		// Once the route is in, the site marker's snippet shows the travel time, ending in " min".
		assertTrue(site.getSnippet(), site.getSnippet().endsWith(" min"));

		// The expand button starts Info_t2_detail, whose map repeats the site's position and title
		// and shows the address as the snippet.
		Intent expand = click(detail, detail.findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_expand_btn));
		Info_t2_detail screen = Robolectric.buildActivity(Info_t2_detail.class, expand).setup().get();
		Marker company = ((MapView) screen.findViewById(R.id.MapView_personalizzata_t2_info_detail_map)).getMap().getMarkers().get(0);
		// Comparing the LatLng strings checks that both positions are exactly equal, with no
		// tolerance.
		assertEquals(site.getPosition().toString(), company.getPosition().toString());
		assertEquals("AutoCentro Bianchi - Città Studi", company.getTitle());
		assertEquals("Via Giovanni Pascoli 24, 20129 Milano (MI)", company.getSnippet());
	}

	@Test
	public void venueWithoutSitePhotoOrContactsAndUserWithoutFix() throws Exception {
		// venue 701 has an empty website, a photo path that should not load, and empty emails,
		// phones and notes.
		BackendServer.setData("venues", "[" + VenueListTest.venue("701", 1, "", "/img/missing.png", "\"emails\":[],\"phones\":[],\"notes\":[]") + "]");
		Sedi_t1_detail detail = openDetail(AppRun.start(), "701");
		AppRun.settle();
		// With no website the store button is GONE, and the photo container is GONE when the photo
		// does not load.
		assertEquals(View.GONE, detail.findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_store_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.RelativeLayout_personalizzata_t1_sedi_detail_image_container).getVisibility());
		assertTrue(rows(detail, R.id.LinearLayout_personalizzata_t1_sedi_detail_contacs_list).isEmpty());
		assertTrue(rows(detail, R.id.LinearLayout_personalizzata_t1_sedi_detail_notes_list).isEmpty());

		// no fix: the map centres on the site and the route is not available
		GoogleMap map = map(detail);
		// The camera target is compared by its string form, so it must equal the site position
		// exactly.
		assertEquals(map.getMarkers().get(0).getPosition().toString(), String.valueOf(map.getCameraTarget()));
		detail.findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_percorso_btn).performClick();
		AppRun.settle();
		// The route button only shows the calcolo_percorso_not_avaible toast, and no polyline is
		// drawn.
		assertEquals(detail.getString(R.string.calcolo_percorso_not_avaible), ShadowToast.getTextOfLatestToast());
		assertTrue(map.getPolylines().isEmpty());
	}
}
