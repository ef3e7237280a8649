/*
 * Shows venue categories in a pull-to-refresh list and venues as pins on a map, loading both from
 * cached JSON files under the app's files directory and refreshing them over the network.
 * onCreateView builds the views, reads a stored tag for each feed, parses any cached JSON into the
 * shared categories and venues lists, and starts a download task for each feed when a connection
 * is available. The static downloadCategories and downloadVenues methods send the feed requests
 * with those tags, rebuild the same lists in place and record each outcome in categoryStatus or
 * venueStatus. showVenueMarkers and openVenueDetail turn a list of venues into map markers and
 * open the detail screen for a tapped one. Categories have to be loaded before venues are built,
 * because each venue takes its pin id and icon from the category it matches.
 */
package it.cysatro.platform.mastercar.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.Sedi_t1_detail;
import it.cysatro.platform.mastercar.activities.Splash_t1;
import it.cysatro.platform.mastercar.adapter.CategoryAdapter;
import it.cysatro.platform.mastercar.model.Category;
import it.cysatro.platform.mastercar.model.SediItem;
import it.cysatro.platform.mastercar.network.ApiClient;
import it.cysatro.platform.mastercar.util.ConnectivityChecker;
import it.cysatro.platform.mastercar.util.FileCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VenueListFragment extends Fragment
{
    DrawerLayout drawerLayout;
    RelativeLayout leftDrawer;
    ImageView drawerToggle;
    PullToRefreshListView listView;
    ImageView refreshButton;
    TextView subText;
    TextView noElementsText;
    ProgressBar progressBar;
    ProgressBar actionBarProgress;
    Context context;
    /**
     * Source of the custom action-bar view that holds the refresh button, the action-bar progress
     * bar and the drawer toggle.
     */
    private android.support.v7.app.ActionBar actionBarSupport;
    /**
     * Built in onCreateView and put back at index 0 of categories every time that list is rebuilt.
     */
    Category allItem;
    /**
     * The JSON feeds are cached as cat.json and sedi.json, and the tag sent with the next request
     * is read from validation_cat.bin or validation_sedi.bin, all inside
     * filesDir/<package>/sedi_cache/.
     */
    File categoryCacheFile;
    File categoryValidationFile;
    File venueCacheFile;
    File venueValidationFile;
    /**
     * This same list instance is handed to CategoryAdapter, so every rebuild clears and refills it
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    List<Category> categories = new ArrayList<Category>();
    CategoryAdapter adapter;
    /**
     * Outcome of the most recent downloadCategories or downloadVenues run, using the codes listed
     * above those methods.
     */
    int categoryStatus;
    int venueStatus;
    int categoryPinId;

    String categoryJson;
    String venueJson;

    SimpleDateFormat dateFormat;
    ConnectivityChecker networkChecker;
    FileCache fileStorage;

    ArrayList pendingList = new ArrayList();
    /**
     * Read by openVenueDetail, and rebuilt in place by parseVenues and downloadVenues with venue i
     * stored at index i.
     */
    ArrayList<SediItem> venues = new ArrayList<SediItem>();
    List extraList = new ArrayList();

    DisplayImageOptions imageOptions;
    private MapView mapView;
    Marker marker;
    GoogleMap googleMap;
    boolean pauseOnScroll = true;
    boolean pauseOnFling = true;

    /**
     * Each feed has its own client, and each client is reset before its request.
     */
    ApiClient categoryApi = new ApiClient();
    JSONArray categoryArray = null;
    ApiClient venueApi = new ApiClient();
    JSONArray venueArray = null;

    /**
     * The most recently started tasks, which onPause cancels if they are still running.
     */
    CategoryDownloadTask categoryTask;
    SediDownloadTask venueTask;

    /**
     * Sent with each request; it stays empty when no validation file exists yet.
     */
    String categoryEtag;
    String venueEtag;

    /**
     * Scratch fields that the parse and download methods overwrite for every JSON element; each
     * holds only the last element read and means nothing between calls.
     */
    String categoryId, categoryName, categoryIconUrl;
    String venueAddress, venueCategoryName, venueDescription, venueId, venueName, photoPreviewUrl, photoUrl, website;
    Float latitude, longitude;
    int venueCategoryId;

    /**
     * This constructor leaves context and the action bar handle null. onCreateView, which uses
     * both, then takes them from the activity.
     */
    public VenueListFragment()
    {

    }



    /**
     * Both arguments are used by onCreateView.
     */
    public VenueListFragment(Context context,  android.support.v7.app.ActionBar mSupportAb)
    {
        this.actionBarSupport = mSupportAb;
        this.context = context;
    }

    final void startCategoryFetch()
    {
        // A new task is created on every call because an AsyncTask instance can be executed only
        // once.
        categoryTask = new CategoryDownloadTask(this);
        categoryTask.execute("");
    }

    final void startVenueFetch()
    {
        venueTask = new SediDownloadTask(this);
        venueTask.execute("");
    }

    /**
     * Rebuilds categories from cat.json. It needs noElementsText and allItem to exist already. If
     * the file is malformed, the JSONException is logged and categories keeps the all entry plus
     * the items parsed before the bad element.
     */
    private void parseCategories()
    {
        FileCache fileStorage = this.fileStorage;
        categoryJson = FileCache.read(categoryCacheFile);
        // A null read or either sentinel string makes the empty-state text visible and leaves
        // categories untouched.
        if (categoryJson != null && !categoryJson.equalsIgnoreCase("errore") && !categoryJson.equalsIgnoreCase("sezione_vuota")) {
            try {
                categoryArray = new JSONArray(categoryJson);

                if (categoryArray != null) {
                    // Index 0 holds the "all" entry, so allItem must be built before this runs.
                    // Cached category i goes to index i + 1. A view created again on the same
                    // fragment shows the cache once, not twice.
                    categories.clear();
                    categories.add(0, allItem);
                    // getString and getInt throw when a key is missing, and pin_id must be an
                    // integer. Either failure ends the loop in the catch below.
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject categoryJsonObject = categoryArray.getJSONObject(i);
                        categoryId = categoryJsonObject.getString("id");
                        categoryName = categoryJsonObject.getString("name");
                        categoryIconUrl = categoryJsonObject.getString("icon_url");
                        categoryPinId = categoryJsonObject.getInt("pin_id");

                        Category category = new Category();
                        category.setId(categoryId);
                        category.setName(categoryName);
                        category.setIconUrl(categoryIconUrl);
                        category.setPinId(categoryPinId);
                        category.setSelected(false);
                        categories.add(i + 1, category);
                    }
                } else {
                    Log.d("cat_sedi_list : ", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            noElementsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds venues from sedi.json field by field, in the same way as downloadVenues, but sets
     * no venueStatus. It reads categories to attach each venue's pin id and icon, which is why
     * onCreateView calls parseCategories first. If categories is empty, no pin id or icon is
     * attached.
     */
    private void parseVenues()
     {
         FileCache fileStorage = this.fileStorage;
         venueJson = FileCache.read(venueCacheFile);
         if (venueJson != null && !venueJson.equalsIgnoreCase("sezione_vuota") && !venueJson.equalsIgnoreCase("errore")) {
                 try {
                        venueArray = new JSONArray(venueJson);

                        if (venueArray != null)
                        {
                        // Clearing first makes a repeated parse replace the list instead of
                        // appending to it. Because venue i goes to index i, the list ends up in
                        // JSON order.
                        venues.clear();
                        for (int i = 0; i < venueArray.length(); i++)
                        {
                            JSONObject venueJsonObject = venueArray.getJSONObject(i);
                            venueId = venueJsonObject.getString("id");
                            venueAddress = venueJsonObject.getString("address");
                            venueDescription = venueJsonObject.getString("description");
                            venueName = venueJsonObject.getString("name");
                            venueCategoryName = venueJsonObject.getString("venue_category_name");

                            // emails, phones and notes must each be present as arrays. Otherwise
                            // getJSONArray throws and the remaining venues are skipped.
                            ArrayList emails = new ArrayList();
                            JSONArray emailsArray = venueJsonObject.getJSONArray("emails");
                             for (int j = 0; j < emailsArray.length(); j++) {
                                emails.add(emailsArray.getString(j));
                            }

                            ArrayList phones = new ArrayList();
                            JSONArray phonesArray = venueJsonObject.getJSONArray("phones");
                             for (int j = 0; j < phonesArray.length(); j++) {
                                phones.add(phonesArray.getString(j));
                            }

                            ArrayList notes = new ArrayList();
                            JSONArray notesArray = venueJsonObject.getJSONArray("notes");
                             for (int j = 0; j < notesArray.length(); j++) {
                                notes.add(notesArray.getString(j));
                            }

                            photoPreviewUrl = venueJsonObject.getString("photo_preview_url");
                            photoUrl = venueJsonObject.getString("photo_url");
                            // As in the download path, a non-numeric latitude or longitude string
                            // throws NumberFormatException, handled like a JSON error.
                            latitude = Float.parseFloat(venueJsonObject.getString("latitude"));
                            longitude = Float.parseFloat(venueJsonObject.getString("longitude"));
                            venueCategoryId = venueJsonObject.getInt("venue_category_id");

                            website = venueJsonObject.getString("website");

                            SediItem sediItem = new SediItem();
                            sediItem.setId(venueId);
                            sediItem.setSubtitle(venueAddress);
                            sediItem.setAddress(venueDescription);
                            sediItem.setPhone(venueName);
                            sediItem.setEmail(venueCategoryName);
                            sediItem.setGallery(emails);
                            sediItem.setPhotos(phones);
                            sediItem.setAttachments(notes);
                            sediItem.setImageUrl(photoPreviewUrl);
                            sediItem.setDetailUrl(photoUrl);
                            sediItem.setLatitude(latitude);
                            sediItem.setLongitude(longitude);
                            sediItem.setCategoryId(venueCategoryId);
                            sediItem.setExtra(website);

                            // Scans every category. A venue whose venue_category_id is 7 matches
                            // the category whose id string is "7", compared case-insensitively.
                            // Each match overwrites the previous one, so with duplicate ids the
                            // last category wins. The "all" entry can never equal a number's
                            // string form.
                            Iterator it = categories.iterator();

                            while (it.hasNext())
                            {
                                Category next = (Category)it.next();
                                if (String.valueOf(sediItem.getCategoryId()).equalsIgnoreCase(next.getId()))
                                {
                                    sediItem.setPinId(next.getPinId());
                                    sediItem.setCode(next.getIconUrl());
                                }
                            }

                            venues.add(i, sediItem);
                        }
                        }
                        else
                        {
                                Log.d("sedi_list : ", "null");

                        }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
         }

     }

    /**
     * Finds the venue whose id equals the marker title, which showVenueMarkers sets to the venue
     * id. The loop never breaks, so with duplicate ids the last match is sent. With no match, a
     * null extra is sent. Only fragment.venues is searched, so a marker must come from an item in
     * that list to be found.
     */
    static void openVenueDetail(VenueListFragment fragment, Context context, Marker marker)
    {
        SediItem selectedItem = null;
        for (SediItem item : fragment.venues)
        {
            if (item.getId().equalsIgnoreCase(marker.getTitle()))
            {
                selectedItem = item;
            }
        }
        Intent intent = new Intent(context, Sedi_t1_detail.class);
        intent.putExtra("sede_item", selectedItem);
        fragment.startActivity(intent);
    }

    /**
     * Replaces all markers: clear() removes the existing ones, then one marker is added per item
     * in venueList. Nothing happens while googleMap is null, for example before onResume has
     * obtained it.
     */
    static void showVenueMarkers(VenueListFragment fragment, List venueList)
    {
        if (fragment.googleMap != null)
        {
            fragment.googleMap.clear();
            for (int i = 0; i < venueList.size(); i++)
            {
                SediItem item = (SediItem) venueList.get(i);
                int pinResource;
                // Pin ids 1 to 5 each select one of five drawables. Any other value, including 0
                // and negative numbers, falls to pin_3.
                switch (item.getPinId())
                {
                    case 1:
                        pinResource = R.drawable.sedi_personalizzata_t1_pin_2_mappa;
                        break;
                    case 2:
                        pinResource = R.drawable.sedi_personalizzata_t1_pin_6_mappa;
                        break;
                    case 3:
                        pinResource = R.drawable.sedi_personalizzata_t1_pin_1_mappa;
                        break;
                    case 4:
                        pinResource = R.drawable.sedi_personalizzata_t1_pin_5_mappa;
                        break;
                    case 5:
                        pinResource = R.drawable.sedi_personalizzata_t1_pin_4_mappa;
                        break;
                    default:
                        pinResource = R.drawable.sedi_personalizzata_t1_pin_3_mappa;
                        break;
                }
                // The snippet carries several venue fields separated by '#'
                fragment.googleMap.addMarker(new MarkerOptions().anchor(0.5F, 1.0F).position(new LatLng(item.getLatitude().floatValue(), item.getLongitude().floatValue()))
                        .title(item.getId())
                        .snippet(new StringBuilder(String.valueOf(item.getPhone())).append("#").append(item.getEmail()).append("#")
                        .append(item.getSubtitle()).append("#").append(item.getDetailUrl()).append("#").append(item.getImageUrl()).toString())
                        .icon(BitmapDescriptorFactory.fromResource(pinResource)));
            }
        }
    }

    // Sets categoryStatus: 1 error, 2 empty, 3 parsed, 4 not modified
    static void downloadCategories(VenueListFragment fragment)
    {
        fragment.categoryApi.reset();
        ArrayList params = new ArrayList();
        // Besides JSON, the reply is compared with "not-modified" and "errore". A null reply fails
        // the outer test, so it also ends with status 4, the same as not-modified.
        fragment.categoryJson = fragment.categoryApi.request("https://api.example/api/v1/YOUR_APP_ID/venue_categories", "GET", params, fragment.categoryEtag);
        if (fragment.categoryJson != null && !fragment.categoryJson.equalsIgnoreCase("not-modified")) {
            if (fragment.categoryJson != null && !fragment.categoryJson.equalsIgnoreCase("errore")) {
                // Replies of three characters or fewer count as empty. For example, "[]" has
                // length 2, which gives status 2 and clears categories without putting the all
                // entry back.
                if (fragment.categoryJson.length() > 3) {
                    Log.d("cat_list JSON: ", "> " + fragment.categoryJson);
                    try {
                        // If a JSON error happens after the rebuild has begun, status becomes 1
                        // while categories holds the all entry plus the items parsed so far.
                        fragment.categoryArray = new JSONArray(fragment.categoryJson);
                        if (fragment.categoryArray != null) {
                            fragment.categories.clear();
                            // Same layout as in parseCategories: the all entry at 0 and category i
                            // at i + 1.
                            fragment.categories.add(0, fragment.allItem);
                            for (int i = 0; i < fragment.categoryArray.length(); i++) {
                                JSONObject categoryJsonObject = fragment.categoryArray.getJSONObject(i);
                                fragment.categoryId = categoryJsonObject.getString("id");
                                fragment.categoryName = categoryJsonObject.getString("name");
                                fragment.categoryIconUrl = categoryJsonObject.getString("icon_url");
                                fragment.categoryPinId = categoryJsonObject.getInt("pin_id");

                                Category category = new Category();
                                category.setId(fragment.categoryId);
                                category.setName(fragment.categoryName);
                                category.setIconUrl(fragment.categoryIconUrl);
                                category.setPinId(fragment.categoryPinId);
                                category.setSelected(false);
                                fragment.categories.add(i + 1, category);
                            }
                            fragment.categoryStatus = 3;
                            return;
                        }
                        Log.d("cat_LIST : ", "null");
                        fragment.categoryStatus = 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fragment.categoryStatus = 1;
                    }
                } else {
                    fragment.categoryStatus = 2;
                    fragment.categories.clear();
                }
            } else {
                fragment.categoryStatus = 1;
            }
        } else {
            fragment.categoryStatus = 4;
        }
    }

    // Sets venueStatus: 1 error, 2 empty, 3 parsed, 4 not modified
    static void downloadVenues(VenueListFragment fragment)
    {
        fragment.venueApi.reset();
        ArrayList params = new ArrayList();
        // Follows the same status rules as downloadCategories, with the venue tag sent in the
        // request.
        fragment.venueJson = fragment.venueApi.request("https://api.example/api/v1/YOUR_APP_ID/venues", "GET", params, fragment.venueEtag);
        if (fragment.venueJson != null && !fragment.venueJson.equalsIgnoreCase("not-modified")) {
            if (fragment.venueJson != null && !fragment.venueJson.equalsIgnoreCase("errore")) {
                // As with categories, a reply such as "[]" clears venues and sets status 2.
                if (fragment.venueJson.length() > 3) {
                    Log.d("sedi_list JSON: ", "> " + fragment.venueJson);
                    try {
                        fragment.venueArray = new JSONArray(fragment.venueJson);
                        if (fragment.venueArray != null) {
                            fragment.venues.clear();
                            for (int i = 0; i < fragment.venueArray.length(); i++) {
                                JSONObject venueJsonObject = fragment.venueArray.getJSONObject(i);
                                fragment.venueId = venueJsonObject.getString("id");
                                fragment.venueAddress = venueJsonObject.getString("address");
                                fragment.venueDescription = venueJsonObject.getString("description");
                                fragment.venueName = venueJsonObject.getString("name");
                                fragment.venueCategoryName = venueJsonObject.getString("venue_category_name");

                                ArrayList emails = new ArrayList();
                                JSONArray emailsArray = venueJsonObject.getJSONArray("emails");
                                for (int j = 0; j < emailsArray.length(); j++) {
                                    emails.add(emailsArray.getString(j));
                                }

                                ArrayList phones = new ArrayList();
                                JSONArray phonesArray = venueJsonObject.getJSONArray("phones");
                                for (int j = 0; j < phonesArray.length(); j++) {
                                    phones.add(phonesArray.getString(j));
                                }

                                ArrayList notes = new ArrayList();
                                JSONArray notesArray = venueJsonObject.getJSONArray("notes");
                                for (int j = 0; j < notesArray.length(); j++) {
                                    notes.add(notesArray.getString(j));
                                }

                                fragment.photoPreviewUrl = venueJsonObject.getString("photo_preview_url");
                                fragment.photoUrl = venueJsonObject.getString("photo_url");
                                // Coordinates arrive as JSON strings. A non-numeric value raises
                                // NumberFormatException, handled like a JSON error (status 1).
                                fragment.latitude = Float.parseFloat(venueJsonObject.getString("latitude"));
                                fragment.longitude = Float.parseFloat(venueJsonObject.getString("longitude"));
                                fragment.venueCategoryId = venueJsonObject.getInt("venue_category_id");
                                fragment.website = venueJsonObject.getString("website");

                                SediItem sediItem = new SediItem();
                                sediItem.setId(fragment.venueId);
                                sediItem.setSubtitle(fragment.venueAddress);
                                sediItem.setAddress(fragment.venueDescription);
                                sediItem.setPhone(fragment.venueName);
                                sediItem.setEmail(fragment.venueCategoryName);
                                sediItem.setGallery(emails);
                                sediItem.setPhotos(phones);
                                sediItem.setAttachments(notes);
                                sediItem.setImageUrl(fragment.photoPreviewUrl);
                                sediItem.setDetailUrl(fragment.photoUrl);
                                sediItem.setLatitude(fragment.latitude);
                                sediItem.setLongitude(fragment.longitude);
                                sediItem.setCategoryId(fragment.venueCategoryId);
                                sediItem.setExtra(fragment.website);

                                // Reads categories as they stand when this runs, so each venue's
                                // pin and icon come from whichever category list is loaded at that
                                // moment.
                                for (Category category : fragment.categories) {
                                    if (String.valueOf(sediItem.getCategoryId()).equalsIgnoreCase(category.getId())) {
                                        sediItem.setPinId(category.getPinId());
                                        sediItem.setCode(category.getIconUrl());
                                    }
                                }
                                fragment.venues.add(i, sediItem);
                            }
                            fragment.venueStatus = 3;
                            return;
                        }
                        Log.d("sedi_LIST : ", "null");
                        fragment.venueStatus = 1;
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        fragment.venueStatus = 1;
                    }
                } else {
                    fragment.venueStatus = 2;
                    fragment.venues.clear();
                }
            } else {
                fragment.venueStatus = 1;
            }
        } else {
            fragment.venueStatus = 4;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        // Needed after the no-argument constructor, which is the one used when the system
        // recreates the fragment. The host must be an AppCompatActivity, or the cast throws.
        if (context == null) {
            context = getActivity();
            actionBarSupport = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        networkChecker = new ConnectivityChecker(context);
        fileStorage = new FileCache();

        // Images are decoded as RGB_565 (2 bytes per pixel, no alpha), cached in memory and on
        // disk, and scaled to exactly the target size. Resetting the view before each load stops a
        // reused view from showing an earlier image.
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        build.resetViewBeforeLoading(true);
        build.cacheInMemory(true);
        DisplayImageOptions.Builder eBuilder = build.bitmapConfig(Bitmap.Config.RGB_565);
        eBuilder.cacheOnDisk(true);
        eBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        imageOptions = eBuilder.build();

        View vView = inflater.inflate(R.layout.sedi_personalizzata_t1_activity_master,container, false);

        mapView = (MapView) vView.findViewById(R.id.MapView_personalizzata_t1_sedi_master_map);
        // The MapView must receive onCreate with the saved state; the later lifecycle calls are
        // passed on in onResume, onLowMemory and onPause.
        mapView.onCreate(savedInstanceState);

        leftDrawer = (RelativeLayout) vView.findViewById(R.id.RelativeLayout_personalizzata_t1_sedi_master_left_drawer);

        drawerLayout = (DrawerLayout) vView.findViewById(R.id.DrawerLayout_personalizzata_t1_sedi_master_drawer_layout);
        drawerLayout.closeDrawers();
        drawerLayout.setDrawerLockMode(1);

        listView = (PullToRefreshListView) vView.findViewById(R.id.PullToRefreshListView_personalizzata_t1_sedi_master_list);

        adapter = new CategoryAdapter(categories, context);

        listView.setAdapter(adapter);

        // Image loading is paused while the list scrolls or flings, as set by the two flags.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));

        listView.setOnItemClickListener(new CategoryFilterClickListener(this));

        // This sub-text belongs to the pull-to-refresh list, so it is looked up on listView rather
        // than on the inflated root.
        subText = (TextView) listView.findViewById(R.id.pull_to_refresh_sub_text);
        subText.setTypeface(Splash_t1.font, Typeface.NORMAL);

        noElementsText = (TextView) vView.findViewById(R.id.TextView_personalizzata_t1_sedi_master_no_elem);
        noElementsText.setTypeface(Splash_t1.font, Typeface.BOLD);
        // Starts hidden; parseCategories shows it when the cached category data can't be used.
        noElementsText.setVisibility(View.GONE);

        progressBar = (ProgressBar) vView.findViewById(R.id.ProgressBar_personalizzata_t1_sedi_master_progressBar1);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);

        // These views live in the action bar, so the fragment needs the action bar handle.
        actionBarProgress = (ProgressBar) actionBarSupport.getCustomView().findViewById(R.id.ProgressBar_personalizzata_t1_ab_pb_refresh_sedi);
        actionBarProgress.setIndeterminate(true);
        actionBarProgress.setVisibility(View.GONE);

        refreshButton = (ImageView) actionBarSupport.getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_refresh_sedi);

        refreshButton.setOnClickListener(new ResetSelectionClickListener(this));

        drawerToggle = (ImageView) actionBarSupport.getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_drawer_toggle);

        drawerToggle.setSelected(false);

        drawerToggle.setOnClickListener(new ToggleSelectionClickListener(this));

        // The id "all" keeps this entry apart from the numeric category ids that venues are
        // matched against.
        allItem = new Category();
        allItem.setSelected(false);
        allItem.setName(getResources().getString(R.string.all_sedi_item));
        allItem.setId("all");

        listView.setOnRefreshListener(new SediPullToRefreshListener(this));

        // Example: <filesDir>/<package>/sedi_cache/validation_cat.bin. When the file is absent,
        // the request goes out with an empty tag.
        categoryValidationFile = new File(context.getApplicationContext().getFilesDir() + "/" + context.getApplicationContext().getPackageName() + "/sedi_cache/" + "validation_cat.bin");

        if (!categoryValidationFile.exists()) {
            categoryEtag = "";
        } else {
            FileCache fileStorage = this.fileStorage;
            categoryEtag = FileCache.read(categoryValidationFile);
        }

        categoryCacheFile = new File(context.getApplicationContext().getFilesDir() + "/" + context.getApplicationContext().getPackageName() + "/sedi_cache/" + "cat.json");

        // With no cache and no connection, nothing is loaded and the empty-state text stays
        // hidden. With a cache, its contents are shown first, and a download follows when a
        // connection is available.
        if (!categoryCacheFile.exists()) {
            if (networkChecker.isConnected()) {
                startCategoryFetch();
            }
        } else if (categoryCacheFile.exists()) {
            parseCategories();
            // Makes the list redraw with the categories just parsed from the cache.
            adapter.notifyDataSetChanged();

            if (networkChecker.isConnected()) {
                startCategoryFetch();
            }
        }

        // Venues are read after categories so that parseVenues can take pins and icons from the
        // categories parsed just above.
        venueValidationFile = new File(context.getApplicationContext().getFilesDir() + "/" + context.getApplicationContext().getPackageName() + "/sedi_cache/" + "validation_sedi.bin");

        if (!venueValidationFile.exists()) {
            venueEtag = "";
        } else {
            FileCache fileStorage = this.fileStorage;
            venueEtag = FileCache.read(venueValidationFile);
        }

        venueCacheFile = new File(context.getApplicationContext().getFilesDir() + "/" + context.getApplicationContext().getPackageName() + "/sedi_cache/" + "sedi.json");

        if (!venueCacheFile.exists()) {
            if (networkChecker.isConnected()) {
                startVenueFetch();
            }
        } else if (venueCacheFile.exists()) {
            parseVenues();

            if (networkChecker.isConnected()) {
                startVenueFetch();
            }
        }

        return vView;
    }

    @Override
    public final void onResume()
    {
        mapView.onResume();
        super.onResume();

        try
        {
            // Prepares the Maps classes, including BitmapDescriptorFactory, which showVenueMarkers
            // uses to build pin icons.
            MapsInitializer.initialize(context.getApplicationContext());

            // The map is obtained once and kept. If getMap returns null, the next call throws, the
            // catch below logs the exception, and no listeners are set on this resume.
            if (googleMap == null)
            {
                googleMap = mapView.getMap();
                googleMap.setMyLocationEnabled(false);
            }

            // The listeners are set again on every resume, and each new one replaces the previous.
            // All of them receive this fragment.
            googleMap.setOnMarkerClickListener(new MarkerClickListener(this));

            googleMap.setInfoWindowAdapter(new SediInfoWindowAdapter(this));

            googleMap.setOnInfoWindowClickListener(new InfoWindowClickListener(this));

            // The map's built-in zoom buttons and compass are turned off.
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Passed on to the MapView, which needs its own low-memory callback.
        mapView.onLowMemory();
    }

    @Override
    public final void onPause()
    {
       // A running download is cancelled with interruption; a task that is pending or already
       // finished is left alone.
       if (categoryTask != null && categoryTask.getStatus() == AsyncTask.Status.RUNNING)
       {
           categoryTask.cancel(true);
       }

        if (venueTask != null && venueTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            venueTask.cancel(true);
        }

        super.onPause();
        mapView.onDestroy();
    }

}
