/*
 * Checks start-up end to end: the intent and default section the splash passes on, the five-page
 * pager, the page picked by the section extra, and what a rotation rebuilds.
 */
package it.cysatro.platform.mastercar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.cysatro.platform.mastercar.activities.Splash_t1;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainScreenWithFiveTabs() {
		Intent next = AppRun.launch(new Intent());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// With no section extra the splash asks for "shops", and the pager opens on its first
		// page.
		assertEquals("shops", next.getStringExtra("section"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(AppRun.texts(main.findViewById(R.id.indicator)).contains("VETRINA"));
		// The splash leaves its typeface in a static field for the screens after it.
		assertTrue(Splash_t1.font != null);
		AppRun.settle();
	}

	@Test
	public void sectionExtraPicksThePageAndOutOfRangeGetsPlaceholder() {
		Intent intent = new Intent().putExtra("section", "services");
		Intent next = AppRun.launch(intent);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The section extra travels through the splash to the main screen, which opens on page 3
		// for "services".
		assertEquals(3, pager.getCurrentItem());
		MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
		// Position 7 lies past the five pages, yet getItem still returns a fragment, a
		// placeholder, rather than failing.
		assertTrue(adapter.getItem(7) instanceof PlaceholderFragment);
		AppRun.settle();
	}

	@Test
	public void rotationRebuildsEveryTabAndTheOldShopTabStopsItsLocationUpdates() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With the network provider on, the shop tab registers location listeners, which the count
		// below must find.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppRun.launch(new Intent())).setup();
		AppRun.settle();
		int listeners = shadowOf(manager).getLocationUpdateListeners().size();
		assertTrue(listeners > 0);

		// the system re-creates the tabs with their no-argument constructors
		MainActivity main = controller.recreate().get();
		AppRun.settle();
		List<String> texts = AppRun.texts(main.findViewById(R.id.pager));
		for (String shown : new String[] { "AutoCentro Bianchi", "Tagliando completo con olio 5W-30", "Nuovo banco prova per la revisione",
				"Revisione auto e moto" })
			assertTrue(shown, texts.contains(shown));
		// Page 4 is the venues tab, found by the pager's fragment tag.
		View venues = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4").getView();
		// the drawer: its pull header, "all", the three categories and the pull footer
		assertEquals(1 + 4 + 1, AppRun.<ListView>refreshable(venues, R.id.PullToRefreshListView_personalizzata_t1_sedi_master_list).getAdapter().getCount());
		// An unchanged count means the destroyed shop tab's listeners were removed as the rebuilt
		// tab's were added.
		assertEquals(listeners, shadowOf(manager).getLocationUpdateListeners().size());
	}
}
