/*
 * Shows one Service item passed in the launching intent, with its title, image, subtitle and site
 * link, and adds Facebook and share buttons to the action bar. onCreate sets up the action bar and
 * views and hides each block whose field is missing. Helper listeners built with this activity
 * reach its package-private fields, such as savedImage and imageSaved, which saveBitmap sets.
 * socialHelper is fetched in onCreate and again on each resume, and every activity result is
 * forwarded to it.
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

import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.config.AppConfig;
import it.cysatro.platform.mastercar.model.Service;
import it.cysatro.platform.mastercar.util.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class Servizi_t2_detail extends android.support.v7.app.AppCompatActivity {

	private DisplayImageOptions imageOptions;

	private TextView titleView, sectionNameView, descriptionView, siteView;
	RelativeLayout imageShadow;
	private RelativeLayout titleShadow, descriptionShadow;
	ImageView imageView;
	private ImageView shareButton, facebookButton;
	Service serviceItem;
	FileCache imageStorage;
	File savedImage;
	Animation slideDownAnimation;
	SimpleFacebook socialHelper;

	/**
	 * Becomes true only after a bitmap has been written and scanned; onCreate starts it at false.
	 */
	boolean imageSaved;

	/**
	 * Both listeners are created when the activity object is constructed, before onCreate runs,
	 * and are handed this activity.
	 */
	OnLoginListener loginListener = new ServiziTaskCallback(this);
	OnPublishListener publishListener = new ServiziPublishListener(this);

	// Salva il bitmap come jpeg nella cartella dell'app e lo segnala al media scanner
	void saveBitmap(Bitmap bitmap) {
		// The file is named by whole seconds since the epoch, so a time of 12345678 ms gives
		// 12345.jpeg. A second save within the same second reuses the name and overwrites the
		// first file. On IOException, savedImage and imageSaved keep their old values and nothing
		// is reported.
		try {
			File dir = imageStorage.getStorageDir(getApplicationContext().getPackageName());
			String fileName = String.valueOf(new Date().getTime() / 1000L) + ".jpeg";
			File file = new File(dir, fileName);
			file.createNewFile();
			FileOutputStream stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			// The media scanner is told about the new JPEG so that media apps list it; with null
			// callbacks, nothing waits for the scan to finish.
			MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, null);
			savedImage = file;
			imageSaved = true;
		} catch (IOException e) {
		}
	}

	// Costruisce il post da pubblicare su Facebook
	Feed buildFeed() {
		// The description serves as the link. Only an empty string is replaced: first by
		// AppConfig.defaultShareLink, or, if that is null or empty, by the Facebook home URL. A
		// null description stays null.
		String link = serviceItem.getDescription();
		if (link != null && link.equalsIgnoreCase("")) {
			if (AppConfig.defaultShareLink != null && !AppConfig.defaultShareLink.equalsIgnoreCase(""))
				link = AppConfig.defaultShareLink;
			else
				link = "https://www.facebook.com";
		}
		// The post's name, description and picture come straight from the item's title, subtitle
		// and image URL.
		return new Feed.Builder().setName(serviceItem.getTitle()).setDescription(serviceItem.getSubtitle()).setPicture(serviceItem.getImageUrl()).setLink(link).build();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result can arrive before onResume, for example in an activity re-created meanwhile, so
		// onCreate assigns socialHelper too.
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
		socialHelper = SimpleFacebook.getInstance(this);

		setContentView(R.layout.servizi_personalizzata_t2_activity_detail);

		imageStorage = new FileCache();

		imageSaved = false;

		// The shared custom view is set up here, before the lookups below read the section label
		// and both buttons from it.
		ActionBarController.getInstance().setupCustomView();
		ActionBarController.getInstance().setupTitle();
		ActionBarController.getInstance().setupHome();

		// Istanzio l'animazione
		slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);

		slideDownAnimation.setAnimationListener(new ServiziImageAnimationListener(this));

		// Opzioni per il caricamento delle immagini
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		// Views are cleared before each load, and images are cached in memory and on disk. RGB_565
		// stores 2 bytes per pixel with no alpha, half the size of ARGB_8888.
		optionsBuilder.resetViewBeforeLoading(true);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.cacheOnDisk(true);
		DisplayImageOptions.Builder configuredBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		configuredBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		imageOptions = configuredBuilder.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		sectionNameView = (TextView) ActionBarController.getInstance().getCustomView().findViewById(R.id.TextView_personalizzata_t1_ab_section_name);
		// Splash_t1.font is a static set in the splash screen's onCreate. If that screen has not
		// run in this process, it is null and the default typeface is used.
		sectionNameView.setTypeface(Splash_t1.font, Typeface.NORMAL);
		sectionNameView.setText(getResources().getString(R.string.servizi_detail_section_label));

		titleView = (TextView) findViewById(R.id.TextView_personalizzata_t2_servizi_detail_title);
		titleView.setTypeface(Splash_t1.font, Typeface.BOLD);

		descriptionView = (TextView) findViewById(R.id.TextView_personalizzata_t2_servizi_detail_description);
		descriptionView.setTypeface(Splash_t1.font, Typeface.NORMAL);

		imageShadow = (RelativeLayout) findViewById(R.id.RelativeLayout_personalizzata_t2_servizi_detail_image_shadow);
		titleShadow = (RelativeLayout) findViewById(R.id.RelativeLayout_personalizzata_t2_servizi_detail_title_shadow);
		descriptionShadow = (RelativeLayout) findViewById(R.id.RelativeLayout_personalizzata_t2_servizi_detail_description_shadow);
		
		imageView = (ImageView) findViewById(R.id.ImageView_personalizzata_t2_servizi_detail_image);
		// The image spans the screen width, and its height is that width divided by 1.57 and
		// truncated. A 1080 px wide screen gives 687.9, so 687 px.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(MainActivity.screenWidth, (int) (MainActivity.screenWidth / 1.57f)));

		siteView = (TextView) findViewById(R.id.TextView_personalizzata_t2_servizi_detail_site);
		siteView.setTypeface(Splash_t1.font, Typeface.BOLD);
		// The site link starts disabled and is enabled further down only when the item has a
		// usable description.
		siteView.setEnabled(false);

		facebookButton = (ImageView) ActionBarController.getInstance().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_facebook_btn);
		facebookButton.setVisibility(View.VISIBLE);
		facebookButton.setOnClickListener(new ServiziFavoriteClickListener(this));

		shareButton = (ImageView) ActionBarController.getInstance().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_share_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new ServiziShareClickListener(this));

		// The item arrives serialised in the intent under service_item, and every block below
		// reads from it.
		serviceItem = (Service) getIntent().getSerializableExtra("service_item");

		// A title counts as missing when it is null, empty or the text null in any letter case;
		// the whole title block is then removed with GONE.
		if ((serviceItem.getTitle() != null) && (!serviceItem.getTitle().equalsIgnoreCase("")) && (!serviceItem.getTitle().equalsIgnoreCase("null")))
			titleView.setText(serviceItem.getTitle());
		else
			titleShadow.setVisibility(View.GONE);

		// An image URL containing missing.png is treated like no image, so the image block
		// collapses instead of loading.
		if ((serviceItem.getImageUrl() != null) && (!serviceItem.getImageUrl().equalsIgnoreCase("")) && !serviceItem.getImageUrl().contains("missing.png"))
			ImageLoader.getInstance().displayImage(serviceItem.getImageUrl(), imageView, imageOptions, new ServiziImageLoadListener(this));
		else
			imageShadow.setVisibility(View.GONE);

		// The subtitle fills the description view, and only an empty subtitle hides that block.
		if (!serviceItem.getSubtitle().equalsIgnoreCase(""))
			descriptionView.setText(serviceItem.getSubtitle());
		else
			descriptionShadow.setVisibility(View.GONE);

		// The description decides the site link. When the description is absent, the link becomes
		// INVISIBLE, which unlike GONE keeps its space in the layout.
		if ((serviceItem.getDescription() != null) && (!serviceItem.getDescription().equalsIgnoreCase("")) && (!serviceItem.getDescription().equalsIgnoreCase("null"))) {
			siteView.setEnabled(true);
			siteView.setOnClickListener(new ServiziSiteClickListener(this));
		} else
			siteView.setVisibility(View.INVISIBLE);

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
		// Home finishes the activity, and the item is still passed on to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The helper is fetched again for this activity on every resume.
		socialHelper = SimpleFacebook.getInstance(this);
	}
}
