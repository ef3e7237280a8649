package it.cysatro.platform.mastercar.activities;

import com.sromku.simple.fb.listeners.OnLoginListener;

final class ServiziTaskCallback implements OnLoginListener {

  private final Servizi_t2_detail activity;

  ServiziTaskCallback(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  /**
   * Unlike the favorite click listener, this calls socialHelper.publish without checking
   * socialHelper.isLogin() first.
   */
  public final void onLogin() {
    this.activity.socialHelper.publish(this.activity.buildFeed(), this.activity.publishListener);
  }
}
