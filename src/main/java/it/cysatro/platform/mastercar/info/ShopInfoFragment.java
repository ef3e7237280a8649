/*
 * Shows a shop's details, an image cover and logo, contact buttons and a Google Map with the shop
 * marker, the user position and an optional driving route. onResume first fills the fields from a
 * cached info.json or from string resources, then starts a DataLoadTask when the device is
 * connected. fetchShopInfo performs the blocking request, sending the cached validation value, and
 * sets loadStatus and the shop fields; displayInfo then pushes those fields into the views and
 * redraws the map. Views, mapView and locationProvider are bound in onCreateView, so they must
 * exist before onResume, displayInfo or drawMap run. Shop data is also copied into this class's
 * static fields and into AppConfig.
 */
package it.cysatro.platform.mastercar.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Info_t2_detail;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.config.AppConfig;
import it.cysatro.platform.mastercar.location.LocationProvider;
import it.cysatro.platform.mastercar.location.RouteData;
import it.cysatro.platform.mastercar.network.ApiClient;
import it.cysatro.platform.mastercar.util.ConnectivityChecker;
import it.cysatro.platform.mastercar.util.FileCache;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public final class ShopInfoFragment extends Fragment {

	// info properties
	public static String sharedContactEmail = null;
	/**
	 * Static fields outlive any single fragment instance. The network parse, the cache parse and
	 * the resource defaults each overwrite them.
	 */
	public static String sharedSiteUrl = null;
	Context context;
	ApiClient apiClient = new ApiClient();
	/**
	 * Holds the last raw body, from either the network call in fetchShopInfo or the cache read in
	 * onResume; each source overwrites it.
	 */
	String response;
	ConnectivityChecker connectionChecker;
	private DataLoadTask infoTask;
	/**
	 * Read in onResume from validation_info.bin, or set to "" when that file is absent, and passed
	 * as the last argument of apiClient.request.
	 */
	String cachedValidation;
	File validationFile;
	private File infoFile;
	FileCache fileCache;
	JSONObject infoJson = null;
	/**
	 * Set only by fetchShopInfo: 4 for a null or "not-modified" response, 1 for "errore" or a JSON
	 * failure, and 3 once every field was parsed.
	 */
	int loadStatus;
	String shopName;
	String province;
	String municipality;
	String address;
	String cap;
	/**
	 * Boxed coordinates stay null until the cache, the defaults or the network fill them. drawMap
	 * unboxes them into a LatLng, so every caller wraps drawMap in a try block.
	 */
	Float shopLatitude;
	Float shopLongitude;
	String contactEmailValue;
	String description;
	String weekRange;
	String morningHours;
	String eveningHours;
	String phoneNumber;
	String siteUrl;
	String facebookUrl;
	String twitterUrl;
	ScrollView scrollView;
	String coverUrl;
	String logoUrl;
	private DisplayImageOptions imageOptions;
	TextView directionText;
	TextView openingHoursText;
	TextView titleText;
	TextView descriptionText;
	TextView phoneText;
	TextView phoneLabel;
	com.google.android.gms.maps.GoogleMap googleMap;
	private MapView mapView;
	com.google.android.gms.maps.model.Marker marker;
	com.google.android.gms.maps.model.Marker defaultMarker;
	com.google.android.gms.maps.model.Polyline polyline;
	/**
	 * Read once from locationProvider in onCreateView. drawMap compares each against -999.99 to
	 * decide whether to ask the provider again.
	 */
	private double userLatitude, userLongitude;
	RelativeLayout locationArea;
	private LocationProvider locationProvider;
	/**
	 * drawRoute reads the marker text, polyline options and bounds from this, so it must be
	 * assigned before drawRoute runs.
	 */
	RouteData routeData;
	RelativeLayout phoneArea;
	RelativeLayout mapContainer;
	private ImageView facebookButton;
	private ImageView twitterButton;
	private ImageView mailButton;
	private ImageView siteButton;
	private ImageView routeButton;
	private ImageView expandButton;
	private ImageView imageInterceptor;
	private ImageView coverImage;
	private ImageView logoImage;
	private LinearLayout scrollableArea;

	/**
	 * With this constructor context stays null until onCreateView takes the activity.
	 */
	public ShopInfoFragment() {

	}

	/**
	 * Keeps the given context, which onCreateView then leaves as is.
	 */
	public ShopInfoFragment(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a fresh DataLoadTask, because an AsyncTask instance can execute only once.
	 * The field keeps the newest task so that onPause can cancel it.
	 */
	private void startInfoTask() {
		// execute web service info task
		infoTask = new DataLoadTask(ShopInfoFragment.this);
		infoTask.execute("");
	}

	/**
	 * MapsInitializer must run before BitmapDescriptorFactory builds the marker icon. The first
	 * call fetches the map from mapView; later calls reuse it and rebuild the marker, so a reload
	 * of the shop fields appears on the map.
	 */
	private void drawMap() {
		com.google.android.gms.maps.MapsInitializer		.initialize(context.getApplicationContext());

		if (googleMap == null) {

			googleMap = mapView.getMap();
			googleMap.setMyLocationEnabled(false);

			marker = googleMap.addMarker(new MarkerOptions()
					.title(shopName)
					.position(new LatLng(shopLatitude, shopLongitude))
					.snippet(address)
					.anchor(1.0f, 0.0f)
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.navigation_personalizzata_t1_bandiera)));
			// If either stored coordinate equals -999.99, the provider is asked again. With a fix
			// the user is shown and the view framed; without one, an update is requested and the
			// camera is centred on the shop alone.
			if (userLatitude == -999.99 || userLongitude == -999.99) {
				if (locationProvider.getLocation() != null) {
					userLatitude = locationProvider.getLatitude();
					userLongitude = locationProvider.getLongitude();
					showUserLocation(userLatitude, userLongitude);
					fitMapBounds();
				} else {
					locationProvider.requestLocation();
					googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(
							new LatLng(shopLatitude, shopLongitude)));
				}
			} else {
				showUserLocation(userLatitude, userLongitude);
				fitMapBounds();
			}            

		} else {

			// The old marker is removed before the new one is added, so only one shop marker
			// exists. Any route polyline drawn earlier is removed too.
			marker.remove();
			marker = googleMap.addMarker(new MarkerOptions()
					.title(shopName)
					.position(new LatLng(shopLatitude, shopLongitude))
					.snippet(address)
					.anchor(1.0f, 0.0f)
					.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.navigation_personalizzata_t1_bandiera)));
			if (polyline != null) {
				polyline.remove();
			}

			if (userLatitude == -999.99 || userLongitude == -999.99) {
				if (locationProvider.getLocation() != null) {
					userLatitude = locationProvider.getLatitude();
					userLongitude = locationProvider.getLongitude();
					showUserLocation(userLatitude, userLongitude);
					fitMapBounds();
				} else {
					locationProvider.requestLocation();
					googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(
							new LatLng(shopLatitude, shopLongitude)));
				}
			} else {
				showUserLocation(userLatitude, userLongitude);
				fitMapBounds();
			}

		}

		// Set on every call; each call replaces the listener installed by the previous one.
		googleMap
				.setOnMarkerClickListener(new ShopMarkerClickListener(this));

	}

	/**
	 * Builds bounds from googleMap.getMyLocation() and the marker by putting the smaller latitude and
	 * longitude in the southwest corner, as LatLngBounds expects. For example, latitudes 45.4 and
	 * 45.1 give south 45.1 and north 45.4.
	 */
	private void fitMapBounds() {
		// Without a my-location fix yet there is nothing to frame.
		if (googleMap.getMyLocation() == null) {
			return;
		}
		double southWestlat, northEastLat, southWestLong, northEastLong;
		if (googleMap.getMyLocation().getLatitude() < marker
				.getPosition().latitude) {
			southWestlat = googleMap.getMyLocation().getLatitude();
			northEastLat = marker.getPosition().latitude;

		} else {
			southWestlat = marker.getPosition().latitude;
			northEastLat = googleMap.getMyLocation().getLatitude();
		}
		if (googleMap.getMyLocation().getLongitude() < marker
				.getPosition().longitude) {
			southWestLong = googleMap.getMyLocation().getLongitude();
			northEastLong = marker.getPosition().longitude;

		} else {
			southWestLong = marker.getPosition().longitude;
			northEastLong = googleMap.getMyLocation().getLongitude();
		}
		LatLngBounds bounds = new LatLngBounds(new LatLng(southWestlat,
				southWestLong), new LatLng(northEastLat, northEastLong));
		
		// newLatLngBounds with padding throws IllegalStateException while the map has no layout
		// size yet. In that case BoundsZoomCallback is registered to apply the same bounds once
		// the map has loaded.
		try {
			    googleMap
				.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, getResources()
						.getInteger(R.integer.map_padding)));
		} catch (IllegalStateException e) {
			googleMap
					.setOnMapLoadedCallback(new BoundsZoomCallback(this, bounds));
		}

	}

	// opens the detail screen with the shop position, name and address
	static void openDetail(ShopInfoFragment fragment, Context context) {
		Intent intent = new Intent(context, Info_t2_detail.class);
		// The coordinates are boxed Float values, so Java picks the Serializable overload of
		// putExtra and they travel as Serializable extras.
		intent.putExtra("azienda_lat", fragment.shopLatitude);
		intent.putExtra("azienda_lng", fragment.shopLongitude);
		// The address extra joins three fields with spaces, e.g. "Main St 1", "12345" and "Town"
		// give "Main St 1 12345 Town". A field that an empty or failed cache left unset appears as
		// "null".
		intent.putExtra("azienda_name", fragment.shopName);
		intent.putExtra("azienda_address", fragment.address + " "
				+ fragment.cap + " " + fragment.municipality);
		fragment.startActivity(intent);
	}

	/**
	 * Handler() binds to the calling thread's Looper, so the scroll runs on a later pass of that
	 * message loop rather than at once; the caller needs a Looper, as the main thread has.
	 */
	static void postViewRunnable(ShopInfoFragment fragment, View view) {
		new Handler().post(new ScrollToViewRunnable(fragment, view));
	}

	/**
	 * UserLocationCallback becomes the map's LocationSource, fed with the given coordinates.
	 * Enabling the my-location layer lets getMyLocation return a value for fitMapBounds, and
	 * hiding the button leaves framing to this code.
	 */
	private void showUserLocation(Double userLatitude, Double userLongitude) {
		if (googleMap != null) {
			// prepare new map to center position Listener
			googleMap
					.setLocationSource(new UserLocationCallback(this, userLatitude,
							userLongitude));
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			fitMapBounds();
		}
	}

	// replaces the current route line and zooms the map onto the route
	static void drawRoute(ShopInfoFragment fragment) {
		// The previous route line is removed first, so at most one route is drawn.
		if (fragment.polyline != null) {
			fragment.polyline.remove();
		}
		// The marker snippet changes from the address to the route text that routeData supplies.
		fragment.marker.setSnippet(fragment.routeData.getMarkerText());
		fragment.polyline = fragment.googleMap.addPolyline(fragment.routeData
				.getPolylineOptions()
				.color(fragment.context.getResources().getColor(
						R.color.personalizzata_polyline)));
		// The camera frames the whole route with the same map_padding that fitMapBounds uses.
		LatLngBounds bounds = fragment.routeData.getBounds();
		fragment.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds,
				fragment.getResources().getInteger(R.integer.map_padding)));
	}

	// builds the driving directions request from the user position to the shop
	static String buildDirectionsUrl(ShopInfoFragment fragment) {
		// The origin comes from googleMap.getMyLocation() and the destination from the stored shop
		// coordinates. Example:
		// origin=45.1,9.2&destination=45.46,9.19&mode=driving&language=it&sensor=false.
		String url = "http://maps.googleapis.com/maps/api/directions/json?origin="
				+ fragment.googleMap.getMyLocation().getLatitude() + ","
				+ fragment.googleMap.getMyLocation().getLongitude();
		// getMyLocation is read without a null check, so this needs a my-location fix, as set up
		// by showUserLocation.
		url += "&destination=";
		// The shop coordinates print through Float.toString, for example 45.46f gives "45.46",
		// while the origin prints through Double.toString.
		url += fragment.shopLatitude + "," + fragment.shopLongitude;
		url += "&mode=driving";
		url += "&language=it";
		url += "&sensor=false";
		Log.d("URL", url);
		return url;
	}

	/**
	 * Blocks on apiClient.request with an empty parameter list and the cached validation value. It
	 * writes only fields and static config, never views, and leaves display to displayInfo.
	 */
	public final void fetchShopInfo() {
		ArrayList nameValuePairs = new ArrayList();
		response = apiClient
				.request("http://www.api-host.example/api/v1/YOUR_APP_ID/shops", "GET",
						nameValuePairs, cachedValidation);
		// A null body is caught here and gives 4, the same as "not-modified", so the null test in
		// the next branch never sees null.
		if (response == null || response.equalsIgnoreCase("not-modified")) {

			loadStatus = 4;

		} else {
			if (response == null || response.equalsIgnoreCase("errore")) {
				loadStatus = 1;
			} else {
				try {
					// getString throws JSONException for a missing key, which leads to loadStatus
					// 1. Fields assigned before the missing key keep their new values, while later
					// ones keep the earlier values.
					infoJson = new JSONObject(response);

					if (infoJson != null) {
						shopName = infoJson.getString("name");
						province = infoJson.getString("province");
						municipality = infoJson.getString("municipality");
						address = infoJson.getString("address");
						cap = infoJson.getString("cap");
						// A coordinate text that is not a number throws NumberFormatException,
						// which is not a JSONException, so it leaves this method uncaught.
						shopLatitude = Float.valueOf((infoJson
								.getString("latitude")));
						shopLongitude = Float.valueOf((infoJson
								.getString("longitude")));
						contactEmailValue = infoJson
								.getString("contact_email");
						sharedContactEmail = contactEmailValue;
						// Each contact value goes both to this class's static field and to
						// AppConfig.
						AppConfig.contactEmail = contactEmailValue;
						description = infoJson.getString("description");
						JSONObject orarioJson = infoJson
								.getJSONObject("opening_hour");
						weekRange = orarioJson.getString("week_range");
						morningHours = orarioJson.getString("morning");
						eveningHours = orarioJson.getString("evening");
						phoneNumber = infoJson.getString("phone_number");
						siteUrl = infoJson.getString("site");
						sharedSiteUrl = siteUrl;
						AppConfig.defaultShareLink = siteUrl;

						JSONObject socialNetworks = infoJson
								.getJSONObject("social_networks");
						facebookUrl = socialNetworks.getString("facebook");
						AppConfig.facebookPageUrl = facebookUrl;
						twitterUrl = socialNetworks.getString("twitter");
						// The cover and logo paths are prefixed with the host. A path containing
						// "missing.png" is later skipped by displayInfo.
						coverUrl = "http://www.api-host.example"
								+ infoJson.getString("cover_url");
						logoUrl = "http://www.api-host.example"
								+ infoJson.getString("logo_url");

						loadStatus = 3;

					} else {

						loadStatus = 1;

					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadStatus = 1;
				}

			}

		}
	}

	/**
	 * Touches views, so it must run on the main thread after onCreateView has bound them.
	 */
	public final void displayInfo() {
		// Images load only for a non-empty URL without "missing.png"; otherwise the view keeps its
		// current image, such as the default set in onResume.
		if (coverUrl != null
				&& !(coverUrl.equalsIgnoreCase(""))
				&& !coverUrl
						.contains("missing.png")) {
			ImageLoader.getInstance()
					.displayImage(coverUrl,
							coverImage, imageOptions);
		}

		if (logoUrl != null
				&& !(logoUrl.equalsIgnoreCase(""))
				&& !logoUrl
						.contains("missing.png")) {
			ImageLoader.getInstance()
					.displayImage(logoUrl,
							logoImage, imageOptions);
		}

		// The fields are joined with spaces, for example "Town", "Main St 1", "12345" and "PR"
		// give "Town Main St 1 12345 PR". An unset field prints as "null".
		directionText.setText(municipality + " " + address + " " + cap + " "
				+ province);
		openingHoursText.setText(weekRange + "\n" + morningHours + " | "
				+ eveningHours);
		titleText.setText(shopName);
		descriptionText.setText(description);

		// An empty phone hides both the area and the text; a present phone shows them and makes
		// the area clickable.
		if (phoneNumber == null || phoneNumber.equalsIgnoreCase("")) {
			phoneArea.setVisibility(View.GONE);
			phoneLabel
					.setVisibility(View.GONE);
		} else {
			if (!phoneArea.isShown()) {
				phoneArea.setVisibility(View.VISIBLE);
			}
			phoneLabel.setVisibility(View.VISIBLE);
			phoneText.setText(phoneNumber);
			phoneArea
					.setOnClickListener(new PhoneClickListener(ShopInfoFragment.this));

		}

		// An empty URL only disables the button and does not hide it. isShown is false when an
		// ancestor is hidden too, so VISIBLE may be set again on a button that already has it.
		if (facebookUrl == null || facebookUrl.equalsIgnoreCase("")) {
			facebookButton.setEnabled(false);
		} else {
			if (!facebookButton.isShown()) {
				facebookButton.setVisibility(View.VISIBLE);
			}
			facebookButton.setEnabled(true);			
			facebookButton
					.setOnClickListener(new FacebookUrlClickListener(ShopInfoFragment.this));
		}

		if (twitterUrl == null || twitterUrl.equalsIgnoreCase("")) {
			twitterButton.setEnabled(false);
		} else {
			if (!twitterButton.isShown()) {
				twitterButton.setVisibility(View.VISIBLE);
			}
			twitterButton.setEnabled(true);
			twitterButton
					.setOnClickListener(new TwitterUrlClickListener(ShopInfoFragment.this));
		}

		if (contactEmailValue == null || contactEmailValue.equalsIgnoreCase("")) {
			mailButton.setEnabled(false);
		} else {
			if (!mailButton.isShown()) {
				mailButton.setVisibility(View.VISIBLE);
			}
			mailButton.setEnabled(true);
			mailButton
					.setOnClickListener(new EmailClickListener(ShopInfoFragment.this));
		}

		if (siteUrl == null || siteUrl.equalsIgnoreCase("")) {
			siteButton.setEnabled(false);
		} else {
			if (!siteButton.isShown()) {
				siteButton.setVisibility(View.VISIBLE);
			}
			siteButton.setEnabled(true);
			siteButton
					.setOnClickListener(new SiteUrlClickListener(ShopInfoFragment.this));
		}

		// Map errors are printed, so the text and buttons filled above stay in place.
		try {
			drawMap();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// A fragment re-created by the system with the no-argument constructor takes its activity.
		if (context == null) {
			context = getActivity();
		}
		connectionChecker = new ConnectivityChecker(
				context.getApplicationContext());
		fileCache = new FileCache();
		// The cover keeps a 1.6 ratio, for example a 1080 px width gives a height of 675.
		int width = MainActivity.screenWidth;
		int height = (int) (width / 1.6f);

		// ImageLoader configuration
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		// Images are cached in memory and on disk. RGB_565 uses two bytes per pixel and has no
		// alpha.
		optionsBuilder.resetViewBeforeLoading(false);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		DisplayImageOptions.Builder configuredBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		configuredBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		imageOptions = configuredBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
		
		View view = inflater
				.inflate(
						R.layout.info_personalizzata_t2_activity_master,
						container, false);

		mapView = (MapView) view
				.findViewById(R.id.MapView_personalizzata_t2_info_master_map);
		// MapView needs its lifecycle calls forwarded, starting with onCreate and the saved state.
		mapView.onCreate(savedInstanceState);

		locationProvider = new LocationProvider(
				context);
		userLatitude = locationProvider.getLatitude();
		userLongitude = locationProvider.getLongitude();
		mapContainer = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_personalizzata_t2_info_master_map_container);
		locationArea = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_personalizzata_t2_info_master_location_area);
		locationArea
				.setOnClickListener(new ActionClickListener(this));

		imageInterceptor = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_interceptor);
		// Touches on this image go to ScrollTouchListener.
		imageInterceptor.setOnTouchListener(new ScrollTouchListener(this));
		directionText = (TextView) view
				.findViewById(R.id.TextView_personalizzata_t2_info_master_direzione_text);
		directionText.setTypeface(Splash_t1.font, Typeface.BOLD);
		openingHoursText = (TextView) view
				.findViewById(R.id.TextView_personalizzata_t2_info_master_orario_text);
		openingHoursText.setTypeface(Splash_t1.font, Typeface.BOLD);
		titleText = (TextView) view
				.findViewById(R.id.TextView_personalizzata_t2_info_master_description_title_text);
		titleText.setTypeface(Splash_t1.font, Typeface.BOLD);
		descriptionText = (TextView) view
				.findViewById(R.id.TextView_personalizzata_t2_info_master_description_text);
		descriptionText.setTypeface(Splash_t1.font, Typeface.NORMAL);

		coverImage = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_cover);
		coverImage.setLayoutParams(new RelativeLayout.LayoutParams(width,
				height));
		logoImage = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_logo);

		scrollView = (ScrollView) view
				.findViewById(R.id.ScrollView_personalizzata_t2_info_master_scroll);
		scrollableArea = (LinearLayout) view
				.findViewById(R.id.LinearLayout_personalizzata_t2_info_master_scrollable_area);
		RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(
				this.scrollableArea.getLayoutParams().width,
				this.scrollableArea.getLayoutParams().height);
		// The scrollable area starts half the cover height down, 337 px for a 1080 px width, with
		// info_margin on both sides.
		scrollLayoutParams.setMargins(
				getResources().getInteger(R.integer.info_margin), height / 2,
				getResources().getInteger(R.integer.info_margin), 0);
		scrollableArea.setLayoutParams(scrollLayoutParams);

		phoneText = (TextView) view
				.findViewById(R.id.TextView_personalizzata_t2_info_master_telefono_fisso_txt);
		phoneText.setTypeface(Splash_t1.font, Typeface.BOLD);
		// The label and the number are the same TextView, so hiding either hides both.
		phoneLabel = phoneText;
		phoneArea = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_personalizzata_t2_info_master_telefono_fisso_area);

		facebookButton = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_btn_facebook);
		// Every contact button starts disabled until the cache, the defaults or the network data
		// enable it.
		facebookButton.setEnabled(false);
		twitterButton = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_btn_twitter);
		twitterButton.setEnabled(false);
		mailButton = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_btn_mail);
		mailButton.setEnabled(false);
		siteButton = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_btn_sito);
		siteButton.setEnabled(false);

		expandButton = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_expand_btn);
		expandButton
				.setOnClickListener(new ExpandMapClickListener(ShopInfoFragment.this));
		routeButton = (ImageView) view
				.findViewById(R.id.ImageView_personalizzata_t2_info_master_percorso_btn);
		routeButton
				.setOnClickListener(new RouteClickListener(ShopInfoFragment.this));

		return view;
	}

	@Override
	public final void onResume() {
		// Forwarding onResume keeps the MapView's own lifecycle in step with the fragment.
		mapView.onResume();
		super.onResume();
		// Both cache files live under filesDir/<package>/info_cache.
		validationFile = new File(context.getApplicationContext()
				.getFilesDir()
				+ "/"
				+ context.getApplicationContext()
						.getPackageName()
				+ "/info_cache/validation_info.bin");

		if (!validationFile.exists()) {
			cachedValidation = "";

		} else {
			cachedValidation = fileCache
					.read(validationFile);

		}
		infoFile = new File(context.getApplicationContext().getFilesDir() + "/"
				+ context.getApplicationContext().getPackageName()
				+ "/info_cache/info.json");

		// check cache info file availability
		if (!infoFile.exists()) {
			// if no cache info file is available, set default values
			try {
				coverImage.setImageResource(R.drawable.copertina);

				logoImage.setImageResource(R.drawable.logo);
				municipality = getResources().getString(R.string.def_municipality);
				address = getResources().getString(R.string.def_address);
				cap = getResources().getString(R.string.def_cap);
				province = getResources().getString(R.string.def_province);
				shopName = getResources().getString(R.string.def_name);
				directionText.setText(getResources().getString(
						R.string.def_municipality)
						+ " "
						+ getResources().getString(R.string.def_address)
						+ " "
						+ getResources().getString(R.string.def_cap)
						+ " "
						+ getResources().getString(R.string.def_province));
				openingHoursText.setText(getResources().getString(
						R.string.def_week_range)
						+ "\n"
						+ getResources().getString(R.string.def_morning)
						+ " | "
						+ getResources().getString(R.string.def_evening));
				titleText.setText(getResources()
						.getString(R.string.def_name));
				descriptionText.setText(getResources().getString(
						R.string.def_description));
				shopLatitude = Float.parseFloat(getResources().getString(
						R.string.def_latitude));
				shopLongitude = Float.parseFloat(getResources().getString(
						R.string.def_longitude));
				if (getResources().getString(R.string.def_phone_number) == null
						|| getResources().getString(R.string.def_phone_number)
								.equalsIgnoreCase("")) {
					phoneArea.setVisibility(View.GONE);
					phoneLabel
							.setVisibility(View.GONE);
				} else {
					// The default branches attach the Default* listeners instead of those that
					// displayInfo uses for network data.
					phoneNumber = getResources().getString(R.string.def_phone_number);
					phoneText.setText(getResources().getString(
							R.string.def_phone_number));
					phoneArea
							.setOnClickListener(new DialClickListener(ShopInfoFragment.this));

				}

				if (getResources().getString(R.string.def_facebook) == null
						|| getResources().getString(R.string.def_facebook)
								.equalsIgnoreCase("")) {
					facebookButton.setEnabled(false);
				} else {
					AppConfig.facebookPageUrl = getResources().getString(R.string.def_facebook);
					facebookButton.setEnabled(true);
					facebookButton
							.setOnClickListener(new DefaultFacebookClickListener(ShopInfoFragment.this));
				}

				if (getResources().getString(R.string.def_twitter) == null
						|| getResources().getString(R.string.def_twitter)
								.equalsIgnoreCase("")) {
					twitterButton.setEnabled(false);
				} else {
					twitterButton.setEnabled(true);
					twitterButton
							.setOnClickListener(new DefaultTwitterClickListener(ShopInfoFragment.this));
				}

				if (getResources().getString(R.string.def_contact_email) == null
						|| getResources().getString(R.string.def_contact_email)
								.equalsIgnoreCase("")) {
					mailButton.setEnabled(false);
				} else {
					sharedContactEmail = getResources().getString(
							R.string.def_contact_email);
					AppConfig.contactEmail = sharedContactEmail;
					mailButton.setEnabled(true);
					mailButton
					.setOnClickListener(new DefaultEmailClickListener(ShopInfoFragment.this));
				}

				if (getResources().getString(R.string.def_site) == null
						|| getResources().getString(R.string.def_site)
								.equalsIgnoreCase("")) {
					siteButton.setEnabled(false);
				} else {
					sharedSiteUrl = getResources().getString(
							R.string.def_site);
					AppConfig.defaultShareLink = sharedSiteUrl;
					siteButton.setEnabled(true);
					siteButton
					.setOnClickListener(new DefaultWebsiteClickListener(ShopInfoFragment.this));
				}

			} catch (Exception e) {
				// do nothing
			}
			// Without a connection the defaults stay on screen and no request is made.
			if (connectionChecker.isConnected()) {
				startInfoTask();
			}

		} else if (infoFile.exists()) {
			// read data from cache file
			response = fileCache
					.read(infoFile);
			// For a null, "sezione_vuota" or "errore" cache body the views stay as laid out,
			// although the network task still starts below.
			if (response == null
					|| response
							.equalsIgnoreCase("sezione_vuota")
					|| response.equalsIgnoreCase("errore")) {

			} else {
				try {
					infoJson = new JSONObject(response);

					if (infoJson != null) {
						shopName = infoJson.getString("name");
						province = infoJson.getString("province");
						municipality = infoJson.getString("municipality");
						address = infoJson.getString("address");
						cap = infoJson.getString("cap");
						shopLatitude = Float.valueOf((infoJson
								.getString("latitude")));
						shopLongitude = Float.valueOf((infoJson
								.getString("longitude")));
						contactEmailValue = infoJson
								.getString("contact_email");
						sharedContactEmail = contactEmailValue;
						AppConfig.contactEmail = contactEmailValue;
						description = infoJson.getString("description");
						JSONObject orarioJson = infoJson
								.getJSONObject("opening_hour");
						weekRange = orarioJson.getString("week_range");
						morningHours = orarioJson.getString("morning");
						eveningHours = orarioJson.getString("evening");
						phoneNumber = infoJson.getString("phone_number");
						siteUrl = infoJson.getString("site");
						sharedSiteUrl = siteUrl;
						AppConfig.defaultShareLink = siteUrl;
						JSONObject socialNetworks = infoJson
								.getJSONObject("social_networks");
						facebookUrl = socialNetworks.getString("facebook");
						AppConfig.facebookPageUrl = facebookUrl;
						twitterUrl = socialNetworks.getString("twitter");
						coverUrl = "http://www.api-host.example"
								+ infoJson.getString("cover_url");
						logoUrl = "http://www.api-host.example"
								+ infoJson.getString("logo_url");

						try {
							// displayInfo failures from cached data are only logged, so the
							// network refresh still starts.
							displayInfo();
						} catch (Exception e) {
							Log.d("INFO LOCALE", String.valueOf(e.getMessage()));
						}

					} else {
						Log.d("INFO : ", "null");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (connectionChecker.isConnected()) {
				startInfoTask();
			}
		}

		// drawMap runs after either branch. Any exception, including googleMap still being null,
		// is printed, and the UI settings below are skipped.
		try {
			drawMap();
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public final void onLowMemory() {
		super.onLowMemory();
		// Forwards the low-memory signal to the MapView, as its lifecycle needs.
		mapView.onLowMemory();
	}

	@Override
	public final void onDestroyView() {
		// Stops location updates before the view goes away.
		locationProvider.stopUpdates();
		super.onDestroyView();
	}

	@Override
	public final void onPause() {
		super.onPause();
		mapView.onDestroy();

		// Only a task still running is cancelled, with interruption; a finished or pending one is
		// left alone.
		if (infoTask != null
				&& infoTask.getStatus() == AsyncTask.Status.RUNNING) {
			infoTask.cancel(true);
		}
	}
}
