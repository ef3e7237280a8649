package it.cysatro.platform.mastercar.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import it.cysatro.platform.mastercar.location.RouteData;
import it.cysatro.platform.mastercar.network.ApiClient;

/** The backend stand-in as the app's own code asks it: data with Last-Modified and 304, and directions. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

	private static final List<NameValuePair> NONE = new ArrayList<NameValuePair>();

	@Before
	public void up() {
		// Runs before every test, so each test finds the server up in whatever order the tests
		// run.
		BackendServer.ensureStarted();
	}

	@Test
	public void shopJsonThenNotModifiedOnTheConditionalRepeatAndTheBodyAgainForAnOlderDate() throws Exception {
		ApiClient client = new ApiClient();
		// An empty token makes the request unconditional, so the full body comes back.
		String body = client.request("http://www.api-host.example/api/v1/YOUR_APP_ID/shops", "GET", NONE, "");
		// one shop object with the keys fetchShopInfo reads
		JSONObject shop = new JSONObject(body);
		for (String key : "name province municipality address cap latitude longitude contact_email description phone_number site cover_url logo_url".split(" "))
			assertTrue(key, shop.has(key));
		for (String key : new String[] { "week_range", "morning", "evening" })
			assertTrue(key, shop.getJSONObject("opening_hour").has(key));
		assertTrue(shop.getJSONObject("social_networks").has("facebook") && shop.getJSONObject("social_networks").has("twitter"));
		// Parsing throws if the stored Last-Modified is not an RFC 1123 date, which fails the
		// test.
		ZonedDateTime.parse(client.getLastModified(), DateTimeFormatter.RFC_1123_DATE_TIME);

		String token = client.getLastModified();
		assertEquals("not-modified", client.request("http://www.api-host.example/api/v1/YOUR_APP_ID/shops", "GET", NONE, token));
		// A 304 leaves the client's stored date unchanged, so the same token can be sent again.
		assertEquals(token, client.getLastModified());

		String again = client.request("http://www.api-host.example/api/v1/YOUR_APP_ID/shops", "GET", NONE,
				"Thu, 01 Jan 1970 00:00:00 GMT");
		assertEquals(shop.getString("name"), new JSONObject(again).getString("name"));
		assertEquals(token, client.getLastModified());

		// an https name, through the certificate the build makes
		ApiClient venues = new ApiClient();
		// Building the JSONArray throws unless the venues reply is a JSON array.
		new JSONArray(venues.request("https://api.example/api/v1/YOUR_APP_ID/venues", "GET", NONE, ""));
		assertEquals("not-modified", venues.request("https://api.example/api/v1/YOUR_APP_ID/venues", "GET", NONE, venues.getLastModified()));
	}

	static String get(String url) throws Exception {
		// A bare HttpClient call that returns the body as a string, for the directions endpoint
		// RouteData parses.
		return EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url)).getEntity());
	}

	@Test
	public void directionsAreComputedFromTheRequestAndAnUnreadableOneIsNotOk() throws Exception {
		RouteData route = new RouteData(get("http://maps.googleapis.com/maps/api/directions/json?origin=45.378512,9.224735"
				+ "&destination=45.478512,9.224735&mode=driving&language=it&sensor=false"));
		assertTrue(route.ok);
		// 0.1 degrees of latitude: 11.1 km, at 50 km/h 13 minutes
		assertEquals("11,1 km - 13 min", route.getMarkerText());
		List<LatLng> points = new Polyline(null, route.getPolylineOptions()).getPoints();
		assertEquals(2, points.size());
		assertNear(45.378512, 9.224735, points.get(0));
		assertNear(45.478512, 9.224735, points.get(1));
		assertNear(45.478512, 9.224735, route.getEndLocation());
		LatLngBounds bounds = route.getBounds();
		assertNear(45.378512, 9.224735, bounds.southwest);
		assertNear(45.478512, 9.224735, bounds.northeast);

		RouteData across = new RouteData(get("http://maps.googleapis.com/maps/api/directions/json?origin=45.5,9.3&destination=45.4,9.1"));
		// Bounds take the smaller latitude and longitude as southwest and the larger as northeast,
		// whichever end is the origin: here the destination gives both lower values.
		assertNear(45.4, 9.1, across.getBounds().southwest);
		assertNear(45.5, 9.3, across.getBounds().northeast);
		points = new Polyline(null, across.getPolylineOptions()).getPoints();
		// The polyline keeps the travel order, origin first, even when the origin is the northeast
		// corner.
		assertNear(45.5, 9.3, points.get(0));
		assertNear(45.4, 9.1, points.get(1));

		// An empty origin and an unreadable destination both make the route not ok.
		assertFalse(new RouteData(get("http://maps.googleapis.com/maps/api/directions/json?origin=&destination=45.4,9.1")).ok);
		assertFalse(new RouteData(get("http://maps.googleapis.com/maps/api/directions/json?origin=45.5,9.3&destination=nowhere")).ok);
	}

	static void assertNear(double lat, double lng, LatLng point) {
		// The tolerance of 1.1e-5 degrees is about 1.2 m of latitude.
		assertEquals(lat, point.latitude, 1.1e-5);
		assertEquals(lng, point.longitude, 1.1e-5);
	}
}
