/*
 * Facebook publish listener subclass created with a Servizi_t2_detail; all publish events get
 * OnPublishListener's inherited handling.
 */
package it.cysatro.platform.mastercar.activities;

import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * Keeps a reference to the detail activity but overrides nothing from OnPublishListener.
 */
final class ServiziPublishListener extends OnPublishListener {

  private final Servizi_t2_detail activity;

  ServiziPublishListener(Servizi_t2_detail paramServizi_t2_detail) {
    activity = paramServizi_t2_detail;
  }
}
