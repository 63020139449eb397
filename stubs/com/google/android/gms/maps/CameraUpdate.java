// Stand-in for Google Maps (com.google.android.gms.maps), written for this project from how it
// calls the library. A camera change to apply with GoogleMap.a (move) or GoogleMap.b (animate):
// it only holds the point the camera is to look at; draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
