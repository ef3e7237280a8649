package it.cysatro.platform.mastercar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.cysatro.platform.mastercar.activities.Splash_t1;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensMainScreenWithFiveTabs() {
		Intent next = AppRun.launch(new Intent());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shops", next.getStringExtra("section"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertTrue(AppRun.texts(main.findViewById(R.id.indicator)).contains("VETRINA"));
		assertTrue(Splash_t1.font != null);
	}

	@Test
	public void sectionExtraPicksThePageAndOutOfRangeGetsPlaceholder() {
		Intent intent = new Intent().putExtra("section", "services");
		Intent next = AppRun.launch(intent);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getCurrentItem());
		MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
		assertTrue(adapter.getItem(7) instanceof PlaceholderFragment);
	}
}
