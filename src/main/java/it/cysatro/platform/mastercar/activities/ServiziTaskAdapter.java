package it.cysatro.platform.mastercar.activities;

/**
 * Keeps a reference to the detail activity but overrides nothing from com.b.a.a.c.d.
 */
final class ServiziTaskAdapter extends com.b.a.a.c.d {

  private final Servizi_t2_detail activity;

  ServiziTaskAdapter(Servizi_t2_detail paramServizi_t2_detail) {
    activity = paramServizi_t2_detail;
  }
}
