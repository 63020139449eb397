// Stand-in for Google Maps (com.google.android.gms.maps.model.LatLng), written for this project
// from how it calls the library. An immutable point in degrees; the project reads it both as
// a/b and as latitude/longitude. Equal points are equal (and hash alike) so they can be map keys.
// Draws no map.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double a;
    public final double b;
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.a = latitude;
        this.b = longitude;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }
}
