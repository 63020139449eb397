// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptorFactory), written
// for this project from how it calls the library. The stand-in draws no map, so the resource is
// not loaded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
