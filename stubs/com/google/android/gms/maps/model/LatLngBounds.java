// Stand-in for Google Maps (com.google.android.gms.maps.model.LatLngBounds), written for this
// project from how it calls the library. The smallest latitude/longitude box around the included
// points (it does not wrap across the 180th meridian); draws no map.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    private final double south;
    private final double west;
    private final double north;
    private final double east;

    private LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    /** The middle of the box, where CameraUpdateFactory.newLatLngBounds points the camera. */
    public LatLng getCenter() {
        return new LatLng((south + north) / 2, (west + east) / 2);
    }

    public static final class Builder {

        private boolean empty = true;
        private double south;
        private double west;
        private double north;
        private double east;

        public Builder() {
        }

        public Builder include(LatLng point) {
            if (empty) {
                south = north = point.latitude;
                west = east = point.longitude;
                empty = false;
            } else {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        /** Throws IllegalStateException when no point has been included. */
        public LatLngBounds build() {
            if (empty) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(south, west, north, east);
        }
    }
}
