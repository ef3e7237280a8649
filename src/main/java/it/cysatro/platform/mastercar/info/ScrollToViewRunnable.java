package it.cysatro.platform.mastercar.info;

import android.os.Build;
import android.view.View;

/**
 * Runnable that scrolls the ShopInfoFragment to a specific view family of the
 * ScrollView.
 * 
 * 
 */
final class ScrollToViewRunnable implements Runnable {

    /**
     * The ShopInfoFragment instance.
     */
    final ShopInfoFragment owner;

    /**
     * The targeted view.
     */
    private final View scrollTarget;

    /**
     * Constructor.
     * 
     * @param shopInfoFragment
     *            The ShopInfoFragment instance
     * @param target
     *            The targeted view
     */
     ScrollToViewRunnable(final ShopInfoFragment shopInfoFragment,
            final View target) {
        owner = shopInfoFragment;
        scrollTarget = target;
    }

    @Override
    public void run() {
        // Up to API 13 the scroll target is the view's bottom edge. View.getY() exists only from
        // API 11. Later versions scroll to the view's top, including translationY. Only vertical
        // scrolling is done.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            owner.scrollView.smoothScrollTo(0,
                    scrollTarget.getBottom());
        } else {
            owner.scrollView.smoothScrollTo(0,
                    (int) scrollTarget.getY());
        }
    }

}
