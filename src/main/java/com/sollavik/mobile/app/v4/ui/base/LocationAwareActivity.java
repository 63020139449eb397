/*
 * Provides location helpers for subclass activities. getGpsStatus checks which providers the user
 * has enabled and, when one is missing, shows a dialog whose positive button opens the system
 * location settings. addLocationListener and removeLocationListener register and unregister one
 * listener on the GPS and network providers. onProviderStatus keeps the latest status reported for
 * each provider in two fields, so each result combines both. getLastLocation reads the cached fix.
 * Only one prompt dialog is kept at a time: each new prompt dismisses the previous one, and onStop
 * dismisses whatever is still open.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.location.LocationTracker;

import java.util.List;

/**
 * This activity provides location services common to all activities.
 */
public abstract class LocationAwareActivity extends MainMenuActivity implements LocationTracker {

    /**
     * Both statuses start as OUT_OF_SERVICE, so onProviderStatus returns TEMPORARILY_UNAVAILABLE
     * until some provider reports AVAILABLE.
     */
    private int gpsStatus = LocationProvider.OUT_OF_SERVICE;
    private int networkStatus = LocationProvider.OUT_OF_SERVICE;
    /**
     * Holds the last dialog built by getGpsStatus; it is replaced on every prompt and is still
     * referenced after the user closes it.
     */
    private AlertDialog locationDialog = null;

    /**
     * Asks the user to enable location providers when they are missing.
     * Returns -1 when a dialog was shown, 0 otherwise.
     */
    @Override
    public int getGpsStatus() {
        int error = 0;
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, so the checks below test whether the
        // user has switched them on, not whether the device has them.
        List<String> providerList = manager.getProviders(true);
        // Cases: neither enabled shows the service request dialog and returns -1; GPS only shows
        // the network prompt and returns -1; network only or both enabled shows nothing and
        // returns 0.
        if (!providerList.contains(LocationManager.GPS_PROVIDER) && !providerList.contains(LocationManager.NETWORK_PROVIDER)) {

            // The old dialog is dismissed before the field is overwritten; otherwise it would stay
            // on screen with no reference left to close it.
            if (null != locationDialog) {
                locationDialog.dismiss();
            }
            // Build the alert dialog to notify user to turn on GPS and network
            // location service.
            locationDialog = new AlertDialog.Builder(this).setMessage(R2.String.title_location_request_service_provider)

                    .setPositiveButton(R2.String.label_location_enable_service, new DialogInterface.OnClickListener() {
                        // The settings screen is started without waiting for a result, so the
                        // value returned by this call does not change; a later call reads the
                        // providers again.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Go to enable location service first.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();

            if (null != locationDialog) {
                locationDialog.show();
            }
            error = -1;
        }
        // GPS Provider is enabled but not Network Provider.
        else if (providerList.contains(LocationManager.GPS_PROVIDER) && !providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            // Same dismiss-before-replace step as the first branch.
            if (null != locationDialog) {
                locationDialog.dismiss();
            }
            locationDialog = new AlertDialog.Builder(this).setMessage(R2.String.label_location_enable_network)
                    .setPositiveButton(R2.String.label_location_enable_service, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Go to enable location service first.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            if (null != locationDialog) {
                locationDialog.show();
            }
            error = -1;
        }

        return error;
    }

    /**
     * Dismisses the location dialog shown by getGpsStatus so that it does not
     * leak the window when the activity stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        // getGpsStatus keeps the reference after showing the dialog, so a prompt still open when
        // the activity stops is closed here.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    /**
     * Returns LocationProvider.AVAILABLE if GPS or network is available,
     * otherwise LocationProvider.TEMPORARILY_UNAVAILABLE.
     */
    @Override
    public int onProviderStatus(String provider, int status, Bundle args) {

        // This is the default result whenever neither stored status is AVAILABLE.
        int retStatus = LocationProvider.TEMPORARILY_UNAVAILABLE;
        // Example: GPS reports AVAILABLE, and later the network reports OUT_OF_SERVICE; gpsStatus
        // still holds AVAILABLE, so the result is AVAILABLE. A provider other than these two
        // changes neither field and only triggers the recheck.
        if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
            this.gpsStatus = status;
        } else if (provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)) {
            this.networkStatus = status;
        }

        if (this.gpsStatus == LocationProvider.AVAILABLE || this.networkStatus == LocationProvider.AVAILABLE) {
            retStatus = LocationProvider.AVAILABLE;
        }

        return retStatus;
    }

    @Override
    public void addLocationListener(LocationListener listener) {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getAllProviders also lists disabled providers, so updates are requested for any provider
        // the device knows about, unlike the enabled-only check in getGpsStatus.
        List<String> providers = locationManager.getAllProviders();

        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // Minimum interval is 1000 ms and minimum distance is 0 m. The same listener is
            // registered on both providers, so it receives fixes from each.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
        }

        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // second, the Network Provider in case GPS is not turned on.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, listener);
        }
    }

    @Override
    public void removeLocationListener(LocationListener listener) {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // removeUpdates unregisters the listener from every provider it was registered on, which
        // undoes both requests made by addLocationListener.
        locationManager.removeUpdates(listener);
    }

    /**
     * Returns the last known location, preferring GPS over Network.
     */
    @Override
    public Location getLastLocation() {
        Location location = null;
        LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The network fix is used only when GPS has no cached fix, whatever the age of either one;
        // the result is null when neither provider has a fix.
        location = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (null == location) {
            location = mgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }
}
