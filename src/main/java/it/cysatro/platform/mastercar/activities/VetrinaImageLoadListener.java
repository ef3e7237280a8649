package it.cysatro.platform.mastercar.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class VetrinaImageLoadListener implements com.a.a.b.a.e {

  private final Vetrina_t1_detail activity;

  VetrinaImageLoadListener(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

  /**
   * Resets imageReady through the activity and hides the view (8 is View.GONE).
   */
  public final void a() {
    this.activity.resetImageReady();
    this.activity.imageView.setVisibility(8);
  }

  public final void a(String paramString, View paramView, Bitmap paramBitmap) {
    // saveImage runs only while imageReady is false; the view is then shown (0 is View.VISIBLE)
    // and animated.
    if (!this.activity.imageReady)
      this.activity.saveImage(paramBitmap);
    this.activity.imageView.setVisibility(0);
    View localImageView = this.activity.imageView;
    Animation localAnimation = this.activity.imageAnimation;
    localImageView.startAnimation(localAnimation);
  }

  /**
   * Only resets imageReady; the view's visibility is left unchanged.
   */
  public final void b() {
    this.activity.resetImageReady();
  }
}
