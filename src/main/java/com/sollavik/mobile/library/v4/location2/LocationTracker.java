/*
 * Tracks the device location in one shared instance by keeping two fixes: the latest fix judged
 * better than the one before it, and the fix last accepted past a threshold. It also starts a
 * locale lookup task, one at a time, for a country together with a postal code or city-state.
 */
package com.sollavik.mobile.library.v4.location2;

import android.content.Context;
import android.location.Location;

import com.sollavik.mobile.library.v4.core.location.LocationUtils;
import com.sollavik.mobile.library.v4.events.printers.PriceListCallback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.metrics.LocaleMetricsTask;

import java.util.Locale;

public class LocationTracker extends TaskManager {
    private static LocationTracker instance;

    private transient Location lastLocation;
    private transient Location bestLocation;

    private transient String label;

    protected LocationTracker() {
        lastLocation = null;
        bestLocation = null;
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }

        return instance;
    }

    /**
     * A new fix must first beat lastLocation according to LocationUtils.isBetterLocation. Only
     * then is it compared with bestLocation, which it replaces only when isBeyondThreshold agrees.
     * Returns true only when bestLocation changed.
     */
    public boolean updateLocation(Location location) {
        boolean updated = false;

        // if location is better than the cached value, store it for tracking
        if (LocationUtils.isBetterLocation(location, lastLocation)) {
            lastLocation = location;

            if (LocationUtils.isBeyondThreshold(lastLocation, bestLocation)) {
                bestLocation = lastLocation;

                updated = true;
            }
        }

        return updated;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public Location getBestLocation() {
        return bestLocation;
    }

    /**
     * Clears both fixes, so the next update is compared against null values.
     */
    public void clearLocation() {
        lastLocation = null;
        bestLocation = null;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Starts a LocaleMetricsTask for the given country, using the postal code or city-state as
     * input. Returns false when one is already running.
     */
    public boolean startLookup(Context context, PriceListCallback callback, Locale country, String pcodeOrCityState) {
        String taskName = LocaleMetricsTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            LocaleMetricsTask task = new LocaleMetricsTask(context, this, callback, taskName, country);

            task.execute(pcodeOrCityState);

            registerTask(taskName, task);
        }

        return didStart;
    }

}
