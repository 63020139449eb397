/*
 * Shows a printer's location on a map embedded in the remote printer detail screen, but only when
 * the check made at attach time returns ConnectionResult.SUCCESS. The lifecycle callbacks pass
 * through to the MapView found under fragment_printer_detail_map_container. The GoogleMap arrives
 * later through getMapAsync and is kept in mapView. A location given to showMap before that map
 * exists is parked in pendingLocation and drawn when the ready callback wires the listeners; later
 * locations are drawn at once. Map calls sit in try blocks that print the stack trace instead of
 * propagating.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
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

public class PrinterDetailFragment extends RemotePrinterFragment {

	/**
	 * While false, onMAMCreateView hides the map container and every other map step is skipped.
	 */
	private boolean mapSupported    = false;
	/**
	 * Null until the ready callback runs and again after destroy; showLocation uses this to choose
	 * between drawing now and deferring.
	 */
	private GoogleMap mapView = null;
	private MapView mapContainerView = null;
	private LatLng pendingLocation;

	public PrinterDetailFragment() {
		super();
	}


	@Override
	public void onMAMAttach(Activity activity) {
		super.onMAMAttach(activity);
		// Must run before onMAMCreateView, which reads the flag.
		this.mapSupported = (ConnectionResult.SUCCESS == com.google.android.gms.common.f.a(activity));
	}


	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onMAMCreateView(inflater, container, savedInstanceState);
		if (null != view) {
			if (mapSupported) {
				try {
					MapView mapView = (MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container);
					mapView.a(savedInstanceState);
					// Stays null when the lookup or the call above throws, so onMAMDestroy then
					// skips the container.
					this.mapContainerView = mapView;
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else if (null != (View) view.findViewById(R2.Id.fragment_printer_detail_map_container)) { 
				((View) view.findViewById(R2.Id.fragment_printer_detail_map_container)).setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}


	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);
		
		if (mapSupported) {
			try {
				MapsInitializer.initialize(getActivity());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		
		View view = this.getView();
		if ((null != view) && mapSupported) {
			try {
				((MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container)).getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						// Stored even when null, in which case showLocation keeps deferring into
						// pendingLocation.
						mapView = googleMap; 
						if (null != googleMap) {
							addMapListeners(googleMap);
							configureMapUi(googleMap);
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
		View view = this.getView();
		if ((null != view) && mapSupported) {
			try {
				((MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container)).a();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onMAMPause() {
		super.onMAMPause();
		View view = this.getView();
		if ((null != view) && mapSupported) {
			try {
				((MapView) view.findViewById(R2.Id.fragment_printer_detail_map_container)).b();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onMAMDestroy() {
		super.onMAMDestroy();
		// Cleared first so a later showLocation defers instead of touching the released map.
		this.mapView = null;
		if ((null != this.mapContainerView) && mapSupported) {
			try {
				this.mapContainerView.c();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		this.mapContainerView = null;
	}


	private void addMapListeners(GoogleMap googleMap) {
		try {
			googleMap.a(new GoogleMap.c_2() {
				@Override
				public void a(LatLng LatLng) {
					onMapClick(LatLng);
				}
			});
	
			// Returning true marks the tap as consumed, so only onMapClick handles it.
			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					onMapClick(marker.b());
					return true;
				}
			});
	
			// Draws a location that showLocation parked while the map was not ready, with the same
			// zoom 16 and printer pin as the direct path.
			if (null != this.pendingLocation) {
				googleMap.a(CameraUpdateFactory.newLatLngZoom(this.pendingLocation, 16)); 
				MarkerOptions options = new MarkerOptions();
				options.position(this.pendingLocation);
				options.icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_ios_printer_pin));
				googleMap.addMarker(options);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	
	private void configureMapUi(GoogleMap googleMap) {
		try {
			UiSettings settings = googleMap.b();
			settings.e(false);
			settings.a(false);
			settings.c(false);
			settings.b(false);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void showMap(double[] location) {
		if (null != location) {
			// Nothing is drawn for a null location, or once the fragment is detached or removing,
			// or once its activity is finishing.
			if (!this.isDetached() && !this.isRemoving() && (null != this.getActivity()) && !this.getActivity().isFinishing()) { 
				try {
					showLocation(location);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	
	public void showLocation(double[] location) {
		if (mapSupported) {
			try {
				// location[0] is the latitude and location[1] the longitude, in LatLng constructor
				// order; a shorter array throws an index exception that the catch below prints.
				LatLng latlng = new LatLng(location[0], location[1]);
				if (null != this.mapView) {
					this.mapView.a();
					this.mapView.a(CameraUpdateFactory.newLatLngZoom(latlng, 16));
					MarkerOptions options = new MarkerOptions();
					options.position(latlng);
					options.icon(BitmapDescriptorFactory.fromResource(R2.Drawable2.ic_ios_printer_pin));
					this.mapView.addMarker(options);
				} else {
					// the map is not ready yet; shown once it is
					this.pendingLocation = latlng;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

}
