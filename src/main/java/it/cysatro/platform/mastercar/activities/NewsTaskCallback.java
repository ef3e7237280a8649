package it.cysatro.platform.mastercar.activities;

final class NewsTaskCallback implements com.b.a.a.c.b {

  private final News_t2_detail activity;

  NewsTaskCallback(final News_t2_detail paramNews_t2_detail) {
    this.activity = paramNews_t2_detail;
  }

  /**
   * Unlike the favorite click listener, this calls socialHelper.a without checking
   * socialHelper.b() first.
   */
  public final void a() {
    this.activity.callbackManager.a(this.activity.buildFeed(), this.activity.progressListener);
  }
}
