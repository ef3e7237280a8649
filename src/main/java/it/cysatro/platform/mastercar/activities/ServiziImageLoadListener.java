/*
 * Links image loading to the service screen: on completion the bitmap is stored through saveBitmap
 * only while imageSaved is false, then the view is shown and slid in with slideDownAnimation; a
 * failure leaves imageSaved false, which keeps sharing disabled.
 */
package it.cysatro.platform.mastercar.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class ServiziImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

  private final Servizi_t2_detail activity;

  ServiziImageLoadListener(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  /**
   * Clears imageSaved and hides the view.
   */
  public final void onLoadingStarted(String imageUri, View view) {
    this.activity.imageSaved = false;
    this.activity.imageView.setVisibility(View.GONE);
  }

  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
    if (!this.activity.imageSaved)
      this.activity.saveBitmap(paramBitmap);
    this.activity.imageView.setVisibility(View.VISIBLE);
    View localImageView = this.activity.imageView;
    Animation localAnimation = this.activity.slideDownAnimation;
    localImageView.startAnimation(localAnimation);
  }

  public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    // The view is left as onLoadingStarted set it, hidden.
    this.activity.imageSaved = false;
  }
}
