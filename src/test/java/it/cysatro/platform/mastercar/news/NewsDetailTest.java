/*
 * Drives the news detail the way a user reaches it: each test starts the app, opens the news tab
 * through NewsListTest's helpers, taps a row and builds the detail from the intent the tap
 * started. The checks cover the texts, the site link, sharing the saved picture, publishing
 * through the social helper read by reflection, and the Italian month names the dates take. The
 * backend's news data is set before the start and reset after every test.
 */
package it.cysatro.platform.mastercar.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.News_t2_detail;

/** The news detail, opened by a tap on the list: texts, picture, site link, share, publish; and the date rule. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class NewsDetailTest {

	@After
	public void resetBackend() throws Exception {
		BackendServer.reset("infos");
	}

	/** Taps the list row at position (the header row is position 0) and opens the detail it starts. */
	static News_t2_detail tap(MainActivity main, ListView list, int position) {
		// Rows exist only once laid out, so this waits until the row at position has been created
		// before clicking it.
		assertTrue(AppRun.idleUntil(() -> list.getChildCount() > position, 5000));
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		// The intent the tap started is built into the real detail activity, so the test sees
		// exactly what the list passed along.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(News_t2_detail.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(News_t2_detail.class, intent).setup().get();
	}

	static View bar(News_t2_detail detail, int id) {
		// The share and publish buttons live in the action bar's custom view, not in the content.
		return detail.getSupportActionBar().getCustomView().findViewById(id);
	}

	static SimpleFacebook social(News_t2_detail detail) throws Exception {
		// Reads the private socialHelper field by name; renaming that field makes this lookup
		// fail.
		Field field = News_t2_detail.class.getDeclaredField("socialHelper");
		field.setAccessible(true);
		return (SimpleFacebook) field.get(detail);
	}

	@Test
	public void tapOpensThatNewsWithSiteShareAndPublish() throws Exception {
		MainActivity main = AppRun.start();
		// Position 2 is the second news row, the first being the pull header.
		News_t2_detail detail = tap(main, NewsListTest.openNews(main), 2);
		List<String> texts = AppRun.texts(detail.findViewById(android.R.id.content));
		assertEquals("Nuovo banco prova per la revisione", texts.get(0));
		// The detail shows the date with the Italian month name, while the feed caption below
		// keeps the raw "18-06-2024".
		assertEquals("18 Giugno 2024", texts.get(1));
		String description = texts.get(2);
		assertTrue(description.startsWith("Abbiamo rinnovato la linea di revisione"));
		ImageView picture = (ImageView) detail.findViewById(R.id.ImageView_personalizzata_t2_news_detail_image);

		View site = detail.findViewById(R.id.TextView_personalizzata_t2_news_detail_site);
		assertTrue(site.isShown());
		site.performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.autocentrobianchi.example/news/nuova-linea-revisione", browser.getDataString());

		// share answers once the picture is shown and saved
		View share = bar(detail, R.id.ImageView_personalizzata_t1_ab_share_btn);
		// A one-slot array lets the lambda hand back the intent it captured.
		Intent[] started = new Intent[1];
		// Each round clicks again, since a click before the picture is saved starts nothing; the
		// first click that starts an activity ends the wait.
		assertTrue(AppRun.idleUntil(() -> {
			share.performClick();
			return (started[0] = shadowOf(detail).getNextStartedActivity()) != null;
		}, 10000));
		assertNotNull(picture.getDrawable());
		assertTrue(picture.isShown());
		assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
		assertEquals(detail.getString(R.string.app_share_chooser), started[0].getStringExtra(Intent.EXTRA_TITLE));
		Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the share prefix, the app name, a blank line and the full
		// description.
		assertEquals(detail.getString(R.string.fb_share_news) + detail.getString(R.string.app_name) + "\n\n" + description,
				send.getStringExtra(Intent.EXTRA_TEXT));
		File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(image.getName().endsWith(".jpeg"));
		assertTrue(image.length() > 0);

		// publish while signed out: signs in, then publishes
		SimpleFacebook social = social(detail);
		assertFalse(social.isLogin());
		bar(detail, R.id.ImageView_personalizzata_t1_ab_facebook_btn).performClick();
		assertTrue(social.isLogin());
		assertEquals(1, social.published.size());
		Feed feed = social.published.get(0);
		assertEquals("Nuovo banco prova per la revisione", feed.name);
		// The caption puts "in data" before the date exactly as the server sent it.
		assertEquals("in data 18-06-2024", feed.caption);
		assertEquals(description, feed.description);
		// The feed picture is the server host followed by the news cover path.
		assertEquals("http://www.api-server.example/img/news_202.png", feed.picture);
		assertEquals("http://www.autocentrobianchi.example/news/nuova-linea-revisione", feed.link);
		// Last, a rebuilt copy of the detail receives a result before it resumes, which must not
		// throw.
		AppRun.resultBeforeResume(detail);
	}

	@Test
	public void withoutLinkTheSiteIsHiddenAndTheFeedLinksTheShopPage() throws Exception {
		BackendServer.setData("infos", "[" + NewsListTest.item("301", "Officina aperta", "12-03-2024", "") + "]");
		MainActivity main = AppRun.start();
		News_t2_detail detail = tap(main, NewsListTest.openNews(main), 1);
		// INVISIBLE rather than GONE: the site field keeps its place in the layout.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.TextView_personalizzata_t2_news_detail_site).getVisibility());
		bar(detail, R.id.ImageView_personalizzata_t1_ab_facebook_btn).performClick();
		// With no link, the feed points to the shop's page on the social network instead.
		assertEquals("https://www.facebook.com/autocentrobianchi.example", social(detail).published.get(0).link);
	}

	@Test
	public void datesTakeTheItalianMonthAndOtherMonthsStayAsGiven() throws Exception {
		// The five dates cover March, December and January, a month 13 and a one-digit month.
		BackendServer.setData("infos", "[" + NewsListTest.item("301", "A", "12-03-2024", "") + ","
				+ NewsListTest.item("302", "B", "31-12-2023", "") + "," + NewsListTest.item("303", "C", "01-01-2025", "") + ","
				+ NewsListTest.item("304", "D", "05-13-2024", "") + "," + NewsListTest.item("305", "E", "05-7-2024", "") + "]");
		MainActivity main = AppRun.start();
		ListView list = NewsListTest.openNews(main);
		assertTrue(AppRun.idleUntil(() -> AppRun.texts(list).contains("E"), 5000));
		List<String> texts = AppRun.texts(list);
		// Valid months get their Italian name; "05-13-2024" and "05-7-2024" are shown exactly as
		// given.
		for (String date : new String[] { "12 Marzo 2024", "31 Dicembre 2023", "01 Gennaio 2025", "05-13-2024", "05-7-2024" })
			assertTrue(date + " in " + texts, texts.contains(date));
		News_t2_detail detail = tap(main, list, 1);
		assertTrue(AppRun.texts(detail.findViewById(android.R.id.content)).contains("12 Marzo 2024"));
		detail.finish();
		// Position 4 is item D, whose month 13 stays as given in the detail too.
		detail = tap(main, list, 4);
		assertTrue(AppRun.texts(detail.findViewById(android.R.id.content)).contains("05-13-2024"));
	}
}
