/*
 * Static helpers for shop tests that set up the Robolectric host and read it back. They turn
 * location providers on or off and set last-known fixes on the shadow LocationManager, mark the
 * active network as disconnected, and hold AsyncTask work until the test releases it. fix always
 * turns both providers on before it places the fix, so it overrides an earlier providers(false,
 * ...) call. Call holdTasks before the code that starts tasks. runHeld then restores the executor,
 * runs what was held and idles the main looper so that the results reach the UI.
 */
package it.cysatro.platform.mastercar.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;

/** What the shop tests set on the host (location, network, held background tasks) and read back. */
final class ShopRun {

	static final String SHOP = "AutoCentro Bianchi";
	/**
	 * Every fix reports this position, so a test can compare a route's start point with these two
	 * values.
	 */
	static final double USER_LAT = 45.4642, USER_LNG = 9.19;

	private ShopRun() {
	}

	/** The shop info tab (page 0) of the main screen. */
	static View infoTab(MainActivity main) {
		// FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>", so
		// this finds page 0 only after the pager has created it; before that findFragmentByTag
		// returns null and getView throws.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
	}

	static GoogleMap map(View root, int mapViewId) {
		return ((MapView) root.findViewById(mapViewId)).getMap();
	}

	/**
	 * Each provider's flag is set separately, so providers(true, false) leaves GPS on and the
	 * network provider off.
	 */
	static void providers(boolean gps, boolean network) {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
	}

	/** The device has a network fix at the user's position. */
	static void fix() {
		fix(LocationManager.NETWORK_PROVIDER);
	}

	/** Both providers are on, and this one has a fix at the user's position. */
	static void fix(String provider) {
		providers(true, true);
		Location location = new Location(provider);
		location.setLatitude(USER_LAT);
		location.setLongitude(USER_LNG);
		shadowOf(locationManager()).setLastKnownLocation(provider, location);
	}

	static int locationListeners() {
		return shadowOf(locationManager()).getLocationUpdateListeners().size();
	}

	static void offline() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is not null but its state is DISCONNECTED, so code that checks
		// whether it is connected sees false, while code that only checks for null still sees a
		// network.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Background tasks started from now on wait in the returned list until runHeld. */
	static List<Runnable> holdTasks() {
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on, every AsyncTask execute adds its Runnable to held instead of running it,
		// until runHeld resets the executor.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held tasks to the end and delivers their results on the main thread. */
	static void runHeld(List<Runnable> held) {
		// The executor is reset before the held tasks run, so a task started during the loop runs
		// normally instead of being added to held.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The loop iterates over a copy, so it never sees changes made to held while the tasks
		// run.
		for (Runnable task : new ArrayList<Runnable>(held))
			task.run();
		held.clear();
		// AsyncTask posts its results to the main looper, and idling it delivers them; without
		// this step the UI stays as it was before the tasks ran.
		ShadowLooper.idleMainLooper();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}
}
