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
    if (!this.activity.shareHelper.b()) {
      this.activity.shareHelper.a(this.activity.imageLoadListener);
    }
    else {
      this.activity.shareHelper.a(this.activity.buildFeed(), this.activity.shareListener);
    }
  }
}
