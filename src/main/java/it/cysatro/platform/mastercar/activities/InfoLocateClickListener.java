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
			activity.addressField.clearFocus();
			try{
				activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}catch(Exception e){
			}
			// Any existing route line gets routeLine.a() before the position changes.
			if(activity.routeLine!=null){
				activity.routeLine.a();
			}

			// Without a known location, only requestLocation() is called and the field is left as
			// it is.
			if(activity.locationHelper.getLocation()!=null){
				activity.latitude = activity.locationHelper.getLocation().getLatitude();
				activity.longitude = activity.locationHelper.getLocation().getLongitude();
				activity.showPosition(activity.latitude, activity.longitude);
				// searchedLocation is cleared when the device position is used.
				activity.searchedLocation=null;
				// InfoAddressTextWatcher hides the clear button for exactly this text.
				activity.addressField.setText(activity.getResources().getString(R.string.current_position));
			}else{
				activity.locationHelper.requestLocation();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
