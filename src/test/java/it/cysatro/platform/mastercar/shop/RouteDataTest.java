/*
 * Checks RouteData's parsing of a directions response and one GET through ApiClient. RouteData
 * takes the whole body in its constructor and exposes ok, marker text, polyline options and
 * bounds. The marker text joins the first leg's distance and duration with " - ". The third test
 * shows that responses without status OK or without a route are not ok and give null bounds and
 * polyline options.
 */
package it.cysatro.platform.mastercar.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import it.cysatro.platform.mastercar.location.RouteData;
import it.cysatro.platform.mastercar.network.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class RouteDataTest {

	@Test
	public void decodesTheOverviewPolylineAndReadsBoundsAndTheFirstLeg() {
		// Two legs are given so the test can show that only the first leg's texts reach the marker
		// text.
		RouteData route = new RouteData("{\"status\":\"OK\",\"routes\":[{"
				+ "\"bounds\":{\"northeast\":{\"lat\":43.252,\"lng\":-120.2},\"southwest\":{\"lat\":38.5,\"lng\":-126.453}},"
				+ "\"legs\":[{\"distance\":{\"text\":\"702 km\"},\"duration\":{\"text\":\"7 ore 5 min\"}},"
				+ "{\"distance\":{\"text\":\"1 km\"},\"duration\":{\"text\":\"1 min\"}}],"
				+ "\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}");
		assertTrue(route.ok);
		// The second leg ("1 km", "1 min") is ignored.
		assertEquals("702 km - 7 ore 5 min", route.getMarkerText());

		// Polyline options can only be read back through a map. A MapView on the application
		// context, after onCreate, provides one.
		MapView view = new MapView(RuntimeEnvironment.getApplication());
		view.onCreate(null);
		List<LatLng> points = view.getMap().addPolyline(route.getPolylineOptions()).getPoints();
		// Three points are decoded, and the asserted points are checked to five decimals by
		// assertLatLng.
		assertEquals(3, points.size());
		ShopInfoTabTest.assertLatLng(38.5, -120.2, points.get(0));
		ShopInfoTabTest.assertLatLng(40.7, -120.95, points.get(1));
		ShopInfoTabTest.assertLatLng(43.252, -126.453, points.get(2));

		LatLngBounds bounds = route.getBounds();
		// Bounds come from the route's southwest and northeast corners, not from the decoded
		// points.
		ShopInfoTabTest.assertLatLng(38.5, -126.453, bounds.southwest);
		ShopInfoTabTest.assertLatLng(43.252, -120.2, bounds.northeast);
	}

	@Test
	public void aGetAnsweredWithoutLastModifiedGivesTheBodyAndAnEmptyToken() {
		// The backend is started first; the response body must contain a routes key.
		BackendServer.ensureStarted();
		ApiClient client = new ApiClient();
		String body = client.request("http://maps.googleapis.com/maps/api/directions/json", "GET", new ArrayList<NameValuePair>(), "");
		assertTrue(body, body.contains("\"routes\""));
		// A missing Last-Modified header gives an empty string rather than null.
		assertEquals("", client.getLastModified());
	}

	@Test
	public void aResponseWithoutStatusOkOrWithoutRouteIsNotValid() {
		// ZERO_RESULTS with an empty routes array: not ok, with null bounds and polyline options.
		RouteData noRoute = new RouteData("{\"status\":\"ZERO_RESULTS\",\"routes\":[]}");
		assertFalse(noRoute.ok);
		assertNull(noRoute.getBounds());
		assertNull(noRoute.getPolylineOptions());

		// A route is present but the status is not OK, and it is still not ok, so both conditions
		// are needed.
		RouteData denied = new RouteData("{\"status\":\"REQUEST_DENIED\",\"routes\":[{\"legs\":["
				+ "{\"distance\":{\"text\":\"1 km\"},\"duration\":{\"text\":\"1 min\"}}]}]}");
		assertFalse(denied.ok);
	}
}
