package com.sollavik.mobile.library.v4.util.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Distance checks on map positions.
 */
public class LocationUtils {

    /**
     * @param radiusKm the radius in kilometres
     * @return true when both points are given and lie at most radiusKm apart
     */
    public static boolean isWithinDistance(LatLng center, LatLng point, int radiusKm) {
        if (center == null || point == null) {
            return false;
        }
        float[] meters = new float[1];
        Location.distanceBetween(center.latitude, center.longitude, point.latitude, point.longitude, meters);
        return meters[0] <= radiusKm * 1000f;
    }
}
