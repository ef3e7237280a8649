/*
 * Starts a route calculation to the shop on click. With a connection it shows a start toast,
 * builds the directions URL from the owner and hands it to a new RouteDownloadTask. Otherwise, or
 * if any of those steps throws, it shows the not-available toast.
 */
package it.cysatro.platform.mastercar.info;

import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

/**
 * Listener that manages path calculation.
 * 
 * 
 */
final class RouteClickListener implements View.OnClickListener {

    /**
     * The ShopInfoFragment instance.
     */
    final ShopInfoFragment owner;

    /**
     * Constructor.
     * 
     * @param shopInfoFragment
     *            The ShopInfoFragment instance
     */
    RouteClickListener(final ShopInfoFragment shopInfoFragment) {
        owner = shopInfoFragment;
    }

    @Override
    public void onClick(final View view) {
        if (owner.connectionChecker.isConnected()) {
            try {
                Toast.makeText(
                        owner.getActivity().getApplicationContext(),
                        owner.getResources().getString(
                                R.string.calcolo_percorso_start),
                        Toast.LENGTH_SHORT).show();
                // The URL is built at click time from the fragment's current state.
                final String url = ShopInfoFragment.buildDirectionsUrl(owner);
                // A new task is needed on each click because an AsyncTask can be executed only
                // once.
                final RouteDownloadTask task = new RouteDownloadTask(owner);
                task.execute(new String[] { url });
            } catch (Exception e) {
                // The start toast may already be showing when this one follows.
                Toast.makeText(
                        owner.getActivity().getApplicationContext(),
                        owner.getResources().getString(
                                R.string.calcolo_percorso_not_avaible),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(
                    owner.getActivity().getApplicationContext(),
                    owner.getResources().getString(
                            R.string.calcolo_percorso_not_avaible),
                    Toast.LENGTH_SHORT).show();
        }

    }

}
