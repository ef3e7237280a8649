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
		// When socialHelper.isLogin() is false, only loginListener is passed on, and nothing is
		// published on this click.
		if (!this.activity.socialHelper.isLogin())
			this.activity.socialHelper.login(this.activity.loginListener);
		else
			this.activity.socialHelper.publish(this.activity.buildFeed(), this.activity.publishListener);
	}
}
