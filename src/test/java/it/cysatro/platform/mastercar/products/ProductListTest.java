/*
 * Robolectric tests of the products tab: the grid of products and prices, the category filter
 * popup in the action bar, pull-to-refresh against the test backend, and the on-disk cache with
 * its validation token. Static helpers open the tab through its indicator, find the grid, lay it
 * out to read cell texts, and open or choose popup slots; ProductDetailTest and ProductRulesTest
 * reuse them. Tests change the backend's product data or make it fail, and resetServer restores it
 * after every test, so the next test starts from the default four-product list.
 */
package it.cysatro.platform.mastercar.products;

import static it.cysatro.platform.mastercar.AppRun.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@After
	public void resetServer() throws Exception {
		BackendServer.reset("products");
	}

	/** Opens the products tab by tapping it; returns the tab's root view. */
	static View openTab(MainActivity main) {
		// The indicator's first child is the tab strip, and its child 1 is the products tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		AppRun.settle();
		// FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id, a
		// colon and the position, so position 1 finds the products page.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
	}

	static GridView grid(View tab) {
		return AppRun.refreshable(tab, R.id.PullToRefreshGridView_personalizzata_t1_vetrina_master_grid);
	}

	/** The texts of every grid cell; the grid is laid out tall enough to hold them all. */
	static List<String> shown(GridView grid) {
		// The grid is measured and laid out 4000 px tall so that every product gets a child view.
		// A shorter grid would create only the cells that fit, and the text list would miss the
		// rest.
		grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getTop() + 4000);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++)
			texts.addAll(AppRun.texts(grid.getChildAt(i)));
		return texts;
	}

	static View filterButton(MainActivity main) {
		return main.getSupportActionBar().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_filter_btn_vetrina);
	}

	static String filterLabel(MainActivity main) {
		return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.AutoScrollingTextView_personalizzata_t1_ab_filter_selected_vetrina)).getText().toString();
	}

	/** Taps the filter button and returns the popup's slots. */
	static ViewGroup openPopup(MainActivity main) {
		filterButton(main).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ViewGroup) popup.getContentView().findViewById(R.id.LinearLayout_personalizzata_popup_view_slots);
	}

	/** Drags the grid down from its top, well past the header's height, and lets go. */
	static void pull(View tab) {
		AppRun.pull(tab.findViewById(R.id.PullToRefreshGridView_personalizzata_t1_vetrina_master_grid));
	}

	static File cacheFile(String name) {
		// The cache lives under the app's files directory, in the package name followed by
		// vetrina_cache.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), RuntimeEnvironment.getApplication().getPackageName() + "/vetrina_cache/" + name);
	}

	static List<String> slotTitles(ViewGroup slots) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < slots.getChildCount(); i++)
			titles.add(((TextView) slots.getChildAt(i).findViewById(R.id.TextView_personalizzata_popup_item_title)).getText().toString());
		return titles;
	}

	/** Opens the popup, taps the slot and waits for the grid to show count products. */
	static void choose(MainActivity main, GridView grid, int slot, int count) {
		// A slot tap reloads the grid asynchronously. The test waits up to 3000 ms for the adapter
		// count, then checks that the tap closed the popup.
		openPopup(main).getChildAt(slot).performClick();
		assertTrue(AppRun.idleUntil(() -> grid.getAdapter().getCount() == count, 3000));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}


	/**
	 * A one-product list in the backend's JSON shape, with an empty external link and category
	 * "Altro".
	 */
	static final String ONE = "[{\"id\":\"9\",\"name\":\"Nuovo\",\"description\":\"d\",\"price\":\"1,00\",\"cover_preview_url\":\"/img/product_101_preview.png\",\"cover_url\":\"/img/product_101.png\",\"category\":\"Altro\",\"external_link\":\"\"}]";

	@Test
	public void gridFiltersRefreshesAndStartsFromCache() throws Exception {
		MainActivity main = AppRun.start();
		View tab = openTab(main);
		GridView grid = grid(tab);
		// The default backend list has four products, and each cell gives its title and then its
		// price.
		assertEquals(Arrays.asList("Pneumatici invernali 205/55 R16", "349,00 \u20ac", "Pneumatici estivi 195/65 R15", "289,90 \u20ac",
				"Tagliando completo con olio 5W-30", "159,00 \u20ac", "Buono regalo lavaggio interno ed esterno", "35,00 \u20ac"), shown(grid));
		for (int i = 0; i < 4; i++) {
			ImageView picture = (ImageView) grid.getChildAt(i).findViewById(R.id.ImageView_personalizzata_t1_vetrina_grid_item_preview);
			// Each of the four preview pictures loads asynchronously, so each cell gets its own
			// wait of up to 5000 ms.
			assertTrue(AppRun.idleUntil(() -> picture.getDrawable() != null, 5000));
		}

		assertEquals(View.VISIBLE, filterButton(main).getVisibility());
		// The popup lists "Tutte" first and then each category of the loaded list.
		assertEquals(Arrays.asList("Tutte", "Pneumatici", "Manutenzione"), slotTitles(openPopup(main)));
		// Tapping the button again comes before choose opens the popup once more.
		filterButton(main).performClick();
		// Slot 1 is the first category, and choosing it leaves the two products of that category.
		choose(main, grid, 1, 2);
		assertEquals(Arrays.asList("Pneumatici invernali 205/55 R16", "349,00 \u20ac", "Pneumatici estivi 195/65 R15", "289,90 \u20ac"), shown(grid));
		// The action bar label shows the chosen category in upper case.
		assertEquals("PNEUMATICI", filterLabel(main));
		// Slot 0 brings back all four products and resets the label to "Tutte".
		choose(main, grid, 0, 4);
		assertEquals("Tutte", filterLabel(main));

		// The whole list is cached as vetrina.json, and the validation token file holds a date
		// ending in " GMT".
		assertTrue(read(cacheFile("vetrina.json")).contains("Buono regalo lavaggio interno ed esterno"));
		assertTrue(read(cacheFile("validation_vetrina.bin")).endsWith(" GMT"));
		// the first cell comes back recycled for a product with no picture: it shows none
		BackendServer.setData("products", ONE.replaceAll("/img/[^\"]*", "/img/missing.png"));
		pull(tab);
		assertTrue(AppRun.idleUntil(() -> grid.getAdapter().getCount() == 1, 5000));
		// After the pull the grid holds only the new product, and its recycled cell keeps none of
		// the old picture.
		assertEquals(Arrays.asList("Nuovo", "1,00 \u20ac"), shown(grid));
		assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.ImageView_personalizzata_t1_vetrina_grid_item_preview)).getDrawable());
		// The token written by this refresh is kept to check that the next start does not replace
		// it.
		String token = read(cacheFile("validation_vetrina.bin"));

		// The server's own list is older than the token: it answers 304 and the cached list stays.
		BackendServer.reset("products");
		// A fresh start shows the cached single product. Since the server answered 304, neither
		// the grid nor the token file changes.
		MainActivity again = AppRun.start();
		GridView cachedGrid = grid(openTab(again));
		assertEquals(Arrays.asList("Nuovo", "1,00 \u20ac"), shown(cachedGrid));
		assertEquals(token, read(cacheFile("validation_vetrina.bin")));
		assertEquals(View.VISIBLE, filterButton(again).getVisibility());
		// The filter slots are rebuilt from the cached list, so only its one category "Altro"
		// follows "Tutte".
		assertEquals(Arrays.asList("Tutte", "Altro"), slotTitles(openPopup(again)));
	}

	@Test
	public void serverErrorToastsAndDropsTokenEmptyListShowsNoElements() throws Exception {
		MainActivity main = AppRun.start();
		View tab = openTab(main);
		GridView grid = grid(tab);
		// The first load has written a validation token.
		assertTrue(cacheFile("validation_vetrina.bin").exists());
		BackendServer.setFailing("products");
		pull(tab);
		assertTrue(AppRun.idleUntil(() -> ShadowToast.showedToast("Errore di comunicazione con il server"), 8000));
		// After the failure the toast shows and the token file is deleted, while the grid keeps
		// its four products and the filter stays visible.
		assertFalse(cacheFile("validation_vetrina.bin").exists());
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, filterButton(main).getVisibility());

		BackendServer.reset("products");
		// An empty array empties the grid, shows the no-elements text, hides the filter button and
		// clears its label.
		BackendServer.setData("products", "[]");
		pull(tab);
		View empty = tab.findViewById(R.id.TextView_personalizzata_t1_vetrina_master_no_elem);
		assertTrue(AppRun.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
		assertEquals(0, grid.getAdapter().getCount());
		assertNotEquals(View.VISIBLE, filterButton(main).getVisibility());
		assertEquals("", filterLabel(main));
	}
}
