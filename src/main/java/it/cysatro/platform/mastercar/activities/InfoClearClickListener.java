/*
 * Empties the activity's address bar on every click, whatever it holds, unlike the listener that
 * clears only placeholder text.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;

final class InfoClearClickListener implements View.OnClickListener {
	private final Info_t2_detail activity;

	InfoClearClickListener(final Info_t2_detail paramInfoActivity)
	{
		this.activity = paramInfoActivity;
	}

	public final void onClick(View v)
	{
		this.activity.addressBar.setText("");
	}
}
