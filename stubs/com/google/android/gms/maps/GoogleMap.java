// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap), written for this project from
// how it calls the library. It draws no map: it keeps the markers and the camera position in
// memory and calls the project's listeners the way a map would. Camera changes are reported to
// the OnCameraChangeListener on the main thread after the move, as a map reports them once the
// new frame is shown. clickMap, clickMarker and clickInfoWindow stand for a user's taps.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    /** Map click listener (OnMapClickListener). */
    public interface c_2 {
        void a(LatLng latLng);
    }

    /** Info window click listener (OnInfoWindowClickListener). */
    public interface b_2 {
        void a(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private c_2 mapClickListener;
    private b_2 infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private CameraPosition camera;

    GoogleMap() {
    }

    /** setOnMapClickListener. */
    public void a(c_2 listener) {
        mapClickListener = listener;
    }

    /** setOnInfoWindowClickListener. */
    public void a(b_2 listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** moveCamera. */
    public void a(CameraUpdate update) {
        applyCamera(update);
    }

    /** animateCamera; there is no animation, the camera ends where a move would put it. */
    public void b(CameraUpdate update) {
        applyCamera(update);
    }

    /** clear: removes every marker. */
    public void a() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** getUiSettings. */
    public UiSettings b() {
        return uiSettings;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** A user's tap on the map at the given point. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.a(point);
        }
    }

    /** A user's tap on a marker; returns what the listener returned (false when there is none). */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A user's tap on a marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.a(marker);
        }
    }

    private void applyCamera(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        final CameraPosition position = new CameraPosition(update.target);
        camera = position;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                }
            }
        });
    }
}
