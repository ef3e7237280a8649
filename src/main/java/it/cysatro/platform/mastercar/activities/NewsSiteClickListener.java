/*
 * Click listener that opens the current News item's link with an ACTION_VIEW intent.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the news' external link in the browser; News_t2_detail sets it only when there is a link.
 */
final class NewsSiteClickListener implements View.OnClickListener {

	private final News_t2_detail activity;

	NewsSiteClickListener(final News_t2_detail paramNews_t2_detail)
	{
		this.activity = paramNews_t2_detail;
	}

	public final void onClick(View paramView)
	{
		// The link is parsed exactly as stored, with no scheme added, and must be non-null; the
		// system picks the app that handles the resulting Uri.
		Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.newsItem.getLink()));
		this.activity.startActivity(browser);
	}
}
