/*
 * Robolectric tests of the category filter's rules, and of start-up from the cache when the
 * backend fails or the device is offline. product builds one product in the backend's JSON shape
 * from a name and a category, with the other fields fixed. Each test sets the backend's list,
 * starts the app through AppRun, and checks the grid and popup with ProductListTest's helpers.
 * resetServer restores the default list after every test.
 */
package it.cysatro.platform.mastercar.products;

import static it.cysatro.platform.mastercar.products.ProductListTest.cacheFile;
import static it.cysatro.platform.mastercar.products.ProductListTest.choose;
import static it.cysatro.platform.mastercar.products.ProductListTest.filterButton;
import static it.cysatro.platform.mastercar.products.ProductListTest.filterLabel;
import static it.cysatro.platform.mastercar.products.ProductListTest.grid;
import static it.cysatro.platform.mastercar.products.ProductListTest.openPopup;
import static it.cysatro.platform.mastercar.products.ProductListTest.openTab;
import static it.cysatro.platform.mastercar.products.ProductListTest.shown;
import static it.cysatro.platform.mastercar.products.ProductListTest.slotTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.model.ProductItem;

@RunWith(RobolectricTestRunner.class)
public class ProductRulesTest {

	@After
	public void resetServer() throws Exception {
		BackendServer.reset("products");
	}

	static String product(String name, String category) {
		// Every product shares the same id, description, price and pictures, so tests tell
		// products apart only by name and category.
		return "{\"id\":\"1\",\"name\":\"" + name + "\",\"description\":\"d\",\"price\":\"2\",\"cover_preview_url\":\"/img/p.png\","
				+ "\"cover_url\":\"/img/p.png\",\"category\":\"" + category + "\",\"external_link\":\"\"}";
	}

	/** Categories take slots 1.. in first-seen order, once each; a slot filters by exact category, from all products. */
	@Test
	public void slotsNumberCategoriesOnceAndFilterFromAllProducts() throws Exception {
		// Worked through: Z1 gives Zeta slot 1 and A1 gives Alfa slot 2. Z2 repeats Zeta and adds
		// no slot, N1's empty category adds none, and L1 gives Zetan slot 3.
		BackendServer.setData("products", "[" + product("Z1", "Zeta") + "," + product("A1", "Alfa") + "," + product("Z2", "Zeta") + ","
				+ product("N1", "") + "," + product("L1", "Zetan") + "]");
		MainActivity main = AppRun.start();
		View tab = openTab(main);
		GridView grid = grid(tab);
		assertEquals(Arrays.asList("Tutte", "Zeta", "Alfa", "Zetan"), slotTitles(openPopup(main)));
		filterButton(main).performClick();
		// Slot 2 is Alfa, which holds only A1.
		choose(main, grid, 2, 1);
		assertEquals("A1", shown(grid).get(0));
		// Choosing slot 1 right after slot 2 still finds both Zeta products, so each filter starts
		// from the full list. Zetan is left out because the match is exact, not a prefix.
		choose(main, grid, 1, 2);
		assertEquals(Arrays.asList("Z1", "2 \u20ac", "Z2", "2 \u20ac"), shown(grid));
		assertEquals("ZETA", filterLabel(main));
		// A tap opens the product at that place in the filtered grid.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		// Position 1 in the filtered grid is Z2, not the full list's second product, so the tap
		// follows the filtered order.
		assertEquals("Z2", ((ProductItem) shadowOf(main).getNextStartedActivity().getSerializableExtra("product_item")).getTitle());

		// A reload renames the slots in place: slot 2 is now the server's second category.
		BackendServer.setData("products", "[" + product("M1", "Moto") + "," + product("C1", "Auto") + "," + product("C2", "Auto") + "," + product("Z3", "Zeta") + "]");
		ProductListTest.pull(tab);
		assertTrue(AppRun.idleUntil(() -> grid.getAdapter().getCount() == 4, 5000));
		assertEquals(Arrays.asList("Tutte", "Moto", "Auto", "Zeta"), slotTitles(openPopup(main)));
		filterButton(main).performClick();
		// Slot 2 now means Auto, so it yields C1 and C2.
		choose(main, grid, 2, 2);
		assertEquals(Arrays.asList("C1", "2 \u20ac", "C2", "2 \u20ac"), shown(grid));
	}

	/** A server error on a start with a cache: the cached products stay, with a usable filter; the next request is unconditional. */
	@Test
	public void errorOnStartKeepsCachedProductsAndFilter() throws Exception {
		// The first start caches the default list and writes a validation token.
		AppRun.start();
		BackendServer.setFailing("products");
		MainActivity main = AppRun.start();
		// The second start fails against the server. It shows the error toast during start and
		// deletes the token.
		assertTrue(ShadowToast.showedToast("Errore di comunicazione con il server"));
		assertFalse(cacheFile("validation_vetrina.bin").exists());
		GridView grid = grid(openTab(main));
		// The four cached products are still shown, with the filter button visible and the
		// category progress bar hidden.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, filterButton(main).getVisibility());
		assertNotEquals(View.VISIBLE, main.getSupportActionBar().getCustomView().findViewById(R.id.ProgressBar_personalizzata_t1_ab_cat_pb_vetrina).getVisibility());
		// Slot 2 of the default list's filter narrows the cached grid to one product.
		choose(main, grid, 2, 1);

		BackendServer.reset("products");
		ProductListTest.pull(openTab(main));
		// With no token, the next refresh asks unconditionally, and its success writes a new
		// token.
		assertTrue(AppRun.idleUntil(() -> cacheFile("validation_vetrina.bin").exists(), 5000));
	}

	/** An empty list is cached as the marker, and an offline start shows the no-elements text from it. */
	@Test
	public void emptyListCacheShowsNoElementsOffline() throws Exception {
		// The first start caches the empty list.
		BackendServer.setData("products", "[]");
		AppRun.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the second start run offline, reading only the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = AppRun.start();
		View tab = openTab(main);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.TextView_personalizzata_t1_vetrina_master_no_elem).getVisibility());
		assertNotEquals(View.VISIBLE, filterButton(main).getVisibility());
		assertNotEquals(View.VISIBLE, main.getSupportActionBar().getCustomView().findViewById(R.id.ProgressBar_personalizzata_t1_ab_cat_pb_vetrina).getVisibility());
	}
}
