/*
 * Renders the started main screen into a PNG and prints its texts, a manual look at the app rather
 * than a check: it asserts nothing.
 */
package it.cysatro.platform.mastercar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app from its launcher activity, leaves a PNG of the main
 * screen in target/main-screen.png and prints the texts it shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppRun.start();
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which the qualifiers set to a 360x640
		// dp screen at xhdpi.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, whose target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen (target/main-screen.png) shows:");
		for (String text : AppRun.texts(root))
			System.out.println("  " + text);
	}
}
