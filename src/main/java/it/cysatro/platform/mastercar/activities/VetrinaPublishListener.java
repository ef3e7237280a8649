/*
 * Facebook publish listener subclass created with a Vetrina_t1_detail; every publish event gets
 * OnPublishListener's inherited handling.
 */
package it.cysatro.platform.mastercar.activities;

import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * Keeps a reference to the detail activity but overrides nothing from OnPublishListener.
 */
final class VetrinaPublishListener extends OnPublishListener {

  private final Vetrina_t1_detail activity;

  VetrinaPublishListener(Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

}
