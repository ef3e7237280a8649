/*
 * Supplies the main pager's pages and their titles and icons from the activity's static arrays:
 * the first five positions get dedicated fragments built with the activity's context and views,
 * and any later position gets a placeholder. The page count equals the titles array length.
 */
package it.cysatro.platform.mastercar;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import it.cysatro.platform.mastercar.info.ShopInfoFragment;
import it.cysatro.platform.mastercar.info.ProductListFragment;
import it.cysatro.platform.mastercar.info.NewsFragment;
import it.cysatro.platform.mastercar.info.ServiceListFragment;
import it.cysatro.platform.mastercar.info.VenueListFragment;

final class MainPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

	final MainActivity activity;
	
	public MainPagerAdapter(final MainActivity activity, final FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new ShopInfoFragment(activity.context);
		case 1:
			return new ProductListFragment(activity.context, activity.getSupportActionBar(), activity.menuPopup);
		case 2:
			return new NewsFragment(activity.context);
		case 3:
			return new ServiceListFragment(activity.context);
		case 4:
			return new VenueListFragment(activity.context, activity.getSupportActionBar());
		}
		// Reached only for position 5 and above; with seven titles, position 5 shows a placeholder
		// labelled titles[5].
		return PlaceholderFragment.newInstance(MainActivity.titles[position % MainActivity.titles.length]);
	}

	@Override
	public final int getCount() {
		return MainActivity.titles.length;
	}
	
	@SuppressLint("DefaultLocale") @Override
	public final CharSequence getPageTitle(int position) {
		return MainActivity.titles[position % MainActivity.titles.length].toUpperCase();
	}

	@Override
	public final int getIconResId(int position) {
		// No modulo here, so icons must have at least as many entries as titles.
		return MainActivity.icons[position];
	}
}
