/*
 * A started service that keeps the latest location fix stored through GPSUtil for as long as it
 * runs.
 */
package com.velbevan.betterprice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.velbevan.betterprice.util.GPSUtil;

/**
 * Listens to the device's location while ApplicationStatusService keeps it running, and stores
 * each fix with GPSUtil.
 */
public class GPSService extends Service implements LocationListener {

	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only providers enabled at this moment are registered. One switched on later is not
		// picked up, since onProviderEnabled does nothing.
		for (String provider : locationManager.getProviders(true)) {
			// At most one update per second (1000 ms) from each provider, with no minimum
			// distance.
			locationManager.requestLocationUpdates(provider, 1000, 0, this);
		}
	}

	@Override
	public void onDestroy() {
		// One call removes this listener from every provider it was registered with.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	public void onLocationChanged(Location location) {
		// Each fix, from whichever provider, overwrites the one before; the coordinates are stored
		// as strings.
		GPSUtil.setLocationInfo(this, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
