// Stand-in for Google Maps (com.google.android.gms.maps.GoogleMap), written for this project from
// how it calls the library. It draws no map: it keeps the markers and the camera position in
// memory and calls the project's camera listener the way a map would. Camera changes are reported to
// the OnCameraChangeListener on the main thread after the move, as a map reports them once the
// new frame is shown.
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

    private OnCameraChangeListener cameraChangeListener;
    private CameraPosition camera;

    GoogleMap() {
    }

    /** setOnMapClickListener: a map that draws nothing takes no taps. */
    public void a(c_2 listener) {
    }

    /** setOnInfoWindowClickListener: no taps, as above. */
    public void a(b_2 listener) {
    }

    /** No taps, as above. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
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
