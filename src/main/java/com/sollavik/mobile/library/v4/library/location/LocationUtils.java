package com.sollavik.mobile.library.v4.library.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Place-name lookups through the platform geocoder.
 */
public class LocationUtils {

    /**
     * @return {latitude, longitude} of the first place matching name, or null when the geocoder
     * finds nothing or is not available
     */
    public static double[] geocode(Context context, Locale locale, String name) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        Geocoder geocoder = locale != null ? new Geocoder(context, locale) : new Geocoder(context);
        try {
            List<Address> found = geocoder.getFromLocationName(name, 1);
            if (found != null && !found.isEmpty() && found.get(0).hasLatitude() && found.get(0).hasLongitude()) {
                return new double[] { found.get(0).getLatitude(), found.get(0).getLongitude() };
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
}
