/*
 * Shows a full-screen splash image stretched to the display, loads the app-wide typeface into the
 * static font field, and starts SplashTimerThread with this activity. Other screens use font for
 * their labels, and it is set here before the timer thread starts.
 */
package it.cysatro.platform.mastercar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import it.cysatro.platform.mastercar.R;

public class Splash_t1 extends Activity {

	ImageView splashImage;
	private int w, h;
	public static Typeface font;
	String section;
	Bitmap splashBitmap;

	long elapsedTime = 0;
	long splashDuration = 2000L;
	boolean running = true;
	boolean paused = false;

	/**
	 * Scales width and height independently to fill the screen, so the aspect ratio is not kept. A
	 * 720 x 1280 bitmap on a 1080 x 1920 screen gets factors of 1.5 and 1.5, but on a 1080 x 2160
	 * screen the height factor becomes 1.6875. The height argument comes before the width.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmaporg, int screenHeight, int screenWidth) {

		int width = bitmaporg.getWidth();
		int height = bitmaporg.getHeight();

		// Contains a set of parameters to be applied to an image when it is
		// drawn
		Matrix matrix = new Matrix();

		// Post-concatenate the current matrix with the specified scale
		// parameters.
		matrix.postScale((float) screenWidth / width, (float) screenHeight / height);

		// Create a scaled bitmap from the source bitmap.
		return Bitmap.createBitmap(bitmaporg, 0, 0, width, height, matrix, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Transazione fade-in fade-out
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		setContentView(R.layout.personalizzata_activity_splash);
		section = getIntent().getStringExtra("section");

		splashImage = (ImageView) findViewById(R.id.ImageView_personalizzata_splash_image);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();

		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		// Display.getSize exists from API 13 on; older versions fall back to getWidth and
		// getHeight.
		if (SDK_INT >= 13) {
			display.getSize(size);

			this.w = size.x;
			this.h = size.y;
		}

		else {
			this.w = display.getWidth();
			this.h = display.getHeight();
		}

		// A decode or scale failure leaves the image view empty, and the font is still loaded and
		// the timer still started.
		try {
			// The drawable is picked by the current orientation, so each orientation gets its own
			// artwork before stretching.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				splashBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.splash_personalizzata_t1_portrait), h, w);
			else
				splashBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.splash_personalizzata_t1_landscape), h, w);
			splashImage.setImageBitmap(splashBitmap);
		} catch (Exception e) {
			// Nothing to do
		}

		// Settiamo il font globale per l'app
		font = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");

		SplashTimerThread t = new SplashTimerThread(this);
		t.start();

	}
}
