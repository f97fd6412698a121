package com.fenlara.lib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Use this location helper to get location updates wherever possible, but don't request on
 * a locationListener basis. Instead, use a one-time-only request that will
 * stop listening after the first update message.
 */
public class LocationHelper {

	private static final String TAG = "Location";
	
	protected static Location lastGood = null;

	/**
	 * Request a one-time location update. getLocation() can then be used by all further
	 * callers to get the most up to date information.  
	 */
	public static void requestLocationOnce(Context context) {

		final LocationManager locationManager = (LocationManager)	context.getSystemService(Context.LOCATION_SERVICE);

		// Stops listening once the first location arrives
		class MainLocationListener implements LocationListener {

			@Override
			public void onLocationChanged(Location loc) {
				Log.d(TAG, "Got location: " + loc.getLatitude() + "," + loc.getLongitude());
				// The listener unregisters itself on the first fix, so each call yields at most
				// one update.
				locationManager.removeUpdates(this);
				setLocation(loc);
			}

			/**********************************************
			 * UNUSED LISTENER CALLBACKS
			 **********************************************/

			@Override
			public void onProviderDisabled(String provider) {}

			@Override
			public void onProviderEnabled(String provider) {}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}

		};

		LocationListener locationListener = new MainLocationListener();

		try {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		} catch (Exception e) {
			// Only log the failure
			// This can fail if the Network provider is unable to support LocationListeners
			Log.e("Unable to query network location provider: " + e.getLocalizedMessage());
		}	

	}

	/**
	 * Called when the application has determined the user's location, this will store
	 * the Location internally for access from all other activities in this execution of
	 * the app.  
	 */
	public static void setLocation(Location loc) {
		lastGood = loc;
		// The stored fix is stamped with the current time, so later comparisons in getLocation are
		// against when it was stored, not when it was measured.
		lastGood.setTime(System.currentTimeMillis());
	}

	
	/**
	 * Get the user's most-up to date location
	 */
	public static Location getLocation(Context context) {

		Location newLast = null;
		try {
			LocationManager locationManager = (LocationManager)	context.getSystemService(Context.LOCATION_SERVICE);
			newLast = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			Log.e("Unable to get location: " + e.getLocalizedMessage());
		}
		
		if (newLast != null) {
			// The system fix is kept when none was stored yet, or when its timestamp is later.
			if (lastGood == null || newLast.getTime() > lastGood.getTime()) {
				// This newLast is newer than what we had
				setLocation(newLast);
			}
		}

		return lastGood;
	}

	/**
	 * Get the distance from the user's most-up to date location to the passed in location in meters
	 */
	public static Float getDistance(Context context, Location loc2) {
		if (getLocation(context) != null && loc2 != null) {
			return lastGood.distanceTo(loc2);
		}
		return null;
	}
	
	/**
	 * Bearing to the destination location; not computed, always 0
	 */
	public static int getBearing(Context context, Location loc2) {
		return 0;
	}
	
	/**
	 * Convert a distance in meters as would be produced by this helper to a friendly unit.
	 */
	public static String distanceToString(Float distance) {
		if (distance != null && distance != 0) {
			// Distances above 1000 m are rounded to whole kilometers, e.g. 1499 m gives "1km";
			// zero or null gives an empty string.
			if (distance > 1000) {
				// Kilometers
				distance = distance / 1000;
				return Math.round(distance) + "km";
			} else {
				// Meters
				return Math.round(distance) + "m";   
			}
		} else {
			return "";
		}
		
	}
}
