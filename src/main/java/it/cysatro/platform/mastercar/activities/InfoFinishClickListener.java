/*
 * Closes the owning info screen by calling its finish() on each click, with nothing saved or
 * checked beforehand.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;

/* OnClickListener for click on finish button */
final class InfoFinishClickListener implements View.OnClickListener {

  private final Info_t2_detail activity;


  InfoFinishClickListener(final Info_t2_detail paramInfoActivity) {
    this.activity = paramInfoActivity;
  }


  @Override
  public void onClick(final View v) {
    this.activity.finish();
  }

}
