/*
 * Adjusts the activity's toolbars when the pager page changes: page 1 shows the products bar and
 * wires the menu button to toggle the popup, page 4 shows the venues bar, and every other page
 * hides both.
 */
package it.cysatro.platform.mastercar;

import android.support.v4.view.ViewPager;
import android.view.View;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

	final MainActivity activity;
	
	PageChangeListener(final MainActivity activity) {
		this.activity = activity; 
	}
	
	@Override
	public final void onPageSelected(int position) {
		if (position == 1)  {
			activity.productsBar.setVisibility(View.VISIBLE);
			activity.venuesBar.setVisibility(View.INVISIBLE);
			activity.menuButton.setOnClickListener(new ToggleClickListener(this));
		} else if (position == 4) {
			activity.venuesBar.setVisibility(View.VISIBLE);
			activity.productsBar.setVisibility(View.INVISIBLE);
			// Leaving the products page closes its popup and deselects the button so the toggle
			// starts closed next time.
			activity.menuPopup.dismiss();
			activity.menuButton.setSelected(false);
		} else { 
			activity.venuesBar.setVisibility(View.INVISIBLE);
			activity.productsBar.setVisibility(View.INVISIBLE);
			activity.menuPopup.dismiss();
			activity.menuButton.setSelected(false);
		}
	}
	
	@Override
	public final void onPageScrolled (int arg0, float arg1, int arg2) {
		
	}
	@Override
	public final void onPageScrollStateChanged (int arg0) {
		
	}		
}
