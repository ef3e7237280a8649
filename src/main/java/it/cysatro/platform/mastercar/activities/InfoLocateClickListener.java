package it.cysatro.platform.mastercar.activities;

import android.view.View;

import it.cysatro.platform.mastercar.R;

/* OnClickListener for click on "search by GPS" button*/
final class InfoLocateClickListener implements View.OnClickListener {

	private final Info_t2_detail activity;


	InfoLocateClickListener(final Info_t2_detail paramInfoActivity)
	{
		this.activity = paramInfoActivity;
	}


	public final void onClick(final View v)
	{
		try{
			activity.addressBar.clearFocus();
			try{
				activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}catch(Exception e){
			}
			// Any existing route line gets routePolyline.remove() before the position changes.
			if(activity.routePolyline!=null){
				activity.routePolyline.remove();
			}

			// Without a known location, only requestLocation() is called and the field is left as
			// it is.
			if(activity.locationTracker.getLocation()!=null){
				activity.userLatitude = activity.locationTracker.getLocation().getLatitude();
				activity.userLongitude = activity.locationTracker.getLocation().getLongitude();
				activity.centerMap(activity.userLatitude, activity.userLongitude);
				// currentPositionLabel is cleared when the device position is used.
				activity.currentPositionLabel=null;
				// InfoAddressTextWatcher hides the clear button for exactly this text.
				activity.addressBar.setText(activity.getResources().getString(R.string.current_position));
			}else{
				activity.locationTracker.requestLocation();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
