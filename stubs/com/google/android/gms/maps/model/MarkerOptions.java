// Stand-in for Google Maps (com.google.android.gms.maps.model.MarkerOptions), written for this
// project from how it calls the library. Collects what GoogleMap.addMarker needs for a Marker;
// draws no map.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** title. */
    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }

    /** snippet. */
    public MarkerOptions b(String snippet) {
        return this;
    }
}
