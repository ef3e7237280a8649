/*
 * Checks whether the GPS and network providers are on. If either is, it registers this object for
 * updates and seeds a cached Location from the providers' last known fixes. If both are off, it
 * shows a prompt whose Settings button opens the system location settings. Later updates arrive in
 * onLocationChanged, which replaces the cached Location, and the getters read from it or fall back
 * to stored coordinates. The constructor already runs requestLocation once, and stopUpdates must
 * follow to unregister this listener from both providers.
 */
package it.cysatro.platform.mastercar.location;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

/**
 * Built directly with a Context, which it uses for the system service, the dialog and the toasts.
 * It registers itself as the listener for location updates, until stopUpdates.
 */
public final class LocationProvider extends Service implements LocationListener{

        /**
         * Every dialog and toast here needs it, and SettingsClickListener starts the settings
         * screen through it.
         */
        final Context context;
         
        // flag for GPS status
        
        private boolean gpsEnabled = false;

        // flag for network status
        private boolean networkEnabled = false;
 
        //flag for location fix
        private boolean locationFixed = false;

        // Location
        private Location location; 
        /**
         * Placeholder outside any valid coordinate range. It is overwritten only when a last-known
         * fix is read or a getter finds a cached Location.
         */
        private double latitude = -999.99;
        private double longitude = -999.99;
 
        /**
         * stopUpdates checks it for null, so it does nothing if requestLocation failed before
         * assigning it.
         */
        protected LocationManager locationManager;
 
        public LocationProvider(Context context) {
            this.context = context;
            requestLocation();
        }
 
        public final Location requestLocation() {
            try {
                locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
 
                // getting GPS status
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
 
                Log.d("isGPSEnabled", ((Boolean)gpsEnabled).toString());
                
                // getting network status
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                
                Log.d("isNetworkEnabled", ((Boolean)networkEnabled).toString());
 
                // With both providers off nothing is registered and location keeps its previous
                // value, which is null on the first call. Until a later call succeeds, getLocation
                // shows its toast and returns null.
                if (!gpsEnabled && !networkEnabled) {
                    // no network provider is enabled
                	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
              	   
                    alertDialog.setTitle("GPS is settings");
                    alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
              	   
                    alertDialog.setPositiveButton("Settings", new SettingsClickListener(this));
              	   
                    alertDialog.setNegativeButton("Cancel", new CancelClickListener(this));
              	   
                    alertDialog.show();
                	
                } else {
                	
                    if (gpsEnabled) {
                        // Once a location is cached, the GPS registration and last-known read are
                        // skipped, so a repeat call registers only the network provider again.
                        if (location == null) {
                        	
                            // Updates come at most every 1000 ms and only after a move of at least
                            // 1 m, and they go to this object's onLocationChanged.
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    1000,
                                    1,
                                    this);
                            
                            Log.d("GPS Enabled", "GPS Enabled");
                            
                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                    // A fix taken from the last known location also suppresses the
                                    // first-update toast in onLocationChanged.
                                    locationFixed = true;
                                }
                            }
                        }
                    }
                    
                    if(networkEnabled)
                    {
                    	locationManager.requestLocationUpdates(
                    			LocationManager.NETWORK_PROVIDER,
                    			1000,
                    			1,
                    			this);
               		 
                    	Log.d("Network", "Network");
               		 
                    	// When both providers are on, a network fix replaces the GPS location; with
                    	// none, the GPS location stays.
                    	if (locationManager != null) {
                    		// eseguiamo il check della posizione
                    		Location networkLocation = locationManager
                    				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    		if (networkLocation != null) {
                    			location = networkLocation;
                    			latitude = location.getLatitude();
                    			longitude = location.getLongitude();
                    			locationFixed = true;
                    		}
                    	}
                    }
                }

            } catch (Exception e) {
                // Any failure, such as a missing location permission, is only printed, and the
                // method still returns whatever location is cached, possibly null.
                e.printStackTrace();
            }
 
            return location;
        }
         
        /**
         * Stops the updates that requestLocation registered; the screen that built this provider
         * calls it when it goes away.
         */
        public final void stopUpdates() {
            if (locationManager != null) {
                // One removeUpdates call covers both providers because both were registered with
                // this same listener.
                locationManager.removeUpdates(this);
            }
        }

        //get latitude
        public final double getLatitude(){
            // Falls back to the cached value, which is -999.99 if no fix was ever seen.
            if(location != null){
                // Refreshes the stored latitude from the live Location, which onLocationChanged
                // keeps current without touching these fields.
                latitude = location.getLatitude();
            }

            return latitude;
        }
 
        //get longitude
        public final double getLongitude(){
            if(location != null){
                longitude = location.getLongitude();
            }
 
            return longitude;
        }
        
        // get Location
        
        public final Location getLocation()
        {
        	Location result = null;
        	
        	// A latitude of exactly 0 counts as no fix, so a point on the equator also returns
        	// null and shows the toast.
        	if(location != null && location.getLatitude() != 0)
        	{
        		result = location;
        	}
        		
        	else
        		Toast.makeText(context, "Posizione non ancora rilevata! \n Riprovare pi\ufffd tardi!", Toast.LENGTH_SHORT).show();
			
			return result;
        }
        
		@Override
		public final IBinder onBind(Intent intent) {
			// Binding yields no interface; this object is used as a plain LocationListener created
			// with new.
			return null;
		}

		@Override
		public final void onLocationChanged(Location newLocation) {
			
			// Only the Location is replaced; the latitude and longitude fields catch up the next
			// time a getter runs.
			location = newLocation;
			
			if(!locationFixed)
			{
				// The toast shows at most once per provider object, because locationFixed stays
				// true afterwards and a last-known fix may already have set it.
				Toast.makeText(context, "Posizione aggiornata!", Toast.LENGTH_SHORT).show();
				locationFixed = true;
			}
				
		}

		/**
		 * Provider changes are ignored; gpsEnabled and networkEnabled refresh only when
		 * requestLocation runs again.
		 */
		@Override
		public final void onProviderDisabled(String provider) {
		}

		@Override
		public final void onProviderEnabled(String provider) {
		}

		@Override
		public final void onStatusChanged(String provider, int status, Bundle extras) {
		}
		
		
}
