/*
 * Toggles the activity's menu popup from the menu button, using the button's selected state as the
 * open flag: selected means open, so a click closes it, otherwise it opens anchored to the button.
 */
package it.cysatro.platform.mastercar;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	final PageChangeListener pageListener;
	
	ToggleClickListener(final PageChangeListener listener) {
		this.pageListener = listener; 
	}
	
	@Override
	public final void onClick(View v) {
		
		if (pageListener.activity.menuButton.isSelected()) {
			pageListener.activity.menuButton.setSelected(false);
			pageListener.activity.menuPopup.dismiss();
		} else {
			pageListener.activity.menuButton.setSelected(true);
			pageListener.activity.menuPopup.show(pageListener.activity.menuButton);
		}
	}
}
