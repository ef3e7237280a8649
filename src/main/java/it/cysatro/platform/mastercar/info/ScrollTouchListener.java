/*
 * Stops the owner's scrollView from taking over gestures that start on this view, and returns
 * false so the view still handles each touch itself.
 */
package it.cysatro.platform.mastercar.info;

import android.view.MotionEvent;
import android.view.View;

/**
 * Prevents the parent scroll view from intercepting touch events.
 */
final class ScrollTouchListener implements View.OnTouchListener {

    final ShopInfoFragment owner;

    ScrollTouchListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        owner.scrollView
                .requestDisallowInterceptTouchEvent(true);
        return false;
    }

}
