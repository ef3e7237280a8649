package it.cysatro.platform.mastercar.activities;

import android.view.View;

final class ServiziFavoriteClickListener implements View.OnClickListener {

  private final Servizi_t2_detail activity;

  ServiziFavoriteClickListener(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  /**
   * When socialHelper.isLogin() is false, only loginListener is passed on, and nothing is published on
   * this click.
   */
  public final void onClick(View paramView) {
    if (!this.activity.socialHelper.isLogin()) {
      this.activity.socialHelper.login(this.activity.loginListener);
    }
    else {
      this.activity.socialHelper.publish(this.activity.buildFeed(), this.activity.publishListener);
    }
  }
}
