package it.cysatro.platform.mastercar.activities;

/**
 * Keeps a reference to the detail activity but overrides nothing from com.b.a.a.c.d.
 */
final class NewsTaskAdapter extends com.b.a.a.c.d {

  private final News_t2_detail activity;

  NewsTaskAdapter(final News_t2_detail paramNews_t2_detail) {
    this.activity = paramNews_t2_detail;
  }
}
