package it.cysatro.platform.mastercar.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

final class ServiziImageLoadListener implements com.a.a.b.a.e {

  private final Servizi_t2_detail activity;

  ServiziImageLoadListener(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  /**
   * Clears imageReady and hides the view (8 is View.GONE).
   */
  public final void a() {
    this.activity.imageReady = false;
    this.activity.imageView.setVisibility(8);
  }

  public final void a(String paramString, View paramView, Bitmap paramBitmap) {
    // saveImage runs only while imageReady is false, so the bitmap is saved once until imageReady
    // is cleared again.
    if (!this.activity.imageReady)
      this.activity.saveImage(paramBitmap);
    // 0 is View.VISIBLE.
    this.activity.imageView.setVisibility(0);
    View localImageView = this.activity.imageView;
    Animation localAnimation = this.activity.imageAnimation;
    localImageView.startAnimation(localAnimation);
  }

  public final void b() {
    this.activity.imageReady = false;
  }
}
