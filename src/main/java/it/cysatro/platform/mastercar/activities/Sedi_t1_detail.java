package it.cysatro.platform.mastercar.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.location.LocationProvider;
import it.cysatro.platform.mastercar.location.RouteData;
import it.cysatro.platform.mastercar.model.SediItem;
import it.cysatro.platform.mastercar.util.ConnectivityChecker;
import it.cysatro.platform.mastercar.widgets.AutoScrollingTextView;

//=============================================
/**
*
* Activity dettaglio sede. E' la schermata che mostra maggiori dettagli della sede scelta.
*
* 
* <p><b>Inizializzazione</b></p>
* Inizialmente si effettuano alcune inizializzazioni come la configurazione del loader di immagini
* e della ActionBar personalizzata.
* <br> Vengono inoltre settati vari listener che intercettano gli interaction degli utenti sui vari pulsanti della 
* schermata, in modo tale da poter rispondere a tali interazioni.
* <br> Si recuperano i dati associati al SediItem scelto dall'utente e li si abbina al giusto elemento della
* schermata (eg. Se nel SediItem è contenuto l'indirizzo esso verrà abbinato alla TextView destinata a contenerlo ecc).
* <br> Si inizializza anche la MapView, contenente la mappa che mostra la posizione della sede.
<hr>
*
* <p><b>Ciclo di vita</b></p>
* Nella onResume, oltre alle operazioni standard per la gestione del ciclo di vita di un'activity, viene avviata
* l'inizializzazione della mappa con il marker della sede e, se disponibile, la propria posizione
* con un'area di zoom adeguata.
*
*
*/
//=============================================
public class Sedi_t1_detail extends android.support.v7.app.AppCompatActivity {
	//=============================================
	/**
	* TextView che conterrà il titolo della sezione che verrà mostrato nella ActionBar.
	*/
	//=============================================
	private TextView sectionNameView;
	//=============================================
	/**
	* L'oggetto SediItem contenente i dati relativi alla sede di cui si sta visualizzando il dettaglio.
	*/
	//=============================================
	SediItem sedeItem;
	//=============================================
	/**
	 * TextView che conterrà il titolo della sede.
	 */
	//=============================================
	private TextView titleView;
	//=============================================
	/**
	 * TextView che conterrà il titolo della categoria della sede.
	 */
	//=============================================
	private TextView titleCategoryView;
	//=============================================
	/**
	 * TextView che contiene la descrizione della sede.
	 */
	//=============================================
	private TextView descriptionView;
	//=============================================
	/**
	 * ImageView che conterrà l'immagine della sede, se è presente un URL ove reperirla.
	 */
	//=============================================
	private ImageView photoView;
	//=============================================
	/**
	 * ImageView che conterrà l'icona associata alla categoria a cui appartiene la sede, se è presente un URL
	 * ove reperirla.
	 */
	//=============================================
	private ImageView categoryIconView;
	//=============================================
	/**
	* ImageView posta sulla mappa che ne intercetta gli eventi touch.
	*/
	// ========================================
	private ImageView touchInterceptor;
	//=============================================
	/**
	* ImageView che contiene il pulsante 'PUNTO VENDITA', visibile solo se la sede ne ha i dati.
	*/
	//=============================================
	private ImageView storeButton;
	//=============================================
	/**
	* ImageView che contiene il pulsante 'PERCORSO'.
	*/
	//=============================================
	private ImageView routeButton;
	//=============================================
	/**
	* ImageView che contiene l'icona di espansione della mappa.
	*/
	//=============================================
	private ImageView expandButton;
	//=============================================
	/**
	* ScrollView della schermata di dettaglio.
	*/
	//=============================================
	ScrollView scrollView;
	//=============================================
	/**
	 * RelativeLayout che contiene l'immagine della sede e i relativi elementi.
	 */
	//=============================================
	RelativeLayout imageContainer;
	
	private LinearLayout contactsList;
	
	private LinearLayout notesList;
	
	private TextView contactsHeaderView;
	
	private AutoScrollingTextView addressView;
	
	private TextView mapHeaderView;
	
	//=============================================
	/**
	* Opzioni del loader di immagini, in modo tale da poter specificare tutte le impostazioni particolari per
	* il caricamento delle immagini.
	*/
	//=============================================
	private DisplayImageOptions imageOptions;
	//=============================================
	/**
	* Animazione di scorrimento verso il basso.
	*/
	//=============================================
	Animation slideDownAnimation;
	
	ConnectivityChecker connectivityChecker;
	//=============================================
	/**
	* MapView utilizzata per la visualizzazione della mappa su cui viene mostrata la sede e la propria posizione.
	*/
	//=============================================
	private MapView mapView;
	//=============================================
	/**
	* GoogleMap ottenuta dalla mapView, con i metodi per gestire la mappa.
	*/
	//=============================================
	GoogleMap map;
	//=============================================
	/**
	* Marker sulla mappa.
	*/
	//=============================================
	Marker selectedMarker;
	//=============================================
	/**
	* Marker sulla mappa associato alla posizione della sede selezionata.
	*/
	//=============================================
	Marker siteMarker;
	//=============================================
	/**
	* Polyline sulla mappa associata al percorso per raggiungere la sede.
	*/
	//=============================================
	Polyline routePolyline;
	//=============================================
	/**
	* LocationProvider utilizzato per poter ottenere la propria posizione.
	*/
	//=============================================
	private LocationProvider locationTracker;
	//=============================================
	/**
	* Latitudine della propria posizione, -999.99 se non disponibile.
	*/
	//=============================================
	private double userLatitude;
	//=============================================
	/**
	* Longitudine della propria posizione, -999.99 se non disponibile.
	*/
	//=============================================
	private double userLongitude;
	//=============================================
	/**
	* Latitudine della sede, per poter mostrare la posizione della stessa sulla mappa.
	*/
	//=============================================
	Float siteLatitude;
	//=============================================
	/**
	* Longitudine della sede, per poter mostrare la posizione della stessa sulla mappa.
	*/
	//=============================================
	Float siteLongitude;
	//=============================================
	/**
	* Dati del percorso per raggiungere la sede: linea da disegnare, area da inquadrare e testo del marker.
	*/
	//=============================================
	RouteData route;
	
	//=============================================
	/**
	* Apre il dettaglio info passando posizione, nome e indirizzo della sede.
	*/
	//=============================================
	static void openDetail(Sedi_t1_detail activity, Context context) {
		// Changing these extra key strings changes what the opened screen receives under each
		// name.
		Intent intent = new Intent(context, Info_t2_detail.class);
		intent.putExtra("azienda_lat", activity.sedeItem.getLatitude());
		intent.putExtra("azienda_lng", activity.sedeItem.getLongitude());
		intent.putExtra("azienda_name", activity.sedeItem.getPhone());
		intent.putExtra("azienda_address", activity.sedeItem.getSubtitle());
		activity.startActivity(intent);
	}
	
	//=============================================
	/**
	* Funzione utilizzata per la corretta visualizzazione delle due posizioni, quella dell'utente e quella della
	* sede.
	*/
	//=============================================
	private void fitMapBounds() {
		// Requires map and siteMarker to be set. The area covers both the position from map and
		// the site marker, with map_padding around it; without a my-location fix yet there is
		// nothing to frame.
		if (map.getMyLocation() == null) {
			return;
		}
		double maxLat;
		double minLat; 
		double maxLng;
		double minLng;
		
		// The min/max split puts the smaller latitude and longitude in the southwest corner, as
		// LatLngBounds requires. Example: positions at 45.4 and 45.1 give minLat 45.1 and maxLat
		// 45.4, whichever of the two is the site.
		if (map.getMyLocation().getLatitude() < siteMarker.getPosition().latitude){ 
	        maxLat = siteMarker.getPosition().latitude;
	        minLat = map.getMyLocation().getLatitude();
	     }else{  
	          maxLat = map.getMyLocation().getLatitude(); 
	          minLat = siteMarker.getPosition().latitude;
	     } 
		if (map.getMyLocation().getLongitude() < siteMarker.getPosition().longitude){ 
	         maxLng = siteMarker.getPosition().longitude;
	         minLng = map.getMyLocation().getLongitude();
	     }else{  
	         maxLng = map.getMyLocation().getLongitude();
	         minLng = siteMarker.getPosition().longitude;
	     } 
		
		LatLngBounds bounds =  new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		
		try {
			//Sposta la mappa nel relativo punto di cordinate
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources()
					.getInteger(R.integer.map_padding)));
		} catch (IllegalStateException e) {
			//Map not laid out yet: retry when it is
			map.setOnMapLoadedCallback(new BoundsCameraCallback(this, bounds));
		}
	}
	
	//=============================================
	@SuppressLint("InflateParams")
	private void addPhoneContacts(SediItem sedeItem2) {
		// One row per entry, so an empty list adds nothing. Each row gets fixed
		// sedi_contacts_row_width and sedi_contacts_row_height dimensions and a click listener
		// bound to its own text view.
		for(int index = 0; index < sedeItem2.getPhotos().size(); index++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			//Inflate a contact row for each entry
			View inflatedLayout = inflater.inflate(R.layout.sedi_personalizzata_t1_contacts_item, null);
			
			AutoScrollingTextView contactTextView = (AutoScrollingTextView) inflatedLayout.findViewById(R.id.AutoScrollingTextView_personalizzata_t1_contacts_item_contact_txt);
			contactTextView.setTypeface(Splash_t1.font,Typeface.NORMAL);
			contactTextView.setText((String) sedeItem2.getPhotos().get(index));
			
			RelativeLayout contactContainer = (RelativeLayout) inflatedLayout.findViewById(R.id.RelativeLayout_personalizzata_t1_contacts_item_contacts_row_container);
			contactContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.sedi_contacts_row_width), (int) getResources().getDimension(R.dimen.sedi_contacts_row_height)));
			contactContainer.setBackgroundResource(R.drawable.info_personalizzata_t2_btn_link_esterno);
			contactContainer.setOnClickListener(new PhoneClickListener(this, contactTextView));
			contactsList.addView(inflatedLayout);
		}
	}
	
	//=============================================
	@SuppressLint("InflateParams")
	private void addEmailContacts(SediItem sedeItem2) {
		for(int index = 0; index < sedeItem2.getGallery().size(); index++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflatedLayout = inflater.inflate(R.layout.sedi_personalizzata_t1_contacts_item, null);
			
			RelativeLayout contactContainer = (RelativeLayout) inflatedLayout.findViewById(R.id.RelativeLayout_personalizzata_t1_contacts_item_contacts_row_container);
			contactContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.sedi_contacts_row_width), (int) getResources().getDimension(R.dimen.sedi_contacts_row_height)));
			contactContainer.setBackgroundResource(R.drawable.info_personalizzata_t2_btn_link_esterno);
			AutoScrollingTextView contactTextView = (AutoScrollingTextView) inflatedLayout.findViewById(R.id.AutoScrollingTextView_personalizzata_t1_contacts_item_contact_txt);
			contactTextView.setTypeface(Splash_t1.font,Typeface.NORMAL);
			contactTextView.setText((String) sedeItem2.getGallery().get(index));
			contactContainer.setOnClickListener(new EmailClickListener(this, contactTextView));
			contactsList.addView(inflatedLayout);
		}
		
	}
	
	//=============================================
	@SuppressLint("InflateParams")
	private void addNotes(SediItem sedeItem2) {
		// Note rows go into notesList and have no click listener, unlike the contact rows.
		for(int index = 0; index < sedeItem2.getAttachments().size(); index++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			//Inflate a note row for each entry
			View inflatedLayout = inflater.inflate(R.layout.sedi_personalizzata_t1_notes_item, null);
			
			AutoScrollingTextView noteTextView = (AutoScrollingTextView) inflatedLayout.findViewById(R.id.AutoScrollingTextView_personalizzata_t1_notes_item_nota);
			noteTextView.setTypeface(Splash_t1.font,Typeface.NORMAL);
			noteTextView.setText((String) sedeItem2.getAttachments().get(index));
			
			notesList.addView(inflatedLayout);
		}
	}
	
	//=============================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sedi_personalizzata_t1_activity_detail);
		
		connectivityChecker = new ConnectivityChecker(this);
		
		// The launching intent must carry a SediItem under sede_item. Nearly every step below
		// dereferences it without a null check.
		sedeItem = (SediItem) this.getIntent().getSerializableExtra("sede_item");
		
		DisplayImageOptions.Builder defaultOptionsBuilder = new DisplayImageOptions.Builder();
		
		defaultOptionsBuilder.resetViewBeforeLoading(true);
		defaultOptionsBuilder.cacheInMemory(true);
		defaultOptionsBuilder.cacheOnDisk(true);
		
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
		// but drops transparency.
		defaultOptionsBuilder = defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		
		defaultOptionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		
		DisplayImageOptions defaultOptions = defaultOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
		
		// imageOptions must be set before the image loads below, which pass it to the loader.
		imageOptions = defaultOptions;
		
		slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		slideDownAnimation.setAnimationListener(new SediImageAnimationListener(this));
		
		//CUSTOM ACTIONBAR
		ActionBarController.getInstance().setupHome();
		ActionBarController.getInstance().setupTitle();
		ActionBarController.getInstance().setupCustomView();
			
		//Retrieve the actionbar textview for updates
		sectionNameView = (TextView) ActionBarController.getInstance().getCustomView().findViewById(R.id.TextView_personalizzata_t1_ab_section_name);
		sectionNameView.setTypeface(Splash_t1.font,Typeface.NORMAL);
		sectionNameView.setText(getResources().getString(R.string.sedi_detail_section_label));

		//Init views
		scrollView = (ScrollView) findViewById(R.id.ScrollView_personalizzata_t1_sedi_detail_scroll);
		imageContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_personalizzata_t1_sedi_detail_image_container);
		// The image container starts hidden whether or not a photo URL is present.
		imageContainer.setVisibility(View.GONE);
		
		photoView = (ImageView) findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_photo);
		// The photo is sized to a 2:1 box from the screen width. Example: a width of 1080 px gives
		// 1080 x 540.
		photoView.setLayoutParams(new RelativeLayout.LayoutParams(MainActivity.screenWidth, (int) (MainActivity.screenWidth/2f)));
		
		// A missing, empty, or missing.png URL counts as no image, and no load is started.
		if (sedeItem.getDetailUrl() != null && !sedeItem.getDetailUrl().equalsIgnoreCase("") && !sedeItem.getDetailUrl().contains("missing.png")) {
			ImageLoader.getInstance().displayImage(sedeItem.getDetailUrl(), photoView, imageOptions, new ImageLoadListener(this));
		} else {
			imageContainer.setVisibility(View.GONE);
		}
		
		categoryIconView = (ImageView) findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_icon_category);
		if (sedeItem.getCode() != null && !sedeItem.getCode().equalsIgnoreCase("") && !sedeItem.getCode().contains("missing.png")) {
			ImageLoader.getInstance().displayImage(sedeItem.getCode(), categoryIconView, imageOptions);
		} else {
			categoryIconView.setVisibility(View.GONE);
		}
		
		titleView = (TextView) findViewById(R.id.TextView_personalizzata_t1_sedi_detail_title);
		titleView.setTypeface(Splash_t1.font, Typeface.BOLD);
		// The literal text "null" counts as absent, just like null or empty. INVISIBLE keeps the
		// title's space in the layout, whereas the description below uses GONE and collapses.
		if (sedeItem.getPhone() != null && !sedeItem.getPhone().equalsIgnoreCase("") && !sedeItem.getPhone().equalsIgnoreCase("null")) {
			titleView.setText(sedeItem.getPhone());
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}
		
		titleCategoryView = (TextView) findViewById(R.id.TextView_personalizzata_t1_sedi_detail_title_category);
		titleCategoryView.setTypeface(Splash_t1.font, Typeface.NORMAL);
		if (sedeItem.getEmail() != null && !sedeItem.getEmail().equalsIgnoreCase("") && !sedeItem.getEmail().equalsIgnoreCase("null")) {
			titleCategoryView.setText(sedeItem.getEmail());
		} else {
			titleCategoryView.setVisibility(View.INVISIBLE);
		}
		
		descriptionView = (TextView) findViewById(R.id.TextView_personalizzata_t1_sedi_detail_descrizione);
		descriptionView.setTypeface(Splash_t1.font, Typeface.NORMAL);
		if (sedeItem.getAddress() != null && !sedeItem.getAddress().equalsIgnoreCase("") && !sedeItem.getAddress().equalsIgnoreCase("null")) {
			descriptionView.setText(sedeItem.getAddress());
		} else {
			descriptionView.setVisibility(View.GONE);
		}
		
		contactsHeaderView = (TextView) findViewById(R.id.TextView_personalizzata_t1_sedi_detail_inestazione_contatti);
		contactsHeaderView.setTypeface(Splash_t1.font, Typeface.BOLD);
		
		mapHeaderView = (TextView) findViewById(R.id.TextView_personalizzata_t1_sedi_detail_intestazione_dove_siamo);
		mapHeaderView.setTypeface(Splash_t1.font, Typeface.BOLD);
		
		addressView = (AutoScrollingTextView) findViewById(R.id.AutoScrollingTextView_personalizzata_t1_sedi_detail_address_on_map);
		addressView.setTypeface(Splash_t1.font, Typeface.BOLD);
		if (sedeItem.getSubtitle() != null && !sedeItem.getSubtitle().equalsIgnoreCase("") && !sedeItem.getSubtitle().equalsIgnoreCase("null")) {
			addressView.setText(sedeItem.getSubtitle());
		} else {
			addressView.setVisibility(View.GONE);
		}
		
		storeButton = (ImageView) findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_store_btn);
		// The listener is attached even when the button is GONE, but a GONE view gets no clicks.
		if (sedeItem.getExtra() != null && !sedeItem.getExtra().equalsIgnoreCase("")) {
			storeButton.setVisibility(View.VISIBLE);
		} else {
			storeButton.setVisibility(View.GONE);
		}
		storeButton.setOnClickListener(new StoreClickListener(this));
		
		mapView = (MapView) findViewById(R.id.MapView_personalizzata_t1_sedi_detail_map);
		mapView.onCreate(savedInstanceState);
		
		//Initialize an object for retrieving the user's location
		locationTracker = new LocationProvider(this);
		
		//Get user locations if available
		userLatitude = locationTracker.getLatitude();
		userLongitude = locationTracker.getLongitude();
		
		//Initialize site location
		siteLatitude = sedeItem.getLatitude();
		siteLongitude = sedeItem.getLongitude();
		
		touchInterceptor = (ImageView) findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_interceptor);
		touchInterceptor.setOnTouchListener(new MapTouchListener(this));
		
		expandButton = (ImageView) findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_expand_btn);
		expandButton.setOnClickListener(new ExpandMapClickListener(this));
		
		routeButton = (ImageView) findViewById(R.id.ImageView_personalizzata_t1_sedi_detail_percorso_btn);
		routeButton.setOnClickListener(new RouteButtonClickListener(this));
		
		contactsList = (LinearLayout) findViewById(R.id.LinearLayout_personalizzata_t1_sedi_detail_contacs_list);
		notesList = (LinearLayout) findViewById(R.id.LinearLayout_personalizzata_t1_sedi_detail_notes_list);
		
		if (sedeItem.getPhotos().size() > 0) {
			addPhoneContacts(sedeItem);
		}
		if (sedeItem.getGallery().size() > 0) {
			addEmailContacts(sedeItem);
		}
		if (sedeItem.getAttachments().size() > 0) {
			addNotes(sedeItem);
		}
		// Only an exact empty string is skipped, so a note of spaces still produces a row. The row
		// is added after the phone and email rows, so it ends up last in contactsList.
		if (sedeItem.getNote() != null && !sedeItem.getNote().equals("")) {
			
			SediItem item = sedeItem;
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			//Inflate a contact row for the note
			View inflatedLayout = inflater.inflate(R.layout.sedi_personalizzata_t1_contacts_item, null);
			
			RelativeLayout contactContainer = (RelativeLayout) inflatedLayout.findViewById(R.id.RelativeLayout_personalizzata_t1_contacts_item_contacts_row_container);
			contactContainer.setLayoutParams(new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.sedi_contacts_row_width), (int) getResources().getDimension(R.dimen.sedi_contacts_row_height)));
			contactContainer.setBackgroundResource(R.drawable.info_personalizzata_t2_btn_link_esterno);
			contactContainer.setOnClickListener(new NoteClickListener(this, item));
			AutoScrollingTextView contactTextView = (AutoScrollingTextView) inflatedLayout.findViewById(R.id.AutoScrollingTextView_personalizzata_t1_contacts_item_contact_txt);
			contactTextView.setTypeface(Splash_t1.font,Typeface.NORMAL);
			contactTextView.setText(item.getNote());
				
			contactsList.addView(inflatedLayout);
		}
}
	
	private void updateMapLocation(Double locationLat, Double locationLng) {
			
		// Does nothing until onResume has obtained the map. The camera is framed through
		// fitMapBounds, which onResume calls again right after.
		if (map != null) { 
			map.setLocationSource(new YouAreHereCallback(this, locationLat, locationLng));
			
			map.setMyLocationEnabled(true);
			
			map.getUiSettings().setMyLocationButtonEnabled(false);
			
			fitMapBounds();
		}
	}
	
	//=============================================
	/**
	* Disegna il percorso sulla mappa, aggiorna il marker della sede e inquadra l'area del percorso.
	*/
	//=============================================
	static void drawRoute(Sedi_t1_detail activity) {
		// Requires map, siteMarker and route to be set. The site marker shows the route's marker
		// text once the line is drawn.
		if (activity.routePolyline != null) {
			activity.routePolyline.remove();
		}
		activity.siteMarker.setSnippet(activity.route.getMarkerText());
		// The new polyline replaces the stored reference, and its colour comes from the
		// personalizzata_polyline resource.
		activity.routePolyline = activity.map.addPolyline(activity.route.getPolylineOptions()
				.color(activity.getResources().getColor(R.color.personalizzata_polyline)));
		// The camera is framed on the route's own bounds rather than on user and site. Unlike
		// fitMapBounds, this call has no fallback, so it expects the map to be laid out already.
		LatLngBounds bounds = activity.route.getBounds();
		activity.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
				activity.getResources().getInteger(R.integer.map_padding)));
	}
	
	//=============================================
	/**
	* Compone l'URL della richiesta di percorso in auto dalla propria posizione alla sede.
	*/
	//=============================================
	static String buildDirectionsUrl(Sedi_t1_detail activity) {
		// The coordinates are joined through Float and Double toString, so the decimal separator
		// is always '.', whatever the device locale. A null site coordinate would appear as the
		// text null in the query.
		String url = "http://maps.googleapis.com/maps/api/directions/json?origin="
				+ activity.map.getMyLocation().getLatitude() + "," + activity.map.getMyLocation().getLongitude()
				+ "&destination=" + activity.siteLatitude + "," + activity.siteLongitude
				+ "&mode=driving"
				+ "&language=it"
				+ "&sensor=false";
		// The full request URL, including both positions, is written to the debug log.
		Log.d("URL", url);
		return url;
	}
	
	//=============================================
	@Override
	public void onDestroy() {
	  mapView.onDestroy();
	  locationTracker.stopUpdates();
	  super.onDestroy();
	}
	
	//=============================================
	@Override
	public void onLowMemory() {
		mapView.onLowMemory();
		super.onLowMemory();
	}
	
	//=============================================
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			//Torno indietro con l'activity alla precedente schermata.
			finish();
			break;
		default:
			break;
		}
		// Even after finish(), the item is still passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
	
	//=============================================
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		
		try {
			MapsInitializer.initialize(getApplicationContext());
			
			// If this block throws before map is usable, the exception is only printed and map may
			// still be null. The next onResume then takes this branch again and retries.
			if (map == null) { 
				map = mapView.getMap();
				
				map.setMyLocationEnabled(false);
				
				// siteLatitude and siteLongitude are Float objects unboxed here, so a site without
				// coordinates throws inside the try and the rest of the map setup is skipped.
				MarkerOptions options = new MarkerOptions().title(sedeItem.getPhone()).position(new LatLng(siteLatitude, siteLongitude)).snippet(sedeItem.getSubtitle()).icon(BitmapDescriptorFactory.defaultMarker());
				// The site marker must exist before updateMapLocation or fitMapBounds runs,
				// because fitMapBounds reads siteMarker to build the bounds.
				siteMarker = map.addMarker(options);
				
				// -999.99 marks an unknown position, and both coordinates must differ from it
				// before the map is framed on user and site. Otherwise the provider is asked
				// again, and if it still has no location, updates start and the camera centres on
				// the site alone.
				if(userLatitude != -999.99 && userLongitude != -999.99) {
					updateMapLocation(userLatitude, userLongitude);
					
					fitMapBounds();
				}
				else if(locationTracker.getLocation() != null) {
					userLatitude = locationTracker.getLatitude();
					userLongitude = locationTracker.getLongitude();
					
					updateMapLocation(userLatitude, userLongitude);
					
					fitMapBounds();
				}
				else {
					locationTracker.requestLocation();
					
					//Center the map on the site
					map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(siteLatitude, siteLongitude)));
				}
			}
			else { 
				// On later resumes the site marker is built again from the current sedeItem and
				// coordinates, using the same options as the first pass.
				siteMarker.remove();
				MarkerOptions options = new MarkerOptions().title(sedeItem.getPhone()).position(new LatLng(siteLatitude, siteLongitude)).snippet(sedeItem.getSubtitle()).icon(BitmapDescriptorFactory.defaultMarker());
				siteMarker = map.addMarker(options);
				
				if(routePolyline != null) {
					routePolyline.remove();
				}
				
				if(userLatitude != -999.99 && userLongitude != -999.99) {
					updateMapLocation(userLatitude, userLongitude);
					
					fitMapBounds();
				}
				else if(locationTracker.getLocation() != null) {
					userLatitude = locationTracker.getLatitude();
					userLongitude = locationTracker.getLongitude();
					
					updateMapLocation(userLatitude, userLongitude);
					
					fitMapBounds();
				}
				else {
					locationTracker.requestLocation();
					
					//Center the map on the site
					map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(siteLatitude, siteLongitude)));
				}
			}
			
			// The marker click listener is registered again on every resume, in both branches.
			map.setOnMarkerClickListener(new SediMarkerClickListener(this));
			
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setCompassEnabled(false);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
