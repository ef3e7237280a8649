/*
 * Makes the service detail image view visible as soon as the animation it listens to starts; the
 * end and repeat callbacks need no handling.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;
import android.view.animation.Animation;

class ServiziImageAnimationListener implements Animation.AnimationListener {

  private final Servizi_t2_detail localityPictureActivity;

  ServiziImageAnimationListener(final Servizi_t2_detail paramLocalityPictureActivity) {
    this.localityPictureActivity = paramLocalityPictureActivity;
  }

  @Override
  public void onAnimationEnd(final Animation animation) {
  }

  @Override
  public void onAnimationRepeat(final Animation animation) {
  }

  @Override
  public void onAnimationStart(final Animation animation) {
    this.localityPictureActivity.imageView.setVisibility(View.VISIBLE);
  }
}
