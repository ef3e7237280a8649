/*
 * Makes the detail screen's whole image container, not a single image view, visible when the
 * animation it listens to starts; the repeat and end callbacks are left empty.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;
import android.view.animation.Animation;

class SediImageAnimationListener implements Animation.AnimationListener {

  private final Sedi_t1_detail activity;

  SediImageAnimationListener(final Sedi_t1_detail paramSediDetailActivity) {
    this.activity = paramSediDetailActivity;
  }

  @Override
  public void onAnimationStart(final Animation animation) {
    this.activity.imageContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(final Animation animation) {

  }

  @Override
  public void onAnimationEnd(final Animation animation) {
  }
}
