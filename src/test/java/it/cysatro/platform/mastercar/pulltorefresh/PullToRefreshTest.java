package it.cysatro.platform.mastercar.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.Mode;
import com.handmark.pulltorefresh.library.Orientation;
import com.handmark.pulltorefresh.library.layouts.LoadingLayout;
import com.handmark.pulltorefresh.library.layouts.RotateLoadingLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.cysatro.platform.mastercar.AppRun;
import it.cysatro.platform.mastercar.MainActivity;
import it.cysatro.platform.mastercar.R;

/** The header of the app's lists and grid, the pulls that refresh and do not, the image's turn. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	private final ExecutorService pool = Executors.newCachedThreadPool();

	@After
	public void stop() {
		ShadowPausedAsyncTask.reset();
		pool.shutdownNow();
	}

	@Test
	public void eachListAndTheGridShowTheHeaderWithItsSubText() {
		MainActivity main = AppRun.start();
		for (int id : new int[] { R.id.PullToRefreshGridView_personalizzata_t1_vetrina_master_grid,
				R.id.PullToRefreshListView_personalizzata_t2_news_master_list,
				R.id.PullToRefreshListView_personalizzata_t2_servizi_master_list,
				R.id.PullToRefreshListView_personalizzata_t1_sedi_master_list }) {
			View view = main.findViewById(id);
			TextView sub = (TextView) view.findViewById(R.id.pull_to_refresh_sub_text);
			View header = ((View) sub.getParent().getParent().getParent());
			assertTrue(header instanceof LoadingLayout);
			assertEquals(0, header.getTop());
			assertEquals(((LoadingLayout) header).getContentSize(), header.getHeight());
			assertTrue(sub.getText().length() > 0 && sub.getHeight() > 0 && sub.getVisibility() == View.VISIBLE);
			if (view instanceof ListView)
				assertSame(header, ((ListView) view).getChildAt(0));
		}
	}

	/** The finger from y down by distance pixels, lifted if release; through the parent, as from the window. */
	static void drag(View child, int y, int distance, boolean release) {
		ViewGroup view = (ViewGroup) child.getParent();
		long t = SystemClock.uptimeMillis();
		float x = child.getLeft() + child.getWidth() / 2f;
		y += child.getTop();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + distance * i / 4f, 0));
		if (release)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + distance, 0));
	}

	static int measured(View header) {
		header.measure(View.MeasureSpec.makeMeasureSpec(header.getWidth(), View.MeasureSpec.EXACTLY), 0);
		return header.getMeasuredHeight();
	}

	@Test
	public void aPullPastTheHeaderRefreshesOnceAndAShortPullCallsNothing() {
		AtomicInteger tasks = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			tasks.incrementAndGet();
			pool.execute(r);
		});
		MainActivity main = AppRun.start();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		AppRun.settle();
		tasks.set(0);
		ListView list = (ListView) main.findViewById(R.id.PullToRefreshListView_personalizzata_t2_news_master_list);
		LoadingLayout header = (LoadingLayout) list.getChildAt(0);
		TextView label = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		ImageView image = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		int size = header.getContentSize();
		String pull = main.getString(R.string.pull_to_refresh_pull_label);

		drag(list, 5, size - 1, false);
		assertEquals(size + size - 1, measured(header));
		assertEquals(pull, label.getText().toString());
		drag(list, 5, size - 1, true);
		assertEquals(0, tasks.get());
		assertEquals(size, measured(header));
		assertEquals(pull, label.getText().toString());

		drag(list, 5, size, false);
		assertEquals(main.getString(R.string.pull_to_refresh_release_label), label.getText().toString());
		drag(list, 5, size, true);
		assertEquals(1, tasks.get());
		assertEquals(main.getString(R.string.pull_to_refresh_refreshing_label), label.getText().toString());
		assertTrue(image.getAnimation() instanceof RotateAnimation);
		assertEquals(size, measured(header));
		// another pull while refreshing calls nothing more, and no item opens
		drag(list, 5, 2 * size, true);
		assertEquals(1, tasks.get());
		assertNull(shadowOf(main).getNextStartedActivity());

		// the news task ends the refresh with i(): the header is back at rest
		assertTrue(AppRun.idleUntil(() -> pull.equals(label.getText().toString()) && image.getAnimation() == null, 10000));
		assertEquals(size, measured(header));
		assertTrue(image.getImageMatrix().isIdentity());

		// the grid: a pull from its header, then one from its items
		ViewGroup grid = (ViewGroup) main.findViewById(R.id.PullToRefreshGridView_personalizzata_t1_vetrina_master_grid);
		TextView gridLabel = (TextView) grid.findViewById(R.id.pull_to_refresh_text);
		int calls = 1;
		for (int y : new int[] { 5, grid.getChildAt(1).getTop() + 5 }) {
			drag(grid, y, grid.getChildAt(0).getHeight(), true);
			assertEquals(++calls, tasks.get());
			assertTrue(AppRun.idleUntil(() -> pull.equals(gridLabel.getText().toString()), 10000));
		}
	}

	static RotateLoadingLayout layout(boolean simple) {
		Context context = RuntimeEnvironment.getApplication();
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ptrSimpleRotate, String.valueOf(simple))
				.addAttribute(R.attr.ptrHeaderHeight, "400px").build();
		RotateLoadingLayout header = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL,
				context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh));
		header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		header.layout(0, 0, 480, header.getMeasuredHeight());
		assertEquals(400, header.getContentSize());
		return header;
	}

	/** The image's turn in degrees after a pull of distance pixels. */
	static double angle(RotateLoadingLayout header, int distance) {
		header.pullTo(distance);
		ImageView image = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		// the turn is about the image's centre, which stays in place
		float[] centre = { image.getDrawable().getIntrinsicWidth() / 2f, image.getDrawable().getIntrinsicHeight() / 2f };
		float[] mapped = centre.clone();
		image.getImageMatrix().mapPoints(mapped);
		assertEquals(centre[0], mapped[0], 0.6f);
		assertEquals(centre[1], mapped[1], 0.6f);
		return Math.abs(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])));
	}

	@Test
	public void theImageTurnsWithThePullSimplyOrAfterHalfOfIt() {
		RotateLoadingLayout simple = layout(true);
		assertEquals(22.5, angle(simple, 100), 0.01);
		assertEquals(45, angle(simple, 200), 0.01);
		assertEquals(90, angle(simple, 400), 0.01);
		assertEquals(135, angle(simple, 600), 0.01);

		RotateLoadingLayout halfway = layout(false);
		assertEquals(0, angle(halfway, 100), 0.01);
		assertEquals(0, angle(halfway, 200), 0.01);
		assertEquals(90, angle(halfway, 300), 0.01);
		assertEquals(180, angle(halfway, 400), 0.01);
		assertEquals(180, angle(halfway, 600), 0.01);
	}
}
