/*
 * Shows the printer's location on an embedded map. The MapView is found in the inflated layout and
 * driven from the fragment lifecycle callbacks, while the map itself arrives asynchronously; a
 * location asked for before then waits in pendingLocation and is drawn when onMapReady sets the
 * map up. Each step catches and logs NullPointerException or RuntimeException, so a missing map
 * view or a map failure is logged rather than thrown.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sollavik.mobile.app.v4.R2;

public class PrinterDetailMapFragment extends PrinterDetailBaseFragment {
    /**
     * Set in onMapReady and cleared in onMAMDestroy; while null, showLocation only stores the
     * point.
     */
    private GoogleMap googleMap;
    /**
     * Drawn by configureMapListeners when the map arrives; it is not cleared afterwards.
     */
    private LatLng pendingLocation;
    /**
     * Kept from onMAMCreateView for onMAMDestroy; resume and pause look the view up again instead.
     */
    private MapView mapView;

    /**
     * Lets the base class inflate the layout, then finds the map container and hands it
     * savedInstanceState. A layout without the container gives a null view, and the
     * NullPointerException is caught and logged.
     */
    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onMAMCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            try {
                mapView = (MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container);
                mapView.a(savedInstanceState);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        try {
            // A failure here is logged and the map request below still goes ahead.
            MapsInitializer.initialize(getActivity());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        final View view = getView();
        if (view != null) {
            try {
                MapView mapView = (MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container);
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        // Stored before the null check, so a null map leaves googleMap null and
                        // later locations keep waiting in pendingLocation.
                        googleMap = map;

                        if (googleMap != null) {
                            configureMapListeners(map);
                            configureMapUi(map);
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();

        View view = getView();
        if (view != null) {
            try {
                // Looked up from the current view rather than the field; a missing container is
                // logged.
                MapView mapView = (MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container);
                mapView.a();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMAMPause() {
        super.onMAMPause();

        View view = getView();
        if (view != null) {
            try {
                // As in onMAMResume, the view is found again and a missing container is logged.
                MapView mapView = (MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container);
                mapView.b();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        // Cleared first, so later showLocation calls only store the point instead of drawing.
        googleMap = null;
        if (mapView != null) {
            try {
                mapView.c();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            mapView = null;
        }
    }

    @Override
    protected void showMap(double[] another) {
        // Draws only while attached, not being removed, and with an existing, non-finishing
        // activity; any exception while drawing is logged.
        if (another != null && !isDetached() && !isRemoving()
                && getActivity() != null && !getActivity().isFinishing()) {
            try {
                showLocation(another);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends both map taps and marker taps to onMapClick, the latter with a LatLng taken from the
     * marker; returning true marks the marker click as consumed. Then draws any pending location
     * at zoom 16 with the printer pin.
     */
    private void configureMapListeners(final GoogleMap map) {
        try {
            map.a(new GoogleMap.c_2() {
                @Override
                public void a(final LatLng latLng) {
                    onMapClick(latLng);
                }
            });

            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    onMapClick(marker.b());
                    return true;
                }
            });

            if (pendingLocation != null) {
                map.a(CameraUpdateFactory.newLatLngZoom(pendingLocation, 16));
                MarkerOptions markerOptions = new MarkerOptions().position(pendingLocation)
                        .icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_ios_printer_pin));
                map.addMarker(markerOptions);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {latitude, longitude}; a shorter array throws and is logged. With a ready map the
     * camera moves to zoom 16 and a printer pin is added; otherwise the point waits for
     * onMapReady.
     */
    public void showLocation(double[] latlng) {
        try {
            LatLng location = new LatLng(latlng[0], latlng[1]);

            if (googleMap != null) {
                googleMap.a();
                googleMap.a(CameraUpdateFactory.newLatLngZoom(location, 16));
                MarkerOptions markerOptions = new MarkerOptions().position(location)
                        .icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_ios_printer_pin));
                googleMap.addMarker(markerOptions);
            } else {
                pendingLocation = location;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes false to four UiSettings calls on the ready map; a runtime failure is logged.
     */
    public void configureMapUi(final GoogleMap map) {
        try {
            UiSettings settings = map.b();

            settings.e(false);
            settings.a(false);
            settings.c(false);
            settings.b(false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
