/*
 * Attached as a touch listener, it stops the activity's scroll view from taking over a gesture
 * that starts on the watched view, such as a map.
 */
package it.cysatro.platform.mastercar.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {
    final Sedi_t1_detail activity;

    MapTouchListener(Sedi_t1_detail activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Keeps the parent view from intercepting the touch gesture
        activity.scrollView.requestDisallowInterceptTouchEvent(true);

        // Returning false leaves the event unconsumed, so the touched view still gets and handles
        // it.
        return false;
    }
}
