/*
 * Covers the news tab from server reply to screen and cache. Tests start the app, open the tab and
 * wait on the looper for rows, then change what the backend serves for "infos" and pull to
 * refresh. Each good load writes the JSON and its Last-Modified token into the app's news cache,
 * which a later start shows while it asks the server conditionally; a failed or unreadable reply
 * deletes the token, and an empty list stores a marker. The backend data is reset after every
 * test.
 */
package it.cysatro.platform.mastercar.news;

import static it.cysatro.platform.mastercar.AppRun.read;
import static it.cysatro.platform.mastercar.AppRun.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;

/** The news tab: list from the server, refresh, cache and token, server error, empty list, status codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class NewsListTest {

	@After
	public void resetBackend() throws Exception {
		BackendServer.reset("infos");
	}

	/**
	 * Builds one news entry as JSON text by concatenation, with no escaping, so values must not
	 * contain quotes; every entry shares the same cover and preview paths and a description of
	 * "Testo " plus the title.
	 */
	static String item(String id, String title, String date, String link) {
		return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"description\":\"Testo " + title
				+ "\",\"cover_url\":\"/img/news_201.png\",\"cover_preview_url\":\"/img/news_201_preview.png\",\"date\":\""
				+ date + "\",\"external_link\":\"" + link + "\"}";
	}

	/** The news tab's list, once the user has opened the tab. */
	static ListView openNews(MainActivity main) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		// The page fragment is found by the pager's tag for position 2.
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
		// Waits up to 2 s for the page to show; a timeout is ignored and the list is returned
		// anyway.
		AppRun.idleUntil(() -> page.isShown(), 2000);
		return AppRun.refreshable(page, R.id.PullToRefreshListView_personalizzata_t2_news_master_list);
	}

	static View noElements(ListView list) {
		// The no-elements text sits beside the list, so it is looked up from the root view.
		return list.getRootView().findViewById(R.id.TextView_personalizzata_t2_news_master_no_elem);
	}


	static File cache(Context context, String name) {
		// The cache sits under the app's files folder, in the package name's news_cache subfolder.
		return new File(context.getFilesDir(), context.getPackageName() + "/news_cache/" + name);
	}


	@Test
	public void listShowsTheNewsRefreshesAndNextStartShowsTheCacheThenAsksConditionally() throws Exception {
		MainActivity main = AppRun.start();
		ListView list = openNews(main);
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(list).contains("Chiusura estiva"), 5000));
		List<String> texts = AppRun.texts(list);
		assertTrue(texts.contains("Cambio gomme: prenota il tuo turno"));
		assertTrue(texts.contains("02 Ottobre 2024"));
		assertTrue(texts.contains("25 Luglio 2024"));
		assertTrue(texts.stream().anyMatch(s -> s.startsWith("Dal 15 ottobre scatta")));
		// One pull header, three news rows and one pull footer.
		assertEquals(1 + 3 + 1, list.getAdapter().getCount());
		// Waits until every row between header and footer has its preview image drawn, with all
		// five rows present.
		assertTrue(AppRun.idleUntil(() -> {
			for (int i = 1; i < list.getChildCount() - 1; i++)
				if (((ImageView) list.getChildAt(i).findViewById(R.id.ImageView_personalizzata_t2_news_list_item_preview)).getDrawable() == null)
					return false;
			return list.getChildCount() == 1 + 3 + 1;
		}, 10000));
		assertTrue(read(cache(main, "news.json")).contains("\"id\": \"203\""));
		String token = read(cache(main, "validation_news.bin"));
		// The token is the HTTP date the server sent, so it ends in " GMT".
		assertTrue(token, token.endsWith(" GMT"));

		BackendServer.setData("infos", "[" + item("301", "Officina aperta", "12-03-2024", "") + ","
				+ item("302", "Promo tagliando", "01-01-2025", "") + "]");
		// The pull reloads from the server, and the new reply replaces both the rows and the
		// cached files.
		pull(list);
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(list).contains("Promo tagliando"), 5000));
		assertFalse(AppRun.texts(list).contains("Chiusura estiva"));
		assertEquals(1 + 2 + 1, list.getAdapter().getCount());
		assertTrue(read(cache(main, "news.json")).contains("Officina aperta"));
		// A fresh reply brings a new Last-Modified, so the stored token changes.
		assertFalse(token.equals(read(cache(main, "validation_news.bin"))));

		// the served file is older than the token: the conditional request gets 304, an unconditional one the file
		BackendServer.reset("infos");
		MainActivity next = AppRun.start();
		ListView cached = openNews(next);
		// Settling lets the conditional request finish, so the rows checked are the ones left
		// after the 304.
		AppRun.settle();
		assertTrue(AppRun.texts(cached).contains("Officina aperta"));
		assertFalse(AppRun.texts(cached).contains("Chiusura estiva"));

		// the view built again on the same fragment shows the cache once
		View rebuilt = AppRun.recreateView(next, 2);
		// Two news still give header, two rows and footer, not the cache added twice.
		assertEquals(1 + 2 + 1, AppRun.<ListView>refreshable(rebuilt, R.id.PullToRefreshListView_personalizzata_t2_news_master_list).getAdapter().getCount());
	}

	@Test
	public void serverErrorShowsTheToastAndDropsTheToken() throws Exception {
		MainActivity main = AppRun.start();
		// The first start leaves a token behind, so the next start asks conditionally.
		assertTrue(cache(main, "validation_news.bin").exists());

		BackendServer.setFailing("infos");
		MainActivity next = AppRun.start();
		// The failing reply makes the app delete the stored token.
		assertTrue(AppRun.idleUntil(() -> !cache(next, "validation_news.bin").exists(), 10000));
		assertEquals(next.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		// the cache was shown and stays
		ListView list = openNews(next);
		assertTrue(AppRun.texts(list).contains("Chiusura estiva"));
	}

	@Test
	public void emptyListShowsTheNoElementsTextAlsoFromTheCacheOffline() throws Exception {
		BackendServer.setData("infos", "[]");
		MainActivity main = AppRun.start();
		ListView list = openNews(main);
		assertTrue(noElements(list).isShown());
		// An empty reply leaves only the pull header and footer.
		assertEquals(1 + 1, list.getAdapter().getCount());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app is offline, so the second start can only show the empty
		// list from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		ListView offline = openNews(AppRun.start());
		assertTrue(noElements(offline).isShown());
	}

	@Test
	public void loadStatesBadBodyIsAnErrorAndAnEmptyReplyClearsTheRows() throws Exception {
		MainActivity main = AppRun.start();
		ListView list = openNews(main);
		assertEquals(1 + 3 + 1, list.getAdapter().getCount());
		// a reply that is no list: error (1), the rows stay
		BackendServer.setData("infos", "<html>Service unavailable</html>");
		pull(list);
		// The unreadable body is handled as a server error: the token goes and the toast shows.
		assertTrue(AppRun.idleUntil(() -> !cache(main, "validation_news.bin").exists(), 5000));
		assertEquals(main.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(list).contains("Chiusura estiva"));
		assertFalse(noElements(list).isShown());
		// an empty list (2) on a filled one: the rows go, the text shows, the marker is cached
		BackendServer.setData("infos", "[]");
		pull(list);
		assertTrue(AppRun.idleUntil(() -> noElements(list).isShown(), 5000));
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertFalse(AppRun.texts(list).contains("Chiusura estiva"));
		// An empty list is cached as the marker "sezione_vuota" instead of the JSON.
		assertEquals("sezione_vuota", read(cache(main, "news.json")));
	}
}
