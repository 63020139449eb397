// Stand-in for Google Maps (com.google.android.gms.maps.model.CameraPosition), written for this
// project from how it calls the library. Where the stand-in GoogleMap's camera looks; draws no
// map.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
