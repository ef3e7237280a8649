package it.cysatro.platform.mastercar.activities;

import android.view.View;

final class VetrinaFavoriteClickListener implements View.OnClickListener {

  private final Vetrina_t1_detail activity;

  VetrinaFavoriteClickListener(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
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
