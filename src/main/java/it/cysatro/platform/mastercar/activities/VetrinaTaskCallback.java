package it.cysatro.platform.mastercar.activities;

import com.sromku.simple.fb.listeners.OnLoginListener;

final class VetrinaTaskCallback implements OnLoginListener {

  private final Vetrina_t1_detail activity;

  VetrinaTaskCallback(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

  /**
   * Unlike the favorite click listener, this calls socialHelper.publish without checking
   * socialHelper.isLogin() first.
   */
  public final void onLogin() {
    this.activity.socialHelper.publish(this.activity.buildFeed(), this.activity.publishListener);
  }
}
