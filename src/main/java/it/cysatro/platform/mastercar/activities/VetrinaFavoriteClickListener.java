package it.cysatro.platform.mastercar.activities;

import android.view.View;

final class VetrinaFavoriteClickListener implements View.OnClickListener {

  private final Vetrina_t1_detail activity;

  VetrinaFavoriteClickListener(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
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
