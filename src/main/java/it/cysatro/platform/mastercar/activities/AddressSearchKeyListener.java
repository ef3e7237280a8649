/*
 * Looks up the text of an Info_t2_detail address bar with the geocoder when Enter is pressed, then
 * moves the activity's map to the first match. The listener keeps no state of its own. It reads
 * the bar, the connectivity checker and the input method manager from the activity, and writes the
 * coordinates, the label and the removed route back into it. Every Enter event is consumed, and
 * any other key is passed on.
 */
package it.cysatro.platform.mastercar.activities;

import android.location.Address;
import android.view.KeyEvent;
import android.view.View;

import it.cysatro.platform.mastercar.R;
import it.cysatro.platform.mastercar.location.GeocoderHelper;

import java.util.List;

final class AddressSearchKeyListener implements android.view.View.OnKeyListener {

    // variables -----------------------------------------------------------------------------------
	final Info_t2_detail activity;

    // constructors --------------------------------------------------------------------------------
    AddressSearchKeyListener(Info_t2_detail _activity) {
        activity = _activity;
    }

    // overridden methods --------------------------------------------------------------------------
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result;
        // Enter's down event looks the address up; its up event is only consumed.
        if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        	if(keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
        		return true;
        	}
        	// When offline, the bar's text is replaced by the no-address message and no lookup is
        	// made.
        	if(activity.connectivityChecker.isConnected()) {
				// Calcolo lat-long dell'indirizzo inserito
	            List<Address> addressList = GeocoderHelper.findAddresses(activity.addressBar.getText().toString(), activity.getApplicationContext());
	
	            if ((addressList.size() > 0)) {
	                // Only the first geocoder match is used. Its coordinates are stored before the
	                // address lines are built, so they are set even if no line comes back and the
	                // map is not moved.
	                activity.userLatitude = addressList.get(0).getLatitude();
	                activity.userLongitude = addressList.get(0).getLongitude();
					List<String> list = GeocoderHelper.getAddressLines(addressList);
	                activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	
	                if (list.size() > 0) {
	                    // The old route polyline is removed so that it does not stay drawn against
	                    // the new position.
	                    if(activity.routePolyline !=null ) {
	                        activity.routePolyline.remove();
	                    }
	                    activity.centerMap(activity.userLatitude, activity.userLongitude);
	                    activity.currentPositionLabel = list.get(0);
	                    activity.addressBar.setText(list.get(0));
	                    activity.addressBar.clearFocus();
	                    return true;
	                }
	            }
			} else {
	            activity.addressBar.setText(activity.getResources().getString(R.string.no_address_avaible));
	            activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
	        // Reached when offline or when nothing matched. Enter is still consumed, and in the
	        // no-match case the bar keeps what the user typed.
	        result = true;
        } else {
        	result = false;
        }
       
        return result;
    }
}
