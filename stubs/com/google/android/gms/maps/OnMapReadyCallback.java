// Stand-in for Google Maps (com.google.android.gms.maps), written for this project from how it
// calls the library. Receives the in-memory GoogleMap from MapView.getMapAsync; draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
