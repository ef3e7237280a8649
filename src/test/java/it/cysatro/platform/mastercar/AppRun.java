package it.cysatro.platform.mastercar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import it.cysatro.platform.mastercar.activities.Splash_t1;

/** Runs the app as a user starts it: the backend stand-in up, the splash, then the main screen. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the splash and waits for its timer to open the next screen; returns that intent. */
	public static Intent launch(Intent splashIntent) {
		BackendServer.ensureStarted();
		Splash_t1 splash = Robolectric.buildActivity(Splash_t1.class, splashIntent).setup().get();
		// The 10 s budget is wall time, polled in 50 ms steps.
		Intent next = waitForStartedActivity(splash, 10000);
		if (next == null)
			throw new AssertionError("the splash opened nothing");
		return next;
	}

	/** Starts the app from the splash and returns the main screen, after its first loads. */
	public static MainActivity start() {
		Intent next = launch(new Intent());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		return main;
	}

	/**
	 * Polls the activity's started intents every 50 ms until one appears or millis of wall time
	 * pass; returns null on timeout, and takes the returned intent off the activity's queue.
	 */
	public static Intent waitForStartedActivity(Activity activity, long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end)
			pause(50);
		return next;
	}

	/** Runs the main looper until the condition holds (background tasks post their results). */
	public static boolean idleUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return true;
			pause(50);
		}
		// One last run after the deadline, so a result posted during the final pause still counts.
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/**
	 * Lets the background tasks started so far finish and post their results, so that none of them
	 * reaches the main looper of the next test.
	 */
	public static void settle() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// This condition never holds, so the first pass always idles the full 1.5 s, giving tasks
		// time to be queued before the pool is checked for being empty.
		idleUntil(() -> false, 1500);
		idleUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 10000);
		ShadowLooper.idleMainLooper();
	}

	/** The texts of the shown text views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	/** The list or grid inside the pull-to-refresh view with that id; a list's first and last rows are the pull header and footer. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T refreshable(View root, int id) {
		// The cast is unchecked: the view with that id must be a PullToRefreshBase, otherwise a
		// ClassCastException is thrown.
		return ((PullToRefreshBase<T>) root.findViewById(id)).getRefreshableView();
	}

	/** The user's pull down from the top of a list, released well past its header. */
	public static void pull(View list) {
		pull(list, 640);
	}

	/** The finger from the top of a list or grid down by distance pixels, then lifted; the view's scroll runs before and after. */
	public static void pull(View list, int distance) {
		// Climbs from the list to its pull-to-refresh wrapper, the view that handles the drag.
		while (!(list instanceof PullToRefreshBase))
			list = (View) list.getParent();
		frames();
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// Starts 5 px below the top at mid width, then moves 20 px per 20 ms; for 640 that is
		// moves at y 25 to 625, a last move at 645 and the lift there.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int d = 20; d < distance; d += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, 5 + d, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + distance, MotionEvent.ACTION_MOVE, x, 5 + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + distance + 20, MotionEvent.ACTION_UP, x, 5 + distance, 0));
		frames();
	}

	/**
	 * Runs the main looper's frames for 0.4 s, so that a pull-to-refresh view's scroll (timed on
	 * the wall clock) ends: before a pull, the header's way back from the last refresh; after it,
	 * the way to the refreshing header.
	 */
	public static void frames() {
		for (int i = 0; i < 25; i++) {
			pause(16);
			// 25 steps of 16 ms make the 0.4 s; each step sleeps in real time and also advances
			// the looper clock by the same amount.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** The screen built again by the system while another one was open: a result reaches it before onResume. */
	public static void resultBeforeResume(Activity shown) {
		// Created from a saved state and started but never resumed, as the system leaves a screen
		// it rebuilt while another was shown.
		Activity again = Robolectric.buildActivity(shown.getClass(), shown.getIntent()).create(new Bundle()).start().get();
		shadowOf(again).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
	}

	/** Takes the tab's view down and builds it again on the same fragment, as a return from the back stack does. */
	public static View recreateView(MainActivity main, int page) {
		FragmentManager manager = main.getSupportFragmentManager();
		// The tag is the one a FragmentPagerAdapter gives its pages: the pager id and the
		// position.
		Fragment tab = manager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		// commitNow runs each transaction at once, so the view is torn down before it is rebuilt.
		manager.beginTransaction().detach(tab).commitNow();
		manager.beginTransaction().attach(tab).commitNow();
		settle();
		return tab.getView();
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not visible skips its whole subtree; empty texts are skipped too.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
