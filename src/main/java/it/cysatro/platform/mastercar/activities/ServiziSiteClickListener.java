/*
 * Click listener that opens the current service's link in whatever app handles it.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the service's external link (Service.getDescription()) in the browser; Servizi_t2_detail
 * sets it only when there is a link.
 */
final class ServiziSiteClickListener implements View.OnClickListener {

  private final Servizi_t2_detail activity;

  ServiziSiteClickListener(final Servizi_t2_detail paramServizi_t2_detail) {
    this.activity = paramServizi_t2_detail;
  }

  public final void onClick(View paramView) {
    // The description is read on each tap and parsed exactly as stored, with no scheme added, so
    // it must be a non-null full URL.
    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.serviceItem.getDescription()));
    this.activity.startActivity(browser);
  }
}
