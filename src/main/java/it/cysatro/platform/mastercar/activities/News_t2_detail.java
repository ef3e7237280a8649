/*
 * Shows one news item passed in the launching intent as a serialized News: title, image,
 * description, a date turned into Italian month words, and a site link. Each empty field is
 * hidden, either removed from the layout or kept as blank space. Buttons in the shared action bar
 * start sharing and Facebook posting through helper listeners that receive this activity.
 * saveImage writes a bitmap to storage and records the file and the imageSaved flag, and buildFeed
 * assembles the post from the same item. socialHelper is created in onCreate and fetched again on
 * every resume because onActivityResult forwards results to it.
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
import it.cysatro.platform.mastercar.model.News;
import it.cysatro.platform.mastercar.util.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 
 * News detail screen
 */
public class News_t2_detail extends android.support.v7.app.AppCompatActivity {

	/**
	 * Starts false and turns true only after saveImage writes a file. savedImageFile is set in the
	 * same step.
	 */
	boolean imageSaved;
	private TextView sectionTitle;
	private ImageView shareButton,facebookButton;
	File savedImageFile;
	private DisplayImageOptions displayOptions;
	ImageView imageView;
	News newsItem;
	private TextView titleView,descriptionView,dateView,siteView;
	FileCache storageHelper;
	Animation slideDownAnimation;
	SimpleFacebook socialHelper;
	/**
	 * Built when the field is initialized, so both listeners hold this activity from construction.
	 */
	OnLoginListener loginListener = new NewsTaskCallback(this);
	OnPublishListener publishListener = new NewsPublishListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// socialHelper is first assigned in onCreate, since a result can arrive before onResume,
		// for example in an activity re-created meanwhile. It is created again on every resume.
		socialHelper.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		socialHelper = SimpleFacebook.getInstance(this);
		setContentView(R.layout.news_personalizzata_t2_activity_detail);
		storageHelper = new FileCache();
		imageSaved = false;
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
		options.resetViewBeforeLoading(true);
		options.cacheInMemory(true);
		options.cacheOnDisk(true);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. This halves bitmap memory
		// but drops transparency.
		options = options.bitmapConfig(Bitmap.Config.RGB_565);
		options.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
		displayOptions = options.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
		slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
		slideDownAnimation.setAnimationListener(new NewsImageAnimationListener(this));

		//Setting AB
		ActionBarController.getInstance().setupCustomView();
		ActionBarController.getInstance().setupTitle();
		ActionBarController.getInstance().setupHome();

		sectionTitle = (TextView)ActionBarController.getInstance().getCustomView().findViewById(R.id.TextView_personalizzata_t1_ab_section_name);
		sectionTitle.setTypeface(Splash_t1.font,Typeface.NORMAL);
		sectionTitle.setText(getResources().getString(R.string.news_detail_section_label));

		//Facebook
		facebookButton = (ImageView)ActionBarController.getInstance().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_facebook_btn);
		facebookButton.setVisibility(View.VISIBLE);
		facebookButton.setOnClickListener(new NewsFavoriteClickListener(this));

		//Share
		shareButton = (ImageView)ActionBarController.getInstance().getCustomView().findViewById(R.id.ImageView_personalizzata_t1_ab_share_btn);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new NewsShareClickListener(this));

		//Details handling
		imageView = (ImageView)findViewById(R.id.ImageView_personalizzata_t2_news_detail_image);
		// The image is full screen width with a fixed aspect ratio. For example, a width of 1080
		// gives a height of 1080/1.97, which truncates to 548.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MainActivity.screenWidth, (int)(MainActivity.screenWidth/1.97f));
		imageView.setLayoutParams(lp);

		titleView = (TextView)findViewById(R.id.TextView_personalizzata_t2_news_detail_titolo);
		titleView.setTypeface(Splash_t1.font,Typeface.BOLD);

		descriptionView = (TextView)findViewById(R.id.TextView_personalizzata_t2_news_detail_description);
		descriptionView.setTypeface(Splash_t1.font,Typeface.NORMAL);

		dateView = (TextView)findViewById(R.id.TextView_personalizzata_t2_news_detail_data);
		dateView.setTypeface(Splash_t1.font,Typeface.BOLD_ITALIC);

		siteView = (TextView)findViewById(R.id.TextView_personalizzata_t2_news_detail_site);
		siteView.setTypeface(Splash_t1.font,Typeface.BOLD);
		siteView.setEnabled(false);

		// Get the intent and extract data
		Intent intent = getIntent();
		// All later field reads assume this extra is present. Title, description and date are
		// compared with equalsIgnoreCase without a null check.
		newsItem = (News)intent.getSerializableExtra("news_item");

		//Set Title
		if (!newsItem.getTitle().equalsIgnoreCase("")) {
			titleView.setText(newsItem.getTitle());
		}
		else {
			titleView.setVisibility(View.GONE);
		}

		//Set image
		if ((newsItem.getImageUrl()!=null) && (!newsItem.getImageUrl().equalsIgnoreCase("")) && (!newsItem.getImageUrl().contains("missing.png"))) {
			ImageLoader.getInstance().displayImage(newsItem.getImageUrl(), imageView,displayOptions,new NewsImageLoadListener(this));
		}
		else imageView.setVisibility(View.GONE);

		//Set description
		if (!newsItem.getDescription().equalsIgnoreCase("")) {
			descriptionView.setText(newsItem.getDescription());
		}
		else {
			// INVISIBLE keeps the description's space in the layout, unlike the title and date,
			// which use GONE.
			descriptionView.setVisibility(View.INVISIBLE);
		}

		//Set data
		if (!newsItem.getDate().equalsIgnoreCase("")) {
			String dateString = newsItem.getDate();
			// Expects a day-month-year string with at least three dash-separated parts. For
			// example, 15-03-2014 becomes 15 Marzo 2014. A month outside 01 to 12 leaves the
			// original string unchanged.
			String[] tokensVal = dateString.split("-");

			if (tokensVal[1].equalsIgnoreCase("01")) {
				dateString = tokensVal[0] + " Gennaio " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("02")) {
				dateString = tokensVal[0] + " Febbraio " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("03")) {
				dateString = tokensVal[0] + " Marzo " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("04")) {
				dateString = tokensVal[0] + " Aprile " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("05")) {
				dateString = tokensVal[0] + " Maggio " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("06")) {
				dateString = tokensVal[0] + " Giugno " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("07")) {
				dateString = tokensVal[0] + " Luglio " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("08")) {
				dateString = tokensVal[0] + " Agosto " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("09")) {
				dateString = tokensVal[0] + " Settembre " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("10")) {
				dateString = tokensVal[0] + " Ottobre " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("11")) {
				dateString = tokensVal[0] + " Novembre " + tokensVal[2];
			}
			else if (tokensVal[1].equalsIgnoreCase("12")) {
				dateString = tokensVal[0] + " Dicembre " + tokensVal[2];
			}
			dateView.setText(dateString);
		}
		else {
			dateView.setVisibility(View.GONE);
		}

		// The literal text null counts as no link too. In that case the site label stays disabled
		// and invisible but keeps its space.
		if ((newsItem.getLink() != null) && (!newsItem.getLink().equalsIgnoreCase("")) && (!newsItem.getLink().equalsIgnoreCase("null"))) {
			siteView.setEnabled(true);
			siteView.setOnClickListener(new NewsSiteClickListener(this));
		}
		else {
			siteView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		socialHelper = SimpleFacebook.getInstance(this);
	}

	/**
	 * Stores the bitmap as a JPEG file and makes it visible to the media scanner.
	 */
	void saveImage(Bitmap bitmap) {
		try {
			File directory = FileCache.getStorageDir(getApplicationContext().getPackageName());
			// The name is the current time in whole seconds, so two saves within the same second
			// target the same file, and the output stream overwrites it.
			String fileName = String.valueOf(new Date().getTime() / 1000L) + ".jpeg";
			File imageFile = new File(directory, fileName);
			imageFile.createNewFile();
			FileOutputStream stream = new FileOutputStream(imageFile);
			// JPEG at quality 90. The stream is closed only on the success path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
			// Scanning registers the new file so gallery apps can list it.
			MediaScannerConnection.scanFile(this, new String[]{imageFile.toString()}, null, null);
			savedImageFile = imageFile;
			// An IOException is swallowed, which leaves imageSaved and savedImageFile unchanged.
			imageSaved = true;
		} catch (IOException e) {}
	}

	/**
	 * Builds the feed to share; an empty link falls back to the configured page.
	 */
	Feed buildFeed() {
		String link = newsItem.getLink();
		// Only an empty link is replaced, first by the configured page and then by the generic
		// site. A null link stays null and is passed to setLink as is.
		if (link != null && link.equalsIgnoreCase("")) {
			if (AppConfig.facebookPageUrl != null && !AppConfig.facebookPageUrl.equalsIgnoreCase("")) {
				link = AppConfig.facebookPageUrl;
			}
			else {
				link = "https://www.facebook.com";
			}
		}
		return new Feed.Builder().setName(newsItem.getTitle()).setCaption("in data " + newsItem.getDate()).setDescription(newsItem.getDescription())
				.setPicture(newsItem.getImageUrl()).setLink(link).build();
	}
}
