/*
 * Shows one ProductItem passed in the launching intent, with its title, image, price, description,
 * site link and a contact mail link, and adds Facebook and share buttons to the action bar.
 * onCreate reads the item first, then builds the image options, the animation, the action bar and
 * the views, and hides each block whose field is missing. Helper listeners built with this
 * activity reach its package-private fields, such as savedImage and imageSaved. saveBitmap sets
 * imageSaved and clearImageSaved resets it. Every activity result is forwarded to socialHelper,
 * which is fetched in onCreate and again on each resume.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.config.AppConfig;
import it.cysatro.platform.mastercar.model.ProductItem;
import it.cysatro.platform.mastercar.util.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Vetrina_t1_detail extends android.support.v7.app.AppCompatActivity {

	private DisplayImageOptions imageOptions;
	private TextView titleView, sectionNameView, descriptionView, priceView, mailView, siteView;
	RelativeLayout imageShadow;
	ImageView imageView;
	private ImageView shareButton, facebookButton;
	ProductItem productItem;
	FileCache imageStorage;
	File savedImage;
	/**
	 * Loaded in onCreate from the platform fade_in animation.
	 */
	Animation slideInAnimation;
	SimpleFacebook socialHelper;

	/**
	 * Set by saveBitmap after a successful write, and cleared by clearImageSaved or a new
	 * onCreate.
	 */
	boolean imageSaved;

	/**
	 * Created when the activity object is constructed, before onCreate, and handed this activity.
	 */
	OnLoginListener loginListener = new VetrinaTaskCallback(this);
	OnPublishListener publishListener = new VetrinaPublishListener(this);

	// Salva il bitmap come jpeg nella cartella dell'app e lo segnala al media scanner
	void saveBitmap(Bitmap bitmap) {
		// Files go into the FileCache directory for the package name and are named by whole
		// seconds since the epoch, so 12345678 ms gives 12345.jpeg. Two saves in one second share
		// a name, and the second overwrites the first. On IOException the flag and savedImage stay
		// as they were.
		try {
			File dir = imageStorage.getStorageDir(getApplicationContext().getPackageName());
			String fileName = String.valueOf(new Date().getTime() / 1000L) + ".jpeg";
			File file = new File(dir, fileName);
			file.createNewFile();
			FileOutputStream stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			// The scan makes the new JPEG visible to media apps; no callback is passed.
			MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);
			savedImage = file;
			imageSaved = true;
		} catch (IOException e) {
		}
	}

	// Costruisce il post da pubblicare su Facebook
	Feed buildFeed() {
		// The site URL is the link. An empty one falls back to AppConfig.defaultShareLink, or, if
		// that is null or empty, to the Facebook home URL. A null one is passed on as null.
		String link = productItem.getSiteUrl();
		if (link != null && link.equalsIgnoreCase("")) {
			if (AppConfig.defaultShareLink != null && !AppConfig.defaultShareLink.equalsIgnoreCase(""))
				link = AppConfig.defaultShareLink;
			else
				link = "https://www.facebook.com";
		}
		// The caption appends the price and a euro sign to a fixed prefix, so a price of 19.90
		// yields al prezzo di 19.90 €. A null price appears as the text null.
		return new Feed.Builder().setName(productItem.getTitle()).setCaption("al prezzo di " + productItem.getPrice() + " \u20ac")
				.setDescription(productItem.getDescription()).setPicture(productItem.getImageUrl()).setLink(link).build();
	}

	void clearImageSaved() {
		imageSaved = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reaches the Facebook helper before the default handling.
		socialHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A result can arrive before onResume, so the helper exists from here on.
		socialHelper = SimpleFacebook.getInstance(this);

		setContentView(R.layout.vetrina_personalizzata_t1_activity_detail);

		imageStorage = new FileCache();

		imageSaved = false;

		// The item is read under product_item before any view is built; all the field checks below
		// use it.
		productItem = (ProductItem) getIntent().getSerializableExtra("product_item");

		// Opzioni per il caricamento delle immagini
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		optionsBuilder.resetViewBeforeLoading(true);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		// RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888. Images are
		// also cached in memory and on disk and reset before each load.
		DisplayImageOptions.Builder configuredBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		configuredBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		imageOptions = configuredBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		// Istanzio l'animazione
		slideInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);

		slideInAnimation.setAnimationListener(new VetrinaImageAnimationListener(this));

		// The shared custom view is prepared before the section label and both buttons are looked
		// up in it.
		ActionBarController.getInstance().setupCustomView();
		ActionBarController.getInstance().setupTitle();
		ActionBarController.getInstance().setupHome();

		sectionNameView = (TextView) ActionBarController.getInstance().getCustomView().findViewById(R.id.TextView_personalizzata_t1_ab_section_name);
		sectionNameView.setTypeface(Splash_t1.font, Typeface.NORMAL);
		sectionNameView.setText(getResources().getString(R.string.vetrina_detail_section_label));

		facebookButton = (ImageView) ActionBarController.getInstance().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_facebook_btn);
		facebookButton.setVisibility(View.VISIBLE);
		facebookButton.setOnClickListener(new VetrinaFavoriteClickListener(this));

		shareButton = (ImageView) ActionBarController.getInstance().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_share_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new VetrinaShareClickListener(this));

		imageShadow = (RelativeLayout) findViewById(R.id.RelativeLayout_personalizzata_t1_vetrina_detail_image_shadow);

		mailView = (TextView) findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_mail);
		mailView.setTypeface(Splash_t1.font, Typeface.BOLD);
		// The mail and site links start disabled and are enabled further down only when their data
		// is present.
		mailView.setEnabled(false);

		siteView = (TextView) findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_site);
		siteView.setEnabled(false);
		siteView.setTypeface(Splash_t1.font, Typeface.BOLD);

		titleView = (TextView) findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_title);
		titleView.setTypeface(Splash_t1.font, Typeface.BOLD);

		descriptionView = (TextView) findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_description);
		descriptionView.setTypeface(Splash_t1.font, Typeface.NORMAL);

		priceView = (TextView) findViewById(R.id.TextView_personalizzata_t1_vetrina_detail_price);
		priceView.setTypeface(Splash_t1.font, Typeface.BOLD_ITALIC);

		imageView = (ImageView) findViewById(R.id.ImageView_personalizzata_t1_vetrina_detail_image);

		// A title counts as missing when it is null, empty or the text null in any case; the title
		// is then removed with GONE.
		if ((productItem.getTitle() != null) && (!productItem.getTitle().equalsIgnoreCase("")) && (!productItem.getTitle().equalsIgnoreCase("null")))
			titleView.setText(productItem.getTitle());
		else
			titleView.setVisibility(View.GONE);

		// A URL containing missing.png counts as no image, so the image block collapses instead of
		// loading.
		if ((productItem.getImageUrl() != null) && (!productItem.getImageUrl().equalsIgnoreCase("")) && !productItem.getImageUrl().contains("missing.png"))
			ImageLoader.getInstance().displayImage(productItem.getImageUrl(), imageView, imageOptions, new VetrinaImageLoadListener(this));
		else
			imageShadow.setVisibility(View.GONE);

		// The price gets a trailing euro sign, so 19.90 becomes 19.90 €. A missing price removes
		// the view with GONE.
		if ((productItem.getPrice() != null) && (!productItem.getPrice().equalsIgnoreCase("")) && (!productItem.getPrice().equalsIgnoreCase("null")))
			priceView.setText(productItem.getPrice() + " \u20ac");
		else
			priceView.setVisibility(View.GONE);

		// A missing description becomes INVISIBLE and keeps its layout space, unlike the title and
		// price, which use GONE.
		if ((productItem.getDescription() != null) && (!productItem.getDescription().equalsIgnoreCase("")) && (!productItem.getDescription().equalsIgnoreCase("null")))
			descriptionView.setText(productItem.getDescription());
		else
			descriptionView.setVisibility(View.INVISIBLE);

		// The site link becomes clickable only with a usable site URL, the same field buildFeed
		// uses as its link.
		if ((productItem.getSiteUrl() != null) && (!productItem.getSiteUrl().equalsIgnoreCase("")) && (!productItem.getSiteUrl().equalsIgnoreCase("null"))) {
			siteView.setEnabled(true);
			siteView.setOnClickListener(new VetrinaSiteClickListener(this));
		} else
			siteView.setVisibility(View.INVISIBLE);

		// The mail link depends on the app-wide contact address, not on the product, and is shown
		// whenever that address is non-null and non-empty.
		if ((AppConfig.contactEmail != null) && (!AppConfig.contactEmail.equalsIgnoreCase(""))) {
			mailView.setVisibility(View.VISIBLE);
			mailView.setEnabled(true);
			mailView.setOnClickListener(new VetrinaMailClickListener(this));

		} else
			mailView.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		default:
			break;
		}
		// Home finishes the screen, and the event still goes on to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched again on every resume, so the helper is obtained for this activity once more.
		socialHelper = SimpleFacebook.getInstance(this);
	}
}
