/*
 * Facebook publish listener subclass built with a News_t2_detail; publish events get
 * OnPublishListener's inherited handling.
 */
package it.cysatro.platform.mastercar.activities;

import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * Keeps a reference to the detail activity but overrides nothing from OnPublishListener.
 */
final class NewsPublishListener extends OnPublishListener {

  private final News_t2_detail activity;

  NewsPublishListener(final News_t2_detail paramNews_t2_detail) {
    this.activity = paramNews_t2_detail;
  }
}
