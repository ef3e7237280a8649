/*
 * Wires a route button of Sedi_t1_detail to a RouteDownloadTask, which fetches the directions URL
 * built from the activity.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

/**
 * Starts the download of the activity's route URL when connected. Otherwise, or on any exception while
 * starting, it shows the not-available toast.
 */
final class RouteButtonClickListener implements android.view.View.OnClickListener {

    // variables -----------------------------------------------------------------------------------
	final Sedi_t1_detail activity;

    // constructors --------------------------------------------------------------------------------
    RouteButtonClickListener(Sedi_t1_detail _activity) {
        activity = _activity;
    }

    // overridden methods --------------------------------------------------------------------------
    @Override
    public final void onClick(View view) {
        if(activity.connectivityChecker.isConnected()) {
	        try {
				// The start toast comes first, so a failure while building the URL or starting the
				// task is followed at once by the not-available toast.
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_start), Toast.LENGTH_SHORT).show();
	
				// Execute route download
				RouteDownloadTask routeDownloadTask = new RouteDownloadTask(activity);
				// execute returns at once, and the fetch runs off the main thread. A task instance
				// can run only once, so each click makes a new one.
				routeDownloadTask.execute(new String[]{Sedi_t1_detail.buildDirectionsUrl(activity)});
	        } catch(Exception e) {
	        	Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_not_avaible), Toast.LENGTH_SHORT).show();
	        }
        } else {
        	// When offline, no task is created at all.
        	Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_not_avaible), Toast.LENGTH_SHORT).show();
        }
    }
}
