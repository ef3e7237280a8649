package it.cysatro.platform.mastercar.activities;

/**
 * Keeps a reference to the detail activity but overrides nothing from com.b.a.a.c.d.
 */
final class VetrinaTaskAdapter extends com.b.a.a.c.d {

  private final Vetrina_t1_detail activity;

  VetrinaTaskAdapter(Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

}
