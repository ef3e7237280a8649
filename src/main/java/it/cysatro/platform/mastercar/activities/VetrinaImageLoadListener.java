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
   * Resets imageReady through the activity and hides the view (8 is View.GONE).
   */
  public final void onLoadingStarted(String imageUri, View view) {
    this.activity.clearImageSaved();
    this.activity.imageView.setVisibility(8);
  }

  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
    // saveImage runs only while imageReady is false; the view is then shown (0 is View.VISIBLE)
    // and animated.
    if (!this.activity.imageSaved)
      this.activity.saveBitmap(paramBitmap);
    this.activity.imageView.setVisibility(0);
    View localImageView = this.activity.imageView;
    Animation localAnimation = this.activity.slideInAnimation;
    localImageView.startAnimation(localAnimation);
  }

  /**
   * Only resets imageReady; the view's visibility is left unchanged.
   */
  public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    this.activity.clearImageSaved();
  }
}
