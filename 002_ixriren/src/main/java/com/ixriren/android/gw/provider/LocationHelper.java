/*
 * Gives latitude and longitude from the last known fix, without requesting updates, through a
 * lazily created singleton.
 */
package com.ixriren.android.gw.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position (GPS, then network); 0.0 when none is known or location is not
 * allowed.
 */
public class LocationHelper {

	private static LocationHelper instance;
	private final LocationManager mLocationManager;

	private LocationHelper(Context context) {
		// Uses the application context so the singleton holds no activity.
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context);
		}
		return instance;
	}

	private Location getLocation() {
		// Any exception, such as a SecurityException without location permission, yields null,
		// which the getters turn into 0.0.
		try {
			Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (Exception e) {
			return null;
		}
	}

	public double getLat() {
		Location location = getLocation();
		return location == null ? 0.0 : location.getLatitude();
	}

	/**
	 * Looks the fix up again on each call, so getLat and getLng read separate lookups.
	 */
	public double getLng() {
		Location location = getLocation();
		return location == null ? 0.0 : location.getLongitude();
	}
}
