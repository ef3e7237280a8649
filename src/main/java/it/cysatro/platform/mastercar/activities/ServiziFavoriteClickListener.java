package it.cysatro.platform.mastercar.activities;

import android.view.View;

final class ServiziFavoriteClickListener implements View.OnClickListener {

  private final Servizi_t2_detail activity;

  ServiziFavoriteClickListener(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  /**
   * When socialHelper.b() is false, only loginListener is passed on, and nothing is published on
   * this click.
   */
  public final void onClick(View paramView) {
    if (!this.activity.socialHelper.b()) {
      this.activity.socialHelper.a(this.activity.loginListener);
    }
    else {
      this.activity.socialHelper.a(this.activity.getPost(), this.activity.publishListener);
    }
  }
}
