package it.cysatro.platform.mastercar.activities;

final class ServiziTaskCallback implements com.b.a.a.c.b {

  private final Servizi_t2_detail activity;

  ServiziTaskCallback(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  /**
   * Unlike the favorite click listener, this calls socialHelper.a without checking
   * socialHelper.b() first.
   */
  public final void a() {
    this.activity.shareHelper.a(this.activity.buildFeed(), this.activity.shareListener);
  }
}
