/*
 * Abstracts a location source: callers register LocationListeners, read the last Location, forward
 * provider status changes and query an integer GPS status.
 */
package com.sollavik.mobile.library.v4.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public interface LocationTracker
{
	void addLocationListener(LocationListener locationListener);

	void removeLocationListener(LocationListener locationListener);
	
	Location getLastLocation();
	
	int onProviderStatus(String provider, int status, Bundle extras);

	int getGpsStatus();
}
