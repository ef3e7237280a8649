/*
 * Requests a route on click: it hides the keyboard, checks connectivity, shows the start toast and
 * launches RouteFetchTask with the activity's directions URL; no connection, or any exception
 * while building the URL or starting the task, shows the not-available toast instead.
 */
package it.cysatro.platform.mastercar.activities;

import android.view.View;
import android.widget.Toast;

import it.cysatro.platform.mastercar.R;

final class InfoRouteClickListener implements View.OnClickListener {

	private final Info_t2_detail activity;


	InfoRouteClickListener(final Info_t2_detail paramInfoActivity)
	{
		this.activity = paramInfoActivity;
	}


	public final void onClick(final View v)
	{

		// getCurrentFocus() may return null when no view has focus; the exception is swallowed so
		// the route request still goes ahead.
		try{
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){

		}
		if(activity.connectivityChecker.isConnected()){
			try{
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_start), Toast.LENGTH_SHORT).show();				

				new RouteFetchTask(activity).execute(new String[]{activity.buildDirectionsUrl()});


			}catch(Exception e){
				Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_not_avaible), Toast.LENGTH_SHORT).show();	
			}

		}else{
			Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.calcolo_percorso_not_avaible), Toast.LENGTH_SHORT).show();	
		}
	}
}
