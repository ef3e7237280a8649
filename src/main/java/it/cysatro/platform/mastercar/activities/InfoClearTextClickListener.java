/*
 * Clears the address bar on click only when it holds placeholder text rather than a typed address.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;

import it.cysatro.platform.mastercar.R;

final class InfoClearTextClickListener implements View.OnClickListener {

  private final Info_t2_detail activity;

  InfoClearTextClickListener(final Info_t2_detail paramInfoActivity) {
    this.activity = paramInfoActivity;
  }

  public final void onClick(View paramView) {
    String str1 = this.activity.addressBar.getText().toString();
    String str2 = this.activity.getResources().getString(R.string.current_position);
    // Uses contains rather than equals, so text with either label, current_position or
    // no_address_avaible, anywhere inside it is cleared too.
    if ((str1.contains(str2))
        || (this.activity.addressBar.getText().toString().contains(
            this.activity.getResources().getString(R.string.no_address_avaible)))) {
      this.activity.addressBar.setText("");
    }
  }
}
