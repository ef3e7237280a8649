/*
 * Click listener that passes every tap to the static Sedi_t1_detail.openDetail, for the activity
 * it was built with.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;

final class ExpandMapClickListener implements View.OnClickListener {
    final Sedi_t1_detail activity;

    ExpandMapClickListener(Sedi_t1_detail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored, and the application context is passed rather than the
        // activity.
        Sedi_t1_detail.openDetail(activity, activity.getApplicationContext());
    }
}
