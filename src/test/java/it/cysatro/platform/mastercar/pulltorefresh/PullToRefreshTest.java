/*
 * Robolectric tests of the pull-to-refresh list and grid and of the header's rotating image. The
 * first test sends every AsyncTask to a list instead of running it. It can then count the loads
 * each pull starts and run them on its own thread pool when it chooses. stop resets the shadow
 * executor and shuts the pool down after each test. The second test builds single
 * RotateLoadingLayout headers and reads the image's rotation from its matrix after each pull
 * fraction.
 */
package it.cysatro.platform.mastercar.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

/** The pulls that refresh the app's lists and grid and the loads that end them; the header image's turn. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	private final ExecutorService pool = Executors.newCachedThreadPool();

	@After
	public void stop() {
		// Resetting the shadow stops the overriding executor from carrying into later tests.
		ShadowPausedAsyncTask.reset();
		pool.shutdownNow();
	}

	/** The height of the header's content, which the pulled header must pass to refresh. */
	static int headerSize(PullToRefreshBase<?> view) {
		// Child 0 of a PullToRefreshBase is its header LoadingLayout.
		return ((LoadingLayout) view.getChildAt(0)).getContentSize();
	}

	@Test
	public void aPullPastTheHeaderRefreshesOnceAndTheLoadEndsIt() {
		MainActivity main = AppRun.start();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		AppRun.settle();
		// the loads that the pulls start wait until the test runs them
		List<Runnable> loads = new CopyOnWriteArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		PullToRefreshBase<?> list = (PullToRefreshBase<?>) main.findViewById(R.id.PullToRefreshListView_personalizzata_t2_news_master_list);
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) main.findViewById(R.id.PullToRefreshGridView_personalizzata_t1_vetrina_master_grid);

		// the library halves the finger's travel: a pull short of twice the header loads nothing
		AppRun.pull(list, 2 * headerSize(list) - 4);
		assertTrue(loads.isEmpty());
		assertFalse(list.isRefreshing());

		AppRun.pull(list, 2 * headerSize(list) + 4);
		assertEquals(1, loads.size());
		assertTrue(list.isRefreshing());
		// another pull while refreshing loads nothing more
		AppRun.pull(list, 4 * headerSize(list));
		// A pull while already refreshing starts no second load, so the list still holds only one.
		assertEquals(1, loads.size());
		// the news load ends the refresh
		pool.execute(loads.get(0));
		assertTrue(AppRun.idleUntil(() -> !list.isRefreshing(), 10000));

		AppRun.pull(grid, 4 * headerSize(grid));
		// The grid's pull adds a second load, at index 1.
		assertEquals(2, loads.size());
		assertTrue(grid.isRefreshing());
		pool.execute(loads.get(1));
		assertTrue(AppRun.idleUntil(() -> !grid.isRefreshing(), 10000));
	}

	static RotateLoadingLayout layout(boolean simple) {
		Context context = RuntimeEnvironment.getApplication();
		// The attribute chooses between turning the image in step with the pull and turning it
		// only after half the pull.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ptrRotateDrawableWhilePulling, String.valueOf(simple)).build();
		RotateLoadingLayout header = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL,
				context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh));
		// The width is exactly 480, and a spec of 0 is UNSPECIFIED, so the header takes its
		// natural height.
		header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		header.layout(0, 0, 480, header.getMeasuredHeight());
		return header;
	}

	/** The image's turn in degrees after a pull of that share of the header. */
	static double angle(RotateLoadingLayout header, float scale) {
		header.onPull(scale);
		ImageView image = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		// the turn is about the image's centre, which stays in place
		float[] centre = { image.getDrawable().getIntrinsicWidth() / 2f, image.getDrawable().getIntrinsicHeight() / 2f };
		float[] mapped = centre.clone();
		image.getImageMatrix().mapPoints(mapped);
		assertEquals(centre[0], mapped[0], 0.6f);
		assertEquals(centre[1], mapped[1], 0.6f);
		// For a pure rotation matrix, atan2(skewY, scaleX) gives the angle. At 90°, skewY is 1 and
		// scaleX is 0, so the result is 90, and abs drops the direction.
		return Math.abs(Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])));
	}

	@Test
	public void theImageTurnsWithThePullSimplyOrAfterHalfOfIt() {
		RotateLoadingLayout simple = layout(true);
		// In simple mode the angle is the pull share times 90: 0.25 gives 22.5 and 1.5 gives 135.
		assertEquals(22.5, angle(simple, 0.25f), 0.01);
		assertEquals(45, angle(simple, 0.5f), 0.01);
		assertEquals(90, angle(simple, 1), 0.01);
		assertEquals(135, angle(simple, 1.5f), 0.01);

		RotateLoadingLayout halfway = layout(false);
		// In halfway mode nothing turns up to half the pull. After that the angle is 360 times the
		// share minus 0.5, so 0.75 gives 90, and it stays at 180 from a full pull on.
		assertEquals(0, angle(halfway, 0.25f), 0.01);
		assertEquals(0, angle(halfway, 0.5f), 0.01);
		assertEquals(90, angle(halfway, 0.75f), 0.01);
		assertEquals(180, angle(halfway, 1), 0.01);
		assertEquals(180, angle(halfway, 1.5f), 0.01);
	}
}
