/*
 * Abstract list fragment that ties the user's location to a printer search. The hosting activity
 * supplies location updates and provider status, and each fix is stored in the shared location
 * tracker and may recenter the map through the subclass. A center mode decides whether fixes move
 * the search: only self-centered mode recenters, while typing a keyword or pressing "search here"
 * switches mode and clears the list and the shared geo search results. Updates are registered in
 * onMAMStart when fine location is granted and removed in onMAMStop, and onMAMResume replays the
 * last known location. A status code picks the location icon in the options menu, and the map
 * buttons appear only while the list is hidden.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailCallback;
import com.sollavik.mobile.library.v4.location2.LocationTracker;
import com.sollavik.mobile.library.v4.e.printers.GeoSearchStrategy;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;

/**
 *         A <code>Fragment</code> that displays a list of printers nearest a user's location and
 *         updates the list of printers accordingly. This class also performs the actual location checking and serves as
 *         the delegate for any subclasses that need to know their location.
 */
@SuppressWarnings("WeakerAccess")
public abstract class LocationPrinterFragment extends AbstractPrinterListFragment implements LocationListener {

    /**
     * The Enum CenterMode.
     */
    protected enum CenterMode {

        /** centered on where we are. */
        selfCentered,

        /** centered on the last search phrase. */
        keywordCentered,

        /** centered on the previous search location. */
        locationCentered
    }

    // The location delegate
    private com.sollavik.mobile.library.v4.location.LocationTracker delegate;

    // What the search is centered on
    private CenterMode centerMode = CenterMode.selfCentered;
    /**
     * Location state code read by the options menu: 1 after creation, 3 once a fix arrives,
     * otherwise whatever the delegate returns for a provider status; 3 shows the found icon, 2 the
     * searching icon, and any other value the off icon.
     */
    private int locationStatus;
    /**
     * True once a fix has centered the map since the activity was created, so the first fix
     * centers the map even when the tracker does not report a first hit.
     */
    private boolean hasCentered;

    /**
     * The On search here button click listener.
     */
    private View.OnClickListener searchHereListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            hideSearchHereButton();

            // Setting the mode first empties the keyword text, resets the list and clears the
            // shared geo results, so searchHere starts from an empty result set.
            setCenterMode(CenterMode.locationCentered);
            searchHere();
        }
    };

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Starts with a code that maps to the location-off icon until a fix or a provider status
        // arrives.
        locationStatus = 1;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);

        // The delegate is used without null checks in start, stop, resume and status handling, so
        // a host activity of any other type fails here, at attach time.
        if (activity instanceof com.sollavik.mobile.library.v4.location.LocationTracker) {
            delegate = (com.sollavik.mobile.library.v4.location.LocationTracker) activity;
        }
        else {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }

    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        View view = getView();
        // Reset on each activity creation so that the next fix in self-centered mode centers the
        // map again.
        hasCentered = false;

        if (view != null) {
            // The List Toggle button
            ImageView imageButton =
                (ImageView) view.findViewById(R.id.fragment_location_printer_list_imagebutton);
            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleListVisibility();
                }
            });

            // The Home Button
            imageButton = (ImageView) view.findViewById(R.id.fragment_location_printer_home_imagebutton);

            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Pressing home returns to self-centered mode, which also clears the keyword
                    // and the results, and then centers the map on the current fix with animation.
                    setCenterMode(CenterMode.selfCentered);
                    centerMap(true);
                }
            });

            // The search button
            Button searchButton =
                (Button) view.findViewById(R.id.fragment_location_printer_search_here_button);
            searchButton.setOnClickListener(searchHereListener);

            // The search edit text
            final EditText keywordEdit =
                (EditText) view.findViewById(R.id.fragment_location_printer_keyword_edit);
            keywordEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This method does nothing and is a no-op.
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Any edit, including the programmatic clear in setCenterMode, switches to
                    // keyword-centered mode, so later fixes stop recentering the map.
                    setCenterMode(CenterMode.keywordCentered);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The cursor is shown again after edits because it is hidden after a search
                    // and when the list is toggled.
                    keywordEdit.setCursorVisible(true);
                }
            });
            keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    boolean handled = false;

                    if (view != null) {
                        CharSequence keyword = view.getText();
                        // Only the keyboard's search action starts a search; any other action
                        // returns false and keeps its default handling.
                        if ((keyword != null) && (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                            searchByKeyword(keyword.toString());

                            // Hide the keyboard
                            InputMethodManager imm =
                                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                            // Turn off the cursor
                            view.setCursorVisible(false);

                            // Returning true consumes the action so the editor does not also run
                            // its default behaviour.
                            handled = true;
                        }
                    }
                    return handled;
                }
            });

            // Have the touch listener catch when we click into the
            // box
            keywordEdit.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    ((EditText) view).setCursorVisible(true);

                    // A touch release is reported as a click so that performClick handling and
                    // accessibility services still see it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.performClick();

                    }

                    // Returning false lets the EditText handle the touch itself, so focus and the
                    // soft keyboard work as usual.
                    return false;
                }
            });
        }
    }

    @Override
    public void onMAMStart() {
        super.onMAMStart();

        // Without fine location permission no listener is registered; the keyword field only loses
        // focus, and keyword search remains usable.
        if (!hasLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // We weren't given permission to access user location.
            clearKeywordFocus();

        }
        else {
            startLocationUpdates();
        }
    }

    /**
     * Checks whether the app has permission to access the user's location.
     *
     * @param permission
     *            the permission to check
     * @return true, if successful
     */
    private boolean hasLocationPermission(String permission) {
        boolean hasPermission =
            (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
        return hasPermission;
    }

    /**
     * Registers this fragment with the host activity for location and provider callbacks, which
     * onMAMStop removes again.
     */
    private void startLocationUpdates() {
        // Register ourselves to get the user's
        // Location
        delegate.addLocationListener(this);

        clearKeywordFocus();
    }

    /**
     * Cancels focus for the keyword text.
     */
    private void clearKeywordFocus() {
        View view = getView();

        if (view != null) {
            EditText historyText =
                (EditText) view.findViewById(R.id.fragment_location_printer_keyword_edit);

            historyText.clearFocus();
        }
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();

        // Stays 0 when permission is missing, so the last known location is still requested below;
        // any exception from that lookup is logged and treated as no location.
        int gpsStatus = 0;

        if (hasLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Ask for the GPS status
            gpsStatus = delegate.getGpsStatus();
        }

        if (gpsStatus == 0) {
            // get last location
            Location lastLocation = null;

            try {
                lastLocation = delegate.getLastLocation();
            }
            catch (Exception ex) {
                Log.d("Location", "Last known location unknown");
            }

            // Replaying the cached fix through onLocationChanged updates the tracker, the menu
            // icon and, in self-centered mode, the map without waiting for a new fix.
            if (lastLocation != null) {
                // Fake a location change
                onLocationChanged(lastLocation);
            }
        }
    }

    @Override
    public void onMAMStop() {
        super.onMAMStop();
        // Paired with the registration in startLocationUpdates, so no location callbacks reach the
        // fragment while it is stopped.
        delegate.removeLocationListener(this);
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onMAMCreateOptionsMenu(menu, menuInflater);

        MenuItem locationItem = menu.findItem(R.id.action_sollavik_printer_location);

        if (locationItem != null) {
            if (locationStatus == 3) {
                locationItem.setIcon(R.drawable.ic_action_location_found);
            }
            else if (locationStatus == 2) {
                locationItem.setIcon(R.drawable.ic_action_location_searching);
            }
            else {
                locationItem.setIcon(R.drawable.ic_action_location_off);
            }
        }
    }

    /*
     * @see android.location.LocationListener#onLocationChanged(android.location. Location)
     */
    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive while the fragment is being removed or is detached are ignored,
        // leaving the status code and the tracker unchanged.
        if (isRemoving() || isDetached()) {
            return;
        }

        // A location has been found
        locationStatus = 3;

        Activity activity = getActivity();

        if (activity != null) {
            // Rebuilds the options menu so that onMAMCreateOptionsMenu picks the found icon.
            activity.invalidateOptionsMenu();
        }

        boolean firstHit =
            LocationTracker.getInstance().updateLocation(location);
        // The map animates when no geo search is set, or when the tracker reports this fix as a
        // first hit.
        boolean derived = !GeoSearchStrategy.getInstance().isGeoSearch() || firstHit;

        // Keyword-centered and location-centered modes never recenter here; in self-centered mode,
        // for example, a second fix with firstHit false after the map has been centered leaves the
        // map unchanged.
        if ((centerMode == CenterMode.selfCentered) && (firstHit || !hasCentered)) {

            centerMap(derived);
            hasCentered = true;
        }

        // Now that the status is 3, showHomeButton reveals the button if the list is hidden.
        showHomeButton();
    }

    /*
     * @see android.location.LocationListener#onProviderDisabled(java.lang.String )
     */
    @Override
    public void onProviderDisabled(String provider) {
        // Passed to onStatusChanged with the out-of-service constant, so the delegate decides the
        // resulting code.
        onStatusChanged(provider, LocationProvider.OUT_OF_SERVICE, null);
    }

    /*
     * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
     */
    @Override
    public void onProviderEnabled(String provider) {
        // Passed to onStatusChanged with the available constant, so the delegate decides the
        // resulting code.
        onStatusChanged(provider, LocationProvider.AVAILABLE, null);
    }

    /*
     * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        int result = delegate.onProviderStatus(provider, status, extras);

        // A searching status does not replace a found location
        boolean okay = (result != 2) ||
            (locationStatus != 3);

        // For example, with 3 already stored, a delegate result of 2 is dropped and the found icon
        // stays, while a result of 1 or any other value replaces it.
        if (okay) {
            locationStatus = result;

            Activity activity = getActivity();

            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    @Override
    PrinterSearch getPrinterSource() {
        return GeoSearchStrategy.getInstance();
    }

    @Override
    protected void loadData() {
        final GeoSearchStrategy geoState = GeoSearchStrategy.getInstance();
        // While a geo search is running, the mode is set directly rather than through
        // setCenterMode, so fixes stop recentering the map and the keyword text and results are
        // kept.
        boolean geoSearch = geoState.isRunning();

        if (geoSearch) {
            centerMode = CenterMode.keywordCentered;
        }

        // If we have no data yet, then get some
        if (getListAdapter().isEmpty() && geoSearch) {

            // A new search runs only when the list is empty and a geo search is running, and it
            // passes the language string taken from resources.
            String userLanguage = getString(R.string.USER_LANG);
            geoState.executeSearch(getActivity(), this, userLanguage);
        }
    }

    @Override
    protected void releaseResources() {
        // Clears both the shared geo search results and the tracker's stored location.
        GeoSearchStrategy.getInstance().clearAll();

        LocationTracker.getInstance().clearLocation();
    }

    @Override
    public void onProgress(int type, int stage, int progress, String message) {
        super.onProgress(type, stage, progress, message);

        // The button helpers can throw IllegalStateException once the view or list is gone; it is
        // swallowed so that a progress update never fails.
        try {
            // On any progress, the list button appears if the list is hidden, and the search-here
            // button is hidden.
            showListButton();
            hideSearchHereButton();
        }
        catch (IllegalStateException ex) {
            // Activity might have been detached
        }
    }

    @Override
    protected boolean canRefresh() {
        return false;
    }

    /**
     * Sets the mode, then for every mode but keyword-centered empties the keyword field; in all
     * cases it resets the list view and clears the shared geo results.
     */
    private void setCenterMode(CenterMode mode) {
        this.centerMode = mode;

        View view = getView();

        if (view != null) {
            EditText historyText =
                (EditText) view.findViewById(R.id.fragment_location_printer_keyword_edit);

            // Keyword-centered mode keeps the typed text, and the null check covers layouts
            // without the field.
            if ((centerMode != CenterMode.keywordCentered) && (historyText != null)) {
                historyText.setText("");
                // Clearing the text fires the keyword watcher, so the requested mode is set again.
                this.centerMode = mode;
            }
        }

        // Runs even when the view is gone, so results are cleared on every mode change.
        resetListView();
        GeoSearchStrategy.getInstance().clearAll();
    }

    /**
     * Show home button.
     */
    protected void showHomeButton() {

        try {
            View view = getView();
            View listView = getListView();

            // The home button appears only with a found location (status 3) and the list hidden,
            // which is when the map is showing.
            if ((locationStatus == 3) && (view != null) && (listView != null) &&
                (listView.getVisibility() == View.INVISIBLE)) {

                View imageButton =
                    view.findViewById(R.id.fragment_location_printer_home_imagebutton);
                imageButton.setVisibility(View.VISIBLE);
            }
        }
        catch (IllegalStateException ex) {
            // Activity may have been detached
        }
    }

    /**
     * Show list button.
     */
    protected void showListButton() {

        try {
            View view = getView();
            View listView = getListView();

            // Same rule as the home button, but with no need for a found location.
            if ((view != null) && (listView != null) && (listView.getVisibility() == View.INVISIBLE)) {

                View imageButton =
                    view.findViewById(R.id.fragment_location_printer_list_imagebutton);
                imageButton.setVisibility(View.VISIBLE);
            }
        }
        catch (IllegalStateException ex) {
            // Activity may have been detached
        }
    }

    /**
     * Hide search button.
     */
    protected void hideSearchHereButton() {
        View view = this.getView();

        // Only a missing view is guarded here, without the IllegalStateException handling of the
        // show methods.
        if (view != null) {
            View cancelButton = view.findViewById(R.id.fragment_location_printer_search_here_button);

            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show button.
     */
    protected void showSearchHereButton() {

        try {
            View view = this.getView();
            View listView = getListView();

            if ((view != null) && (listView != null) && (listView.getVisibility() == View.INVISIBLE)) {

                Button button = (Button) view.findViewById(R.id.fragment_location_printer_search_here_button);

                // The label and the click listener are applied again each time the button is
                // shown.
                button.setText(R.string.LABEL_SEARCHHERE);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(searchHereListener);
            }
        }
        catch (IllegalStateException ex) {
            // Activity may have been detached
        }
    }

    /**
     * Hide keyword cursor.
     */
    protected void hideKeywordCursor() {
        View view = this.getView();

        if (view == null || this.isRemoving() || this.isDetached()) {
            // The keyword cursor cannot be hidden
            // because the search segment is detached
            // Or we are in the midst of removing ourselves
            return;
        }

        EditText keywordText =
            (EditText) view.findViewById(R.id.fragment_location_printer_keyword_edit);

        if (keywordText != null) {
            // Hide the cursor
            keywordText.setCursorVisible(false);
        }
    }

    /**
     * Search by keyword.
     *
     * @param keyword
     *            the keyword
     */
    protected abstract void searchByKeyword(String keyword);

    /**
     * Center map.
     *
     * @param animate
     *            the animate
     */
    protected abstract void centerMap(boolean animate);

    /**
     * Search here.
     */
    protected abstract void searchHere();

    /**
     * Reset list view.
     */
    abstract void resetListView();

    /**
     * Toggle list view.
     */
    abstract void toggleListVisibility();

    /**
     * Gets the printer loader.
     *
     * @return the printer loader
     */
    protected abstract PrinterDetailCallback getPrinterLoader();

}
