// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor), written for this
// project from how it calls the library. Names a marker icon; the stand-in draws no map, so the
// icon is never loaded or shown.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
