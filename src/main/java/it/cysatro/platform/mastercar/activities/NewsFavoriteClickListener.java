package it.cysatro.platform.mastercar.activities;

import android.view.View;

final class NewsFavoriteClickListener implements View.OnClickListener {

	private final News_t2_detail activity;

	NewsFavoriteClickListener(final News_t2_detail paramNews_t2_detail)
	{
		this.activity = paramNews_t2_detail;
	}

	public final void onClick(View paramView)
	{
		// When socialHelper.b() is false, only loginListener is passed on, and nothing is
		// published on this click.
		if (!this.activity.callbackManager.b())
			this.activity.callbackManager.a(this.activity.loadingListener);
		else
			this.activity.callbackManager.a(this.activity.buildFeed(), this.activity.progressListener);
	}
}
