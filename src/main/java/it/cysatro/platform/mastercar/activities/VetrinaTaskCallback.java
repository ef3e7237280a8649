package it.cysatro.platform.mastercar.activities;

final class VetrinaTaskCallback implements com.b.a.a.c.b {

  private final Vetrina_t1_detail activity;

  VetrinaTaskCallback(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

  /**
   * Unlike the favorite click listener, this calls socialHelper.a without checking
   * socialHelper.b() first.
   */
  public final void a() {
    this.activity.shareHelper.a(this.activity.buildFeed(), this.activity.shareListener);
  }
}
