/*
 * Shows nearby printers on a Google map: a search region places a location marker and zooms there,
 * each loaded batch of printers becomes a pin tracked in printerMarkers, and when the search ends
 * the camera is fitted to every point gathered in boundsBuilder. The GoogleMap arrives
 * asynchronously, so location and searchRadius are stored even before it exists, and setupMap
 * replays the location marker once the map is ready. Programmatic camera moves set
 * ignoreCameraMove so that the next camera-change callback does not report them as a user move.
 * Tapping a pin passes the printers stored for it on as a list.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailCallback;
import com.sollavik.mobile.library.v4.util.location.LocationUtils;
import com.sollavik.mobile.library.v4.datatype.Organization;
import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NearbyPrinterMapFragment extends NearbyPrinterFragment implements PrinterDetailCallback
{
    /**
     * Collects every point the camera fit must show. It is replaced by a fresh builder whenever
     * the markers are cleared, and LatLngBounds.Builder.build throws IllegalStateException while
     * it holds no point.
     */
    private LatLngBounds.Builder boundsBuilder;
    /**
     * Padding, in pixels, kept between the fitted bounds and the map's edges.
     */
    private int boundsPadding = 100;

    /**
     * Centre of the current search region. It stays null until onSearchRegion runs and is the
     * origin for the radius check in addPrinterMarker.
     */
    private LatLng location;
    /**
     * Null until the map-ready callback fires and again after onMAMDestroy, so every use checks it
     * first.
     */
    private GoogleMap map;
    private Marker locationMarker;
    /**
     * Maps each printer pin to all records sharing its exact position. A later batch at the same
     * LatLng is merged into the existing entry rather than given a new pin.
     */
    private Map<Marker, Set<PONPrinterRecord>> printerMarkers;

    /**
     * Distance passed with location to LocationUtils.isWithinDistance; pins outside it are not
     * drawn.
     */
    private int searchRadius;
    /**
     * Set just before a programmatic camera move and cleared by the next camera-change callback,
     * whether or not that callback was skipped.
     */
    private boolean ignoreCameraMove;
    /**
     * Held so onMAMDestroy can reach the MapView without looking it up in the view, unlike
     * onMAMResume and onMAMPause.
     */
    private MapView mapView;


    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);

        // Both are created before any view exists; setupMap and onSearchRegion later replace or
        // clear them.
        boundsBuilder = new LatLngBounds.Builder();
        printerMarkers = new HashMap<>();
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onMAMCreateView(inflater, container, savedInstanceState);

        // The base class may return no view; then no map is requested and map stays null.
        if (view != null)
        {
            MapView mapView = (MapView) view.findViewById(R2.Id.fragment_nearby_printer_map_container);
            this.mapView = mapView;
            mapView.a(savedInstanceState);
            // The map arrives asynchronously. Until onMapReady runs, onSearchRegion and
            // addPrinterMarker find map null and only record state.
            mapView.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    map = googleMap;
                    setupMap(googleMap);
                }
            });
        }

        return view;
    }

    @Override
    public void onMAMResume()
    {
        super.onMAMResume();

        View view = getView();
        if (view != null)
        {
            // Looked up from the current view rather than from the mapView field, and skipped when
            // either the view or the MapView is missing.
            MapView mapView = (MapView) view.findViewById(R2.Id.fragment_nearby_printer_map_container);
            if (mapView != null)
            {
                mapView.a();
            }
        }
    }

    @Override
    public void onMAMPause()
    {
        super.onMAMPause();

        View view = getView();
        if (view != null)
        {
            MapView mapView = (MapView) view.findViewById(R2.Id.fragment_nearby_printer_map_container);
            if (mapView != null)
            {
                mapView.b();
            }
        }
    }

    @Override
    public void onMAMDestroy()
    {
        // Both references are dropped here, so later calls to onSearchRegion, addPrinterMarker or
        // onSearchFinished see a null map and skip drawing.
        if (this.mapView != null)
        {
            this.mapView.c();
            this.mapView = null;
        }

        map = null;

        super.onMAMDestroy();
    }

    @Override
    protected PrinterDetailCallback getPrinterLoader()
    {
        // This fragment itself serves as the PrinterDetailCallback the base class asks for.
        return this;
    }

    @Override
    protected boolean allowsSearch()
    {
        // Answers false, so the base class treats this map screen as having no search of its own.
        return false;
    }

    /**
     * Runs once the map is ready. It wires the listeners, replays the stored location as a marker
     * at zoom 16, and then empties printerMarkers and boundsBuilder so earlier pins are not
     * tracked against the new map.
     */
    private void setupMap(GoogleMap googleMap)
    {
        // Configure map UI controls
        UiSettings settings = googleMap.getUiSettings();
        settings.d(false);
        settings.c(true);
        settings.a(true);

        // Prepare MapsInitializer
        try
        {
            // Any failure is only printed, and setup continues with the listeners.
            MapsInitializer.initialize(getActivity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Set up listeners
        googleMap.a(new GoogleMap.c_2()
        {
            @Override
            public void a(LatLng latLng)
            {
                onLatLngReceived(latLng);
            }
        });

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition cameraPosition)
            {
                // A skipped callback still falls through to the reset below, so one flagged move
                // suppresses only the next callback.
                if (!ignoreCameraMove)
                {
                    if (cameraPosition != null)
                    {
                        LatLng location = cameraPosition.target;
                        if (locationMarker != null)
                        {
                            // The flag decides only the first argument; the camera target is
                            // passed as the location either way.
                            float prevLatDiff = (float) Math.abs(locationMarker.getPosition().a - location.a);
                            float prevLngDiff = (float) Math.abs(locationMarker.getPosition().b - location.b);

                            boolean useMarkerLocation;

                            // The camera is still close to the location marker
                            if (prevLatDiff <= 0.06f && prevLngDiff <= 0.06f)
                            {
                                useMarkerLocation = true;
                            }
                            else
                            {
                                // The camera has moved away from the location marker
                                useMarkerLocation = false;
                            }

                            onLocationResult(useMarkerLocation, location);
                        }
                        else
                        {
                            // No location marker has been placed yet
                            onLocationResult(false, location);
                        }
                    }
                }
                ignoreCameraMove = false;
            }
        });

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                Set<PONPrinterRecord> printers = printerMarkers.get(marker);
                if (printers != null)
                {
                    // Only pins tracked in printerMarkers respond; the location marker has no
                    // entry and is ignored.
                    List<PONPrinterRecord> printersList = new ArrayList<>();
                    printersList.addAll(printers);

                    onPrintersReceived(printersList);
                }

                // Returning false lets the map carry out its default marker-click behaviour as
                // well.
                return false;
            }
        });

        googleMap.a(new GoogleMap.b_2()
        {
            @Override
            public void a(Marker marker)
            {
                // The second marker listener hands the same records, again as a fresh list, to
                // sendPrintersToActivity instead of onPrintersReceived.
                Set<PONPrinterRecord> printers = printerMarkers.get(marker);
                if (printers != null)
                {
                    List<PONPrinterRecord> printersList = new ArrayList<>();
                    printersList.addAll(printers);

                    sendPrintersToActivity(printersList);
                }
            }
        });

        // Add initial marker
        if (locationMarker != null)
        {
            // Remove old marker
            locationMarker.a();
        }
        // Replays a location stored by an onSearchRegion call that arrived before the map existed,
        // at zoom 16 rather than the 14 used there.
        if (location != null)
        {
            // Move camera to location
            float zoomLevel = 16.0f;
            googleMap.a(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));

            // Flag the camera move as ignored
            ignoreCameraMove = true;

            // Place marker
            locationMarker = googleMap.addMarker(new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_action_place)));
        }

        // Reset vars
        printerMarkers.clear();
        // The bounds are reset after the replayed marker is placed, so, unlike in onSearchRegion,
        // the replayed location is not part of the later camera fit.
        boundsBuilder = new LatLngBounds.Builder();
    }

    /**
     * Records the region even when there is no map, so setupMap can replay it later. With a map,
     * it moves the location marker and the camera to the region and adds the point to the bounds.
     * coordinate must hold at least two values, read as latitude then longitude.
     */
    @Override
    public void onSearchRegion(double[] coordinate, int searchRadius, boolean useFirstLocation, boolean solidMarker)
    {
        location = new LatLng(coordinate[0], coordinate[1]);
        this.searchRadius = searchRadius;

        GoogleMap map = this.map;
        try
        {
            if (map != null)
            {
                // Only a search flagged useFirstLocation starts from an empty map. Otherwise
                // earlier printer pins and bounds are kept and the new centre is added to them.
                if (useFirstLocation)
                {
                    // Clear the map and the printer markers
                    this.map.a();
                    printerMarkers.clear();
                    boundsBuilder = new LatLngBounds.Builder();
                }

                // Remove old marker
                if (locationMarker != null)
                {
                    locationMarker.a();
                }

                // Move camera to location
                float zoomLevel = 14.0f;
                this.map.a(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));

                // Flag the camera move as ignored
                ignoreCameraMove = true;

                // solidMarker only selects the icon; both branches add the centre to the bounds.
                if (solidMarker)
                {
                    // Place marker
                    locationMarker = this.map.addMarker(new MarkerOptions()
                                    .position(location)
                                    .icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_action_place)));

                    boundsBuilder.include(location);
                }
                else
                {
                    // Place marker
                    locationMarker = this.map.addMarker(new MarkerOptions()
                                    .position(location)
                                    .icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_transparent_pin)));

                    boundsBuilder.include(location);
                }
            }
        }
        catch (RuntimeException ire)
        {
            ire.printStackTrace();
        }
    }

    /**
     * Turns one batch of printers at one address into a pin. The title comes from the single
     * printer's organization or model, or from a count when there are several, and a batch whose
     * position matches an existing pin is merged into that pin instead.
     */
    @Override
    public void onPrintersLoaded(Set<PONPrinterRecord> printers, PrinterAddress address)
    {
        // Null or empty batches, and batches without an address, are ignored entirely.
        if (printers != null && !printers.isEmpty() && address != null)
        {
            String title, snippet;

            if (printers.size() == 1)
            {
                // With exactly one record, the set's only element is taken through an array copy.
                PONPrinterRecord record = printers.toArray(new PONPrinterRecord[1])[0];
                PONPrinter printer = record.printer;
                Organization organization = printer.getOrganization();
                if (organization != null)
                {
                    String name = organization.getName();
                    if (name == null || name.isEmpty())
                    {
                        // For example, title "Acme" with an empty location gives "Acme ", which
                        // the trim reduces to "Acme".
                        name = organization.getTitle() + " " + organization.getLocation();
                    }

                    title = name.trim();
                    snippet = organization.getDescription();

                    // When the name is blank, the description moves into the title and the snippet
                    // is left empty.
                    if (title.isEmpty())
                    {
                        title = snippet;
                        snippet = "";
                    }
                }
                else
                {
                    // Without an organization, the model and manufacturer attributes stand in for
                    // the title and snippet.
                    title = printer.getAttribute("key_info_model");
                    snippet = printer.getAttribute("key_info_manufacturer");
                }
            }
            else
            {
                // Several printers get a count title formatted with the device locale, and no
                // snippet.
                title = String.format(getResources().getConfiguration().locale,
                                getString(R2.String.LABEL_PRINTERSFOUND), printers.size());
                snippet = "";
            }

            // Latitude and longitude are joined as "lat,lon" and parsed back; the pin is skipped
            // when the first parsed value comes back as 999999.
            double[] latLon = PrinterAddress.parseLatLon(address.latitude + "," + address.longitude);
            if (latLon[0] != 999999)
            {
                // Ensure a similar marker does not exist
                LatLng latLng = new LatLng(latLon[0], latLon[1]);
                Marker existingMarker = null;

                boolean showMarker = true;
                // Positions are matched with LatLng.equals, so only an exact match merges; a pin a
                // tiny distance away still gets its own marker.
                for (Marker key : printerMarkers.keySet())
                {
                    if (key.getPosition().equals(latLng))
                    {
                        showMarker = false;
                        existingMarker = key;
                        break;
                    }
                }

                if (showMarker)
                {
                    // Place marker
                    Marker marker = addPrinterMarker(latLng, title, snippet);
                    // A null marker means the point was outside searchRadius, the map was missing,
                    // or adding the marker failed. In that case the batch is not tracked and the
                    // bounds are not extended.
                    if (marker != null)
                    {
                        printerMarkers.put(marker, printers);

                        boundsBuilder.include(latLng);
                    }
                    if (map != null)
                    {
                        // The camera is refitted after every new pin. If the builder still has no
                        // point, build throws, the catch skips the move, and the ignore flag stays
                        // unset.
                        try
                        {
                            LatLngBounds bounds = boundsBuilder.build();
                            map.b(CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding));

                            // Flag the camera move as ignored
                            ignoreCameraMove = true;
                        }
                        catch (RuntimeException iae)
                        {
                            // No bounds specified
                        }
                    }
                }
                else
                {
                    // The batch is added to the set already stored for that pin. For example, two
                    // records there plus one new one give a set of 3 and a title built from 3.
                    Set<PONPrinterRecord> markerPrinters = printerMarkers.get(existingMarker);
                    markerPrinters.addAll(printers);
                    printerMarkers.put(existingMarker, markerPrinters);

                    title = String.format(getResources().getConfiguration().locale,
                            getString(R2.String.LABEL_PRINTERSFOUND), markerPrinters.size());
                    existingMarker.a(title);
                    existingMarker.b("");
                }
            }
        }
    }

    /**
     * Draws a printer pin only when latLng is within searchRadius of location and the map exists.
     * It returns null otherwise, or when adding the marker throws, and callers treat null as no
     * pin.
     */
    private Marker addPrinterMarker(LatLng latLng, String title, String desc)
    {
        boolean withinDistance = LocationUtils.isWithinDistance(location, latLng, searchRadius);
        if (withinDistance)
        {
            GoogleMap map = this.map;
            if (map != null)
            {
                try
                {
                    return map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_ios_printer_pin))
                            .a(title)
                            .b(desc));
                }
                catch (RuntimeException ire)
                {
                    ire.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public void onSearchFinished()
    {
        // Update map bounds, if bounds have been created
        if (map != null && boundsBuilder != null)
        {
            try
            {
                // Fits the camera to every point gathered since the last reset, including region
                // centres and tracked pins.
                LatLngBounds bounds = boundsBuilder.build();
                map.b(CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding));

                // Flag the camera move as ignored
                ignoreCameraMove = true;
            }
            catch (IllegalStateException exception)
            {
                // No location has been specified
                exception.printStackTrace();
            }
        }
    }

}
