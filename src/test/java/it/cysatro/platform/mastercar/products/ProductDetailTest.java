/*
 * Robolectric tests of the product detail screen reached by tapping a cell in the products grid.
 * The static helpers chain: open lays out the grid with ProductListTest.shown, taps a cell and
 * builds the detail activity from the intent the main activity started. text and barButton then
 * read the detail's labels and action-bar buttons, and publish drives the social publish button.
 * The first test checks texts, image, site and mail links, the share chooser and the published
 * feed. The second blanks the configured contact e-mail and checks that mail and site are hidden
 * and that the shop's site is published instead.
 */
package it.cysatro.platform.mastercar.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.activities.ActionBarController;
import it.cysatro.platform.mastercar.activities.Vetrina_t1_detail;
import it.cysatro.platform.mastercar.config.AppConfig;
import it.cysatro.platform.mastercar.info.ShopInfoFragment;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

	/** Taps the product at position in the grid and opens the detail it asks for. */
	static Vetrina_t1_detail open(MainActivity main, GridView grid, int position) {
		// The grid must be measured and laid out first, so that getChildAt(position) has a real
		// cell view for the tap.
		ProductListTest.shown(grid);
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		// Robolectric only records the activities that get started. The intent is taken from the
		// main activity's shadow, and its class is checked before the detail is built from it, so
		// the detail gets exactly the extras the grid sent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Vetrina_t1_detail.class.getName(), intent.getComponent().getClassName());
		// setup() drives the detail through create, start and resume, so its views are filled
		// before the caller reads them.
		return Robolectric.buildActivity(Vetrina_t1_detail.class, intent).setup().get();
	}

	static String text(Vetrina_t1_detail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	static View barButton(int id) {
		// Buttons are looked up in the custom view held by the ActionBarController singleton, not
		// in the detail's own view tree.
		return ActionBarController.getInstance().getCustomView().findViewById(id);
	}

	/** Taps publish twice (signed out, then signed in) and returns the last feed published. */
	static Feed publish(Vetrina_t1_detail detail) {
		// Both taps publish a feed. The size check below expects two entries, and index 1 is the
		// feed from the second tap.
		barButton(R.id.ImageView_personalizzata_t1_ab_facebook_btn).performClick();
		barButton(R.id.ImageView_personalizzata_t1_ab_facebook_btn).performClick();
		// The helper is read from the detail's private socialHelper field by reflection, because
		// the test needs its login state and its list of published feeds.
		SimpleFacebook social = ReflectionHelpers.getField(detail, "socialHelper");
		assertTrue(social.isLogin());
		assertEquals(2, social.published.size());
		return social.published.get(1);
	}

	@Test
	public void tapOpensDetailWithLinksShareAndPublish() {
		MainActivity main = AppRun.start();
		// Position 2 is the third cell of the default backend list, the product whose texts are
		// checked below.
		Vetrina_t1_detail detail = open(main, ProductListTest.grid(ProductListTest.openTab(main)), 2);
		assertEquals("Tagliando completo con olio 5W-30", text(detail, R.id.TextView_personalizzata_t1_vetrina_detail_title));
		assertEquals("159,00 \u20ac", text(detail, R.id.TextView_personalizzata_t1_vetrina_detail_price));
		assertTrue(text(detail, R.id.TextView_personalizzata_t1_vetrina_detail_description).startsWith("Sostituzione di olio motore"));
		ImageView image = (ImageView) detail.findViewById(R.id.ImageView_personalizzata_t1_vetrina_detail_image);
		// The picture arrives asynchronously, so the looper is idled for up to 5000 ms until a
		// drawable is set and the view is visible.
		assertTrue(AppRun.idleUntil(() -> image.getDrawable() != null && image.getVisibility() == View.VISIBLE, 5000));

		detail.findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_site).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Tapping the site label opens an ACTION_VIEW intent on the product's own external link.
		assertEquals("http://www.autocentrobianchi.example/vetrina/tagliando-completo", browser.getDataString());

		detail.findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_mail).performClick();
		// The mail tap starts a chooser. The real send intent is the chooser's EXTRA_INTENT, and
		// its type marks it as an e-mail message.
		Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		// The shop info's contact e-mail (the server's, or the default when the shop could not be fetched).
		assertTrue(ShopInfoFragment.sharedContactEmail.contains("@"));
		assertEquals(ShopInfoFragment.sharedContactEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Sharing attaches the saved detail image, so the test waits on the private imageSaved
		// flag before tapping share.
		assertTrue(AppRun.idleUntil(() -> ReflectionHelpers.<Boolean>getField(detail, "imageSaved"), 5000));
		barButton(R.id.ImageView_personalizzata_t1_ab_share_btn).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		// The share text is a fixed lead line, the title, the description and "Prezzo: " plus the
		// price, separated by blank lines.
		assertEquals("Guarda questo prodotto sull'app MasterCar\n\nTagliando completo con olio 5W-30\n\n"
				+ "Sostituzione di olio motore, filtro olio, filtro aria e filtro abitacolo, controllo di freni, luci e liquidi."
				+ "\n\nPrezzo: 159,00 \u20ac", share.getStringExtra(Intent.EXTRA_TEXT));
		// The stream URI points at the saved image file, and a non-empty file shows the image was
		// written before the share.
		File saved = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(saved.length() > 0);

		// The feed's name is the title and its caption is "al prezzo di" plus the price. Its
		// picture is the full cover URL on the backend, and its link is the product's external
		// link.
		Feed feed = publish(detail);
		assertEquals("Tagliando completo con olio 5W-30", feed.name);
		assertEquals("al prezzo di 159,00 \u20ac", feed.caption);
		assertTrue(feed.description.startsWith("Sostituzione di olio motore"));
		assertEquals("http://www.shop-backend.example/img/product_103.png", feed.picture);
		assertEquals("http://www.autocentrobianchi.example/vetrina/tagliando-completo", feed.link);
		AppRun.resultBeforeResume(detail);
	}

	@Test
	public void withoutLinkOrMailHidesThemAndPublishesTheShopSite() {
		MainActivity main = AppRun.start();
		// The static contact e-mail is saved and blanked here, then restored in finally, so later
		// tests in the same JVM see the original value.
		String mail = AppConfig.contactEmail;
		AppConfig.contactEmail = "";
		try {
			// Position 3 is the fourth product, whose site entry the assertions show as hidden.
			// With the configured e-mail blank, its mail entry is hidden too.
			Vetrina_t1_detail detail = open(main, ProductListTest.grid(ProductListTest.openTab(main)), 3);
			assertNotEquals(View.VISIBLE, detail.findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_mail).getVisibility());
			assertNotEquals(View.VISIBLE, detail.findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_site).getVisibility());
			assertTrue(ShopInfoFragment.sharedSiteUrl.startsWith("www."));
			// With no product link, the published feed's link falls back to the shop's site URL as
			// ShopInfoFragment shares it.
			assertEquals(ShopInfoFragment.sharedSiteUrl, publish(detail).link);
		} finally {
			AppConfig.contactEmail = mail;
		}
	}
}
