/*
 * Shows one company on a map next to the user's position and lets the user frame both points,
 * search an address and draw a driving route between them. onCreate reads the company's name,
 * address and coordinates from the launching intent, takes the user's coordinates from a
 * LocationProvider and attaches helper listeners that receive this activity. The map itself is set
 * up in onResume, which adds the company marker and then centers on the user. centerMap,
 * zoomToFitMarkers, drawRoute and buildDirectionsUrl all read googleMap, marker and the
 * my-location fix, so they rely on onResume having run first.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.location.LocationProvider;
import it.cysatro.platform.mastercar.location.RouteData;
import it.cysatro.platform.mastercar.util.ConnectivityChecker;

/**
 * Info detail screen
 */
public class Info_t2_detail extends android.support.v7.app.AppCompatActivity {
    private MapView mapView;
	GoogleMap googleMap;
	/**
	 * marker is the company flag. It stays null when the intent carried no coordinates, and
	 * zoomToFitMarkers and drawRoute depend on it.
	 */
	Marker marker,selectedMarker;
	com.google.android.gms.maps.model.Polyline routePolyline;
	private TextView sectionTitle;
	ImageView resetButton;
	private ImageView routeButton,collapseButton,locateButton;
	EditText addressBar;
	private String aziendaName,aziendaAddress;
	/**
	 * Boxed Floats that hold -999.99f when the intent extra is absent. Every check against that
	 * value unboxes them.
	 */
	Float aziendaLat,aziendaLng;
	/**
	 * Seeded in onCreate and replaced in onResume if the saved values match the -999.99 marker but
	 * a live fix exists.
	 */
	double userLatitude,userLongitude;
	LocationProvider locationTracker;
	InputMethodManager inputMethodManager;
	ConnectivityChecker connectivityChecker;
	RouteData routeInfo;
	String currentPositionLabel;

	@Override
	public void onBackPressed() {
		finish();    
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_personalizzata_t2_activity_detail);
		connectivityChecker = new ConnectivityChecker(this);

		//Android data extract
		Intent intent = getIntent();
		aziendaName = intent.getStringExtra("azienda_name");
		aziendaAddress = intent.getStringExtra("azienda_address");
		// -999.99f is the default for a missing extra. onResume compares against it to decide
		// whether to add the company marker.
		aziendaLat = intent.getFloatExtra("azienda_lat", -999.99f);
		aziendaLng = intent.getFloatExtra("azienda_lng", -999.99f);

		// Get a handle to the MapView
		mapView = (MapView)findViewById(R.id.MapView_personalizzata_t2_info_detail_map);
		// A MapView must receive the activity lifecycle calls, starting here and continuing in
		// onResume, onLowMemory and onDestroy.
		mapView.onCreate(savedInstanceState);

		//Get user location -- Will use as map origin
		locationTracker = new LocationProvider(this);
		userLatitude = locationTracker.getLatitude();
		userLongitude = locationTracker.getLongitude();
		currentPositionLabel = getResources().getString(R.string.current_position);
		inputMethodManager = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);

		ActionBarController.getInstance().setupHome();
		ActionBarController.getInstance().setupTitle();
		ActionBarController.getInstance().setupCustomView();
		sectionTitle = (TextView)ActionBarController.getInstance().getCustomView().findViewById(R.id.TextView_personalizzata_t1_ab_section_name);
		sectionTitle.setTypeface(Splash_t1.font,Typeface.NORMAL);
		String sectionHighLight = getResources().getString(R.string.info_detail_section_label);
		sectionTitle.setText(sectionHighLight);

		addressBar = (EditText)findViewById(R.id.EditText_personalizzata_t2_info_detail_address_bar);
		addressBar.setTypeface(Splash_t1.font,Typeface.NORMAL);
		// Each listener gets the activity itself, so it can reach the package-private fields such
		// as addressBar, googleMap and routeInfo.
		addressBar.setOnKeyListener(new AddressSearchKeyListener(this));
		addressBar.setOnClickListener(new InfoClearTextClickListener(this));
		addressBar.addTextChangedListener(new InfoAddressTextWatcher(this));

		resetButton = (ImageView)findViewById(R.id.ImageView_personalizzata_t2_info_detail_reset_form);
		// Hidden at start. Its visibility is presumably toggled by the text watcher attached
		// above.
		resetButton.setVisibility(View.GONE);
		resetButton.setOnClickListener(new InfoClearClickListener(this));

		routeButton = (ImageView)findViewById(R.id.ImageView_personalizzata_t2_info_detail_map_route);
		routeButton.setOnClickListener(new InfoRouteClickListener(this));

		locateButton = (ImageView)findViewById(R.id.ImageView_personalizzata_t2_info_detail_map_localizza);
		locateButton.setOnClickListener(new InfoLocateClickListener(this));
		
		collapseButton = (ImageView)findViewById(R.id.ImageView_personalizzata_t2_info_detail_map_collapse);
		collapseButton.setOnClickListener(new InfoFinishClickListener(this));
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		// Stops location updates so the provider does not keep delivering fixes after the screen
		// is gone.
		locationTracker.stopUpdates();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		mapView.onLowMemory();
		super.onLowMemory();
	}    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		try {
			MapsInitializer.initialize(this);
			// The null check makes the marker and camera setup run only on the first resume. The
			// listener and UI settings after this block are applied on every resume.
			if (googleMap == null) {
				googleMap = mapView.getMap();
				googleMap.setMyLocationEnabled(false);

				// Only a company position that was really supplied gets a marker. Otherwise marker
				// stays null and the later framing returns early.
				if ((aziendaLat!=-999.99f) && (aziendaLng!=-999.99f)) {
					MarkerOptions markerOptions = new MarkerOptions()
					.position(new LatLng(aziendaLat,aziendaLng))
					.title(aziendaName)
					.snippet(aziendaAddress)
					.anchor(1.0f,0.0f)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.navigation_personalizzata_t1_bandiera));

					//Setting available info
					marker = googleMap.addMarker(markerOptions);
				}
				//Center on Saved user location
				if ((userLatitude != -999.99) && (userLongitude != -999.99)) {
					// First choice is the position saved in onCreate. The second branch tries a
					// current fix. The last one asks for a fix and shows the company position
					// meanwhile.
					centerMap(userLatitude,userLongitude);
					if (currentPositionLabel == null) {
						addressBar.setText(getResources().getString(R.string.current_position));
					}
					else {
						addressBar.setText(currentPositionLabel);
					}
					zoomToFitMarkers();
				}
				else if (locationTracker.getLocation() != null){
					userLatitude = locationTracker.getLatitude();
					userLongitude = locationTracker.getLongitude();
					centerMap(userLatitude,userLongitude);
					addressBar.setText(getResources().getString(R.string.current_position));
					zoomToFitMarkers();
				}
				else {
					locationTracker.requestLocation();
					// With no marker data, aziendaLat and aziendaLng are -999.99 here.
					googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(aziendaLat,aziendaLng))); 
				}
			}
			googleMap.setOnMarkerClickListener(new InfoMarkerClickListener(this));
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * This method centre the given position on the map
     * @param latitude
     * @param longitude
     */
    void centerMap(Double latitude,Double longitude) {
		// Installs a location source built from the given coordinates and turns on the my-location
		// layer, so googleMap.getMyLocation can report that point. The built-in button is hidden
		// because the screen has its own locate button.
		if (googleMap != null) {
	        googleMap.setLocationSource(new InfoLocationSourceListener(this, latitude, longitude));
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			zoomToFitMarkers();
		}
    }

	/**
	 * Replaces the current route line with the loaded route and fits the camera to it.
	 */
	void drawRoute() {
		// Removing the previous line first keeps at most one route drawn when a route is loaded
		// again.
		if (routePolyline != null) {
			routePolyline.remove();
		}
		// Requires marker and routeInfo to be set. The snippet shown on the company marker is
		// replaced by the route's text.
		marker.setSnippet(routeInfo.getMarkerText());
		routePolyline = googleMap.addPolyline(routeInfo.getPolylineOptions()
				.color(getResources().getColor(R.color.personalizzata_polyline)));
		LatLngBounds bounds = routeInfo.getBounds();
		googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
				getResources().getInteger(R.integer.map_padding)));
	}
	
	/**
	 * This method will zoom the map to show both origin and destination markers.
	 */
	private void zoomToFitMarkers() {
		// Without a my-location fix yet, or without a company marker, there is nothing to frame.
		if (googleMap.getMyLocation() == null || marker == null) {
			return;
		}
		// LatLngBounds needs a southwest corner that is not north of its northeast corner, so each
		// axis is sorted. For example, a fix at 45.0 and a marker at 44.5 give a min of 44.5 and a
		// max of 45.0.
		double minLatitude,maxLatitude;
		if (googleMap.getMyLocation().getLatitude() < marker.getPosition().latitude) {
			minLatitude = googleMap.getMyLocation().getLatitude();
			maxLatitude = marker.getPosition().latitude;
		}
		else {
			minLatitude = marker.getPosition().latitude;
			maxLatitude = googleMap.getMyLocation().getLatitude();
		}
		double minLongitude,maxLongitude;
		if (googleMap.getMyLocation().getLongitude() < marker.getPosition().longitude) {
			minLongitude = googleMap.getMyLocation().getLongitude();
			maxLongitude = marker.getPosition().longitude;
		}
		else {
			minLongitude = marker.getPosition().longitude;
			maxLongitude = googleMap.getMyLocation().getLongitude();
		}
		final LatLngBounds bounds = new LatLngBounds(
				new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));
		try {
			// newLatLngBounds needs the map to have a size. Before layout the call throws
			// IllegalStateException.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getInteger(R.integer.map_padding)));
		}catch(IllegalStateException e) {
			// Falls back to framing the same bounds once the map reports it has loaded.
			googleMap.setOnMapLoadedCallback(new InfoMapLoadedCallback(this, bounds));
		}
	}

	/**
	 * Builds the directions request URL from the user's location to the company.
	 */
	String buildDirectionsUrl() {
		// Requires a my-location fix. For a fix at 45.1, 9.2 the URL begins with origin=45.1,9.2
		// and then adds the company coordinates as the destination.
		String url = "http://maps.googleapis.com/maps/api/directions/json?origin="
				+ googleMap.getMyLocation().getLatitude() + "," + googleMap.getMyLocation().getLongitude();
		url = url + "&destination=";
		url = url + aziendaLat + "," + aziendaLng;
		url = url + "&mode=driving";
		url = url + "&language=it";
		url = url + "&sensor=false";
		Log.d("URL", url);
		return url;
	}
}
