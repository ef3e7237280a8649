/*
 * Click listener that opens the current product's site URL with an ACTION_VIEW intent.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the product's external link in the browser; Vetrina_t1_detail sets it only when there is a
 * link.
 */
final class VetrinaSiteClickListener implements View.OnClickListener {

  private final Vetrina_t1_detail activity;

  VetrinaSiteClickListener(final Vetrina_t1_detail paramVetrina_t1_detail) {
    this.activity = paramVetrina_t1_detail;
  }

  public final void onClick(View paramView) {
    // getSiteUrl is read on each tap and parsed exactly as stored, with no scheme added, so it
    // must be a non-null full URL.
    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.productItem.getSiteUrl()));
    this.activity.startActivity(browser);
  }
}
