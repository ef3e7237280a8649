/*
 * Ties image loading to the news screen's imageSaved flag and image view: on completion the bitmap
 * is saved once and the view is shown with slideDownAnimation, while a failure leaves the flag
 * false so the share listener keeps doing nothing.
 */
package it.cysatro.platform.mastercar.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class NewsImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

  private final News_t2_detail activity;

  NewsImageLoadListener(final News_t2_detail paramNews_t2_detail) {
    this.activity = paramNews_t2_detail;
  }

  /**
   * Resets imageSaved through the activity and hides the view.
   */
  public final void onLoadingStarted(String imageUri, View view) {
    this.activity.imageSaved = false;
    this.activity.imageView.setVisibility(View.GONE);
  }

  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
    // saveImage runs only while imageSaved is false; the view is then shown
    // and animated.
    if (!this.activity.imageSaved)
      this.activity.saveImage(paramBitmap);
    // Visibility is set before the animation starts so that the slide can be seen.
    this.activity.imageView.setVisibility(View.VISIBLE);
    View localImageView = this.activity.imageView;
    Animation localAnimation = this.activity.slideDownAnimation;
    localImageView.startAnimation(localAnimation);
  }

  /**
   * The view is not touched on failure, so it stays hidden as onLoadingStarted left it.
   */
  public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    this.activity.imageSaved = false;
  }
}
