/*
 * After each edit, re-reads the activity's address bar text, not the Editable passed in, and shows
 * or hides the reset button; the other two callbacks do nothing.
 */
package it.cysatro.platform.mastercar.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import it.cysatro.platform.mastercar.R;

/* TextWatcher for automatic show/hide search address text clear button */
final class InfoAddressTextWatcher implements TextWatcher {

  private final Info_t2_detail activity;

  InfoAddressTextWatcher(final Info_t2_detail paramInfoActivity) {
    this.activity = paramInfoActivity;
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count,
      final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before,
      final int count) {
  }

  @Override
  public void afterTextChanged(final Editable s) {
    // The button is visible only for non-empty text that is not exactly the current_position
    // label, so the label written by the locate listener keeps the button hidden.
    if ((this.activity.addressBar.getText().length() > 0)
        && (!(this.activity.addressBar.getText().toString().equals(this.activity.getResources().getString(
            R.string.current_position))))) {
      this.activity.resetButton.setVisibility(View.VISIBLE);
    } else {
      this.activity.resetButton.setVisibility(View.GONE);
    }
  }
}
