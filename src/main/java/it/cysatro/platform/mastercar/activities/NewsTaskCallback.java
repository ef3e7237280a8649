package it.cysatro.platform.mastercar.activities;

import com.sromku.simple.fb.listeners.OnLoginListener;

final class NewsTaskCallback implements OnLoginListener {

  private final News_t2_detail activity;

  NewsTaskCallback(final News_t2_detail paramNews_t2_detail) {
    this.activity = paramNews_t2_detail;
  }

  /**
   * Unlike the favorite click listener, this calls socialHelper.publish without checking
   * socialHelper.isLogin() first.
   */
  public final void onLogin() {
    this.activity.socialHelper.publish(this.activity.buildFeed(), this.activity.publishListener);
  }
}
