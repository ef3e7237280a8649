/*
 * Opens the shop's map screen from the info tab and drives its address bar, geocoding, locate,
 * route and collapse controls, reading the results back from the GoogleMap inside the view.
 * GeocoderResults is installed as a shadow for the whole class, so the app's blocking
 * getFromLocationName returns whatever a test has put into found. ShopRun.fix gives the device a
 * position before start, which is why the user shows at USER_LAT. The second test counts location
 * listeners before the screen is created and after it is destroyed, and expects the same number.
 */
package it.cysatro.platform.mastercar.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Info_t2_detail;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfoMapScreenTest.GeocoderResults.class)
public class InfoMapScreenTest {

	/** The run's geocoder: Robolectric's own shadow answers only the listener form, the app asks the blocking one. */
	@Implements(Geocoder.class)
	public static class GeocoderResults {
		/**
		 * Static and shared by every test in the class. Nothing here clears it, so entries added
		 * by one test stay for the next.
		 */
		static final List<Address> found = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			// Ignores the name and maxResults and returns a copy, so the app cannot change the
			// list the test fills.
			return new ArrayList<Address>(found);
		}
	}

	@Test
	public void mapScreenGeocodesTheTypedAddressLocatesRoutesAndCollapses() {
		ShopRun.fix();
		MainActivity main = AppRun.start();
		ShopRun.infoTab(main).findViewById(R.id.ImageView_personalizzata_t2_info_master_expand_btn).performClick();
		// The screen is built from the intent the expand button started, so it gets the extras the
		// tab passes.
		Info_t2_detail screen = Robolectric.buildActivity(Info_t2_detail.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		GoogleMap map = ShopRun.map(screen.getWindow().getDecorView(), R.id.MapView_personalizzata_t2_info_detail_map);
		EditText bar = (EditText) screen.findViewById(R.id.EditText_personalizzata_t2_info_detail_address_bar);
		View clear = screen.findViewById(R.id.ImageView_personalizzata_t2_info_detail_reset_form);

		assertEquals(1, map.getMarkers().size());
		Marker company = map.getMarkers().get(0);
		assertEquals(ShopRun.SHOP, company.getTitle());
		// The snippet here has street, postcode and city, while the tab's marker shows only the
		// street.
		assertEquals("Via Giovanni Pascoli 24 20129 Milano", company.getSnippet());
		ShopInfoTabTest.assertLatLng(45.478512, 9.224735, company.getPosition());
		assertEquals(ShopRun.USER_LAT, map.getMyLocation().getLatitude(), 1e-9);
		// With a fix, the bar starts with the current-position text and the clear button is
		// hidden.
		assertEquals("La mia posizione", bar.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());

		// marker selection toggles
		map.getOnMarkerClickListener().onMarkerClick(company);
		assertTrue(company.isInfoWindowShown());
		map.getOnMarkerClickListener().onMarkerClick(company);
		assertFalse(company.isInfoWindowShown());

		// tapping the bar clears the current-position text; the user types an address and confirms
		bar.performClick();
		assertEquals("", bar.getText().toString());
		// Makes the screen report the bar as its focused view while the Enter keys are handled.
		shadowOf(screen).setCurrentFocus(bar);
		bar.setText("piazza duomo");
		assertEquals(View.VISIBLE, clear.getVisibility());
		Address duomo = new Address(Locale.ITALY);
		duomo.setLatitude(45.4641);
		duomo.setLongitude(9.1919);
		duomo.setAddressLine(0, "Piazza del Duomo, 20122 Milano MI");
		// The only address the geocoder returns for the Enter press below.
		GeocoderResults.found.add(duomo);
		pressEnter(bar);
		// Enter replaces the typed text with the found address line and moves the location to its
		// coordinates.
		assertEquals("Piazza del Duomo, 20122 Milano MI", bar.getText().toString());
		assertEquals(45.4641, map.getMyLocation().getLatitude(), 1e-9);
		assertEquals(9.1919, map.getMyLocation().getLongitude(), 1e-9);
		assertEquals(View.VISIBLE, clear.getVisibility());

		screen.findViewById(R.id.ImageView_personalizzata_t2_info_detail_map_route).performClick();
		assertTrue("route drawn", AppRun.idleUntil(() -> map.getPolylines().size() == 1, 5000));
		ShopInfoTabTest.assertLatLng(45.4641, 9.1919, map.getPolylines().get(0).getPoints().get(0));
		// The snippet becomes "distance km - minutes" with a decimal comma, for example "3,2 km -
		// 9 min".
		assertTrue(company.getSnippet(), company.getSnippet().matches("\\d+,\\d km - \\d+ min"));

		clear.performClick();
		assertEquals("", bar.getText().toString());

		screen.findViewById(R.id.ImageView_personalizzata_t2_info_detail_map_localizza).performClick();
		assertEquals("La mia posizione", bar.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(ShopRun.USER_LAT, map.getMyLocation().getLatitude(), 1e-9);
		// Locate restores the placeholder, hides clear, returns to the fix and removes the drawn
		// route.
		assertEquals(0, map.getPolylines().size());

		ShopRun.offline();
		bar.setText("via roma");
		pressEnter(bar);
		// found still holds an address, yet offline the bar reports not found, so the result also
		// depends on connectivity.
		assertEquals("Indirizzo non trovato", bar.getText().toString());

		screen.findViewById(R.id.ImageView_personalizzata_t2_info_detail_map_collapse).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutShopCoordinatesNoMarkerIsPlacedAndClosingStopsTheLocationUpdates() {
		ShopRun.fix();
		AppRun.start();
		int listeners = ShopRun.locationListeners();
		// The intent has only the name, with no coordinate extras, which is why no marker is
		// placed.
		ActivityController<Info_t2_detail> screen = Robolectric.buildActivity(Info_t2_detail.class,
				new Intent().putExtra("azienda_name", ShopRun.SHOP)).setup();
		GoogleMap map = ShopRun.map(screen.get().getWindow().getDecorView(), R.id.MapView_personalizzata_t2_info_detail_map);
		assertTrue(map.getMarkers().isEmpty());
		assertTrue(ShopRun.locationListeners() > listeners);
		// Running the lifecycle to destroy must bring the count back, so the screen removes every
		// listener it added.
		screen.pause().stop().destroy();
		assertEquals(listeners, ShopRun.locationListeners());
	}

	/**
	 * Sends a down event then an up event, as a real key press does.
	 */
	private static void pressEnter(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
}
