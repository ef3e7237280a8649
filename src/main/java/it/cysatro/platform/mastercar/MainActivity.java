/*
 * Builds the app's main screen and handles push consent. onCreate registers the shared
 * ActionBarController for lifecycle callbacks, starts the image loader once per process, fills the
 * custom action bar, then builds the five-page ViewPager with its tab indicator and opens on the
 * page named by the "section" extra. Last, it reads the registration id from the "push"
 * preferences. When none is stored, it asks for consent in a dialog that cannot be dismissed
 * without choosing. The id is kept both in those preferences and in the static registrationId, and
 * sendRegistrationIdToBackend posts that static value.
 */
package it.cysatro.platform.mastercar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.viewpagerindicator.TabPageIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import it.cysatro.platform.mastercar.activities.ActionBarController;
import it.cysatro.platform.mastercar.network.ApiClient;
import it.cysatro.platform.mastercar.widgets.PersonalizedPopup;

/**
 * The main screen: five tabs over a ViewPager, the custom action bar with the products and venues
 * bars, and the consent dialog for push notifications.
 */
public class MainActivity extends AppCompatActivity {

	/** The backend's section names, in page order. */
	static final List<String> sections = Arrays.asList("shops", "products", "infos", "services", "venues");
	static final String REGISTRATION_URL = "http://www.api-server.example/api/v1/YOUR_APP_ID/devices";
	private static final String PREFERENCES = "push";
	private static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * Tab labels, rebuilt from string resources on every onCreate; their length also sets the
	 * pager's offscreen limit.
	 */
	public static String[] titles;
	/**
	 * Tab icons, in the same order as titles and sections.
	 */
	static final int[] icons = { R.drawable.tab_info, R.drawable.tab_vetrina, R.drawable.tab_news,
			R.drawable.tab_servizi, R.drawable.tab_sedi };
	/**
	 * Display width in pixels, refreshed on each onCreate.
	 */
	public static int screenWidth;
	/**
	 * Mirrors the stored registration id; it is empty when none has been stored.
	 */
	static String registrationId;

	Context context;
	GoogleCloudMessaging gcm;
	public PersonalizedPopup menuPopup;
	View productsBar;
	View venuesBar;
	ImageView menuButton;
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Removing the singleton before adding it keeps it in the callback list only once, however
		// many times MainActivity is created.
		getApplication().unregisterActivityLifecycleCallbacks(ActionBarController.getInstance());
		getApplication().registerActivityLifecycleCallbacks(ActionBarController.getInstance());
		// ImageLoader is a process-wide singleton that may be initialised only once, so the check
		// skips the call when an earlier activity already made it.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		titles = new String[] { getString(R.string.tab_info), getString(R.string.tab_vetrina),
				getString(R.string.tab_news), getString(R.string.tab_servizi), getString(R.string.tab_sedi) };

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view has to be set before getCustomView below, or there are no bars to look
		// up.
		actionBar.setCustomView(R.layout.personalizzata_actionbar_main);
		View bar = actionBar.getCustomView();
		productsBar = bar.findViewById(R.id.LinearLayout_personalizzata_t1_ab_bar_vetrina);
		venuesBar = bar.findViewById(R.id.LinearLayout_personalizzata_t1_ab_bar_sedi);
		menuButton = (ImageView) bar.findViewById(R.id.ImageView_personalizzata_t1_ab_filter_btn_vetrina);
		menuPopup = new PersonalizedPopup(this);

		setContentView(R.layout.activity_main);
		pager = (ViewPager) findViewById(R.id.pager);
		// With five titles the limit is 4, so every page stays in memory and switching tabs never
		// rebuilds a fragment.
		pager.setOffscreenPageLimit(titles.length - 1);
		pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new PageChangeListener(this));
		// indexOf gives -1 both for a missing extra (null) and for an unknown name, and both fall
		// back to the first page; "services", for example, opens page 3.
		int page = sections.indexOf(getIntent().getStringExtra("section"));
		indicator.setCurrentItem(page < 0 ? 0 : page);

		registrationId = getRegistrationId(context);
		// getRegistrationId returns "" when nothing is stored, so the dialog appears on every
		// launch until an id is saved.
		if (registrationId.isEmpty()) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.push_consent)
					.setPositiveButton(R.string.push_allow, new ActionClickListener(this))
					.setNegativeButton(R.string.push_deny, new DenyClickListener(this)).setCancelable(false).show();
		}
	}

	/**
	 * Only starts RegisterTask; the work itself is done there.
	 */
	void registerInBackground() {
		new RegisterTask(this).execute();
	}

	/** Posts the registration id to the backend, which sends the push messages. */
	void sendRegistrationIdToBackend() {
		// Sends the static registrationId, so it must be set before this runs; the body is the two
		// form fields registration_id and platform.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("registration_id", registrationId));
		params.add(new BasicNameValuePair("platform", "android"));
		new ApiClient().request(REGISTRATION_URL, "POST", params, "");
	}

	/**
	 * apply writes asynchronously, so the call returns before the value reaches disk, though later
	 * reads in this process see it at once.
	 */
	void storeRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
	}

	static String getRegistrationId(Context context) {
		// "" is the default for a missing key, and onCreate treats it as "not registered".
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE makes the "push" file readable only by this app.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
