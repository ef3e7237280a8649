/*
 * Wraps one directions-style JSON reply. The constructor parses it, sets ok from the status field
 * and builds the marker text from the first leg's distance and duration. The getters read the
 * bounds, the overview polyline and the first leg's end point from the route at routeIndex, which
 * stays 0, and each returns null when a needed key is missing. If parsing fails in the
 * constructor, ok stays false and the marker text stays null.
 */
package it.cysatro.platform.mastercar.location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class RouteData {

	private String text;
	
	/**
	 * Only an exact, case-sensitive "OK" status sets it. It is assigned after routes and legs are
	 * read, so a reply with an empty routes array throws first and leaves it false.
	 */
	public boolean ok;
	
	private int routeCount;
	private int legCount;
	
	private int routeIndex;
	private int legIndex;
	
	private String json;
	/**
	 * Kept from the constructor; every getter reads from it instead of parsing json again.
	 */
	private JSONArray routes;
	
	public RouteData(String json)
	{
		this.json = json;
		
		try {   

			JSONTokener tokener = new JSONTokener(this.json);  

			JSONObject mainnodes = (JSONObject) tokener.nextValue();  
			routes = mainnodes.getJSONArray("routes");
			routeCount  = routes.length();
			// routeIndex still holds its default 0 here, so this reads the first route's legs.
			JSONArray legs = (JSONArray) routes.getJSONObject(routeIndex).get("legs");
			legCount = legs.length();
			
			String status = (String) mainnodes.get("status");
			
			routeIndex = 0;
			legIndex = 0;
			
			ok = false;
			if(status.equals("OK")) ok=true;
			
			// marker text: the first leg's distance and duration, e.g. "12,3 km - 15 min"
			text = legs.getJSONObject(0).getJSONObject("distance").getString("text") + " - "
					+ legs.getJSONObject(0).getJSONObject("duration").getString("text");
			
		} catch (JSONException jsone) {
			jsone.printStackTrace();
		}
	}
	
	public final LatLngBounds getBounds()
	{
		LatLngBounds bounds = null;
		
		try {   

			((JSONObject)routes.getJSONObject(routeIndex).get("bounds")).get("northeast");
			
			// north-east
			Double nelat = (Double) ((JSONObject)((JSONObject)routes.getJSONObject(routeIndex).get("bounds")).get("northeast")).get("lat");
			Double nelng = (Double) ((JSONObject)((JSONObject)routes.getJSONObject(routeIndex).get("bounds")).get("northeast")).get("lng");

			// southwest
			((JSONObject)routes.getJSONObject(routeIndex).get("bounds")).get("southwest");
			Double swlat = (Double) ((JSONObject)((JSONObject)routes.getJSONObject(routeIndex).get("bounds")).get("southwest")).get("lat");
			Double swlng = (Double) ((JSONObject)((JSONObject)routes.getJSONObject(routeIndex).get("bounds")).get("southwest")).get("lng");
			
			// LatLngBounds takes the southwest corner first and the northeast corner second.
			final LatLng min = new LatLng(swlat,swlng);
			final LatLng max = new LatLng(nelat,nelng);
			bounds = new LatLngBounds(min, max);
			
		} catch (JSONException jsone) {
			bounds = null;
			jsone.printStackTrace();
		}
		
		return bounds;
	}
	
	public final PolylineOptions getPolylineOptions()
	{
		PolylineOptions poly = new PolylineOptions();
		
		try {   

			// If the overview_polyline or points key is missing, JSONException is thrown and the
			// method returns null, not an empty polyline.
			String points = (String) ((JSONObject)routes.getJSONObject(routeIndex).get("overview_polyline")).get("points");
			
			PolylineOptions polyline = new PolylineOptions();
			
			int len = points.length();
		    int index = 0;
		    int lat = 0;
		    int lng = 0;
		    
		    GeoPoint decodedPoint;

		    // decode the encoded polyline: 5-bit chunks, zig-zag signed deltas
		    while (index < len)
		    {
		      int result = 0;
		      int shift = 0;
		      
		      int b;
		      do
		      {
		        // Each character minus 63 gives a 6-bit value whose 0x20 bit says another chunk
		        // follows. The low five bits are stacked into result, least significant chunk
		        // first.
		        b = points.charAt(index++) - 63;
		        result |= (b & 0x1F) << shift;
		        shift += 5;
		      }
		      while (b >= 32);

		      // An odd result means a negative delta: result 3 gives ~1, which is -2, while result
		      // 4 gives 2. The running sum is in units of 1e-5 degrees.
		      lat += ((result & 0x01) != 0 ? ~(result >> 1) : result >> 1);
		      result = 0;
		      shift = 0;
		      do
		      {
		        b = points.charAt(index++) - 63;
		        result |= (b & 0x1F) << shift;
		        shift += 5;
		      }
		      while (b >= 32);

		      lng += ((result & 0x01) != 0 ? ~(result >> 1) : result >> 1);

		      // Each sum is scaled by 10 into integer microdegrees, truncating toward zero, then
		      // divided by 1,000,000 back into degrees for the LatLng.
		      decodedPoint = new GeoPoint((int)(lat / 100000.0 * 1000000.0), (int)(lng / 100000.0 * 1000000.0));
		      
		      polyline.add(new LatLng((double)decodedPoint.getLatitudeE6() / 1000000, (double)decodedPoint.getLongitudeE6() / 1000000));
		    }
			
			poly = polyline;
			
			
			
		} catch (JSONException jsone) {
			poly = null;
			jsone.printStackTrace();
		}
		
		return poly;
	}
	
	public final LatLng getEndLocation()
	{
		LatLng loc = null;
		
		try {   

			// legs -> end_location -> lat / lng
			
			Double lat = (Double) ((JSONObject)((JSONArray)routes.getJSONObject(routeIndex).get("legs")).getJSONObject(0).getJSONObject("end_location")).get("lat");
			Double lng = (Double) ((JSONObject)((JSONArray)routes.getJSONObject(routeIndex).get("legs")).getJSONObject(0).getJSONObject("end_location")).get("lng");

			loc = new LatLng(lat,lng);
			
		} catch (JSONException jsone) {
			loc = null;
			jsone.printStackTrace();
		}
		
		return loc;
	}
	
	public final String getMarkerText()
	{
		return this.text;
	}
	
	@Override
	public final String toString()
	{
		// Returns the same text as getMarkerText, so it is null when the constructor failed.
		return this.text;
	}
}
