package com.sollavik.mobile.library.v4.core.location;

import android.location.Location;

/**
 * Rates location fixes for the location tracker.
 */
public class LocationUtils {
    private static final long SIGNIFICANT_AGE_MS = 2 * 60 * 1000;
    private static final float MOVE_THRESHOLD_METERS = 100f;

    /**
     * A fix is better when there is none yet, when it is much newer, or when it is not older and
     * not less accurate, or newer and at most a little less accurate from the same provider.
     */
    public static boolean isBetterLocation(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }

        long timeDelta = location.getTime() - current.getTime();
        if (timeDelta > SIGNIFICANT_AGE_MS) {
            return true;
        }
        if (timeDelta < -SIGNIFICANT_AGE_MS) {
            return false;
        }

        int accuracyDelta = (int) (location.getAccuracy() - current.getAccuracy());
        boolean isNewer = timeDelta > 0;
        boolean sameProvider = location.getProvider() == null
                ? current.getProvider() == null : location.getProvider().equals(current.getProvider());

        if (accuracyDelta < 0) {
            return true;
        }
        if (isNewer && accuracyDelta == 0) {
            return true;
        }
        return isNewer && accuracyDelta <= 200 && sameProvider;
    }

    /**
     * True when there is no reference fix yet or the fix lies farther than the move threshold from
     * it.
     */
    public static boolean isBeyondThreshold(Location location, Location reference) {
        if (location == null) {
            return false;
        }
        return reference == null || location.distanceTo(reference) > MOVE_THRESHOLD_METERS;
    }
}
