/*
 * Links image loading to the product screen: imageSaved is reset through clearImageSaved rather
 * than by a direct write, saveBitmap runs on completion only while the flag is false, and the view
 * is revealed with slideInAnimation.
 */
package it.cysatro.platform.mastercar.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class VetrinaImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

  private final Vetrina_t1_detail activity;

  VetrinaImageLoadListener(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

  /**
   * Resets imageSaved through the activity and hides the view.
   */
  public final void onLoadingStarted(String imageUri, View view) {
    this.activity.clearImageSaved();
    this.activity.imageView.setVisibility(View.GONE);
  }

  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
    // saveBitmap runs only while imageSaved is false; the view is then shown
    // and animated.
    if (!this.activity.imageSaved)
      this.activity.saveBitmap(paramBitmap);
    this.activity.imageView.setVisibility(View.VISIBLE);
    View localImageView = this.activity.imageView;
    Animation localAnimation = this.activity.slideInAnimation;
    localImageView.startAnimation(localAnimation);
  }

  public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    // On failure only the flag is cleared; the view stays hidden as onLoadingStarted left it, and
    // sharing stays disabled.
    this.activity.clearImageSaved();
  }
}
