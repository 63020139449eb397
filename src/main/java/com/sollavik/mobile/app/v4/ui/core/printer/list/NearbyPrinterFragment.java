package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;
import com.sollavik.mobile.app.v4.ui.core.printer.actions.PrinterDetailCallback;
import com.sollavik.mobile.app.v4.ui.core.printer.adapter.PrinterInfoAdapter;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.events.printers.PriceListCallback;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.location2.LocationTracker;
import com.sollavik.mobile.library.v4.e.printers.GeoSearchStrategy;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *         A <code>Fragment</code> that displays a list of printers nearest the user's location.
 */
@SuppressWarnings("WeakerAccess")
public abstract class NearbyPrinterFragment extends LocationPrinterFragment {

    // Used to build a specific search
    private String lastGeoLocation = "";
    /**
     * Page counter for the current search. It is 0 before any search, each new search resets it to
     * 1, each footer click increments it, and getPageLimit() reports it.
     */
    private int pageNumber;

    // Search Around Last Location
    private LatLng searchLatLng = null;

    @Override
    public void onItem(PONPrinterRecord item) {
        PONPrinterRecord record = (PONPrinterRecord) item;

        addPrinter(record);
    }

    @Override
    public int getSectionId() {
        return R.id.module_entry_nearby_printer;
    }

    @Override
    PrinterSearch getPrinterSource() {
        return GeoSearchStrategy.getInstance();
    }

    @Override
    PrinterRecordSource getAdapterOptions() {
        return GeoSearchStrategy.getInstance();
    }

    /**
     * Each of these result callbacks only returns to the map view, and always returns 0.
     */
    public int onLatLngReceived(LatLng center) {
        resetListView();

        return 0;
    }

    public int onPrintersReceived(List<PONPrinterRecord> result) {
        resetListView();

        return 0;
    }

    public int onLocationResult(boolean boundsSet, LatLng center) {
        resetListView();

        if (!boundsSet) {
            // The "search here" button is offered only when no bounds were set for the result.
            showSearchHereButton();
        }
        else {
            hideSearchHereButton();
        }

        // Set the last observed center
        searchLatLng = center;
        return 0;
    }

    public int sendPrintersToActivity(List<PONPrinterRecord> result) {
        resetListView();

        PrinterSearch search = getPrinterSource();

        // The hosting activity must implement PrinterListCallback, or this cast throws.
        PrinterListCallback callback = (PrinterListCallback) getActivity();

        if ((callback != null) && (search != null)) {
            callback.onPrintersLoaded(result, false);
        }

        return 0;
    }

    @Override
    public void addPrinter(PONPrinterRecord item) {
        // Release usages add a printer only if it can submit jobs. TO_PRINT adds it only if it
        // cannot. Other usages add nothing.
        PrinterSelectionUsage usage = getUsage(getActivity());

        if ((PrinterSelectionUsage.TO_RELEASE == usage) ||
            (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage)) {

            if (item.canSubmitJob()) {
                super.addPrinter(item);
            }
        }
        else if ((PrinterSelectionUsage.TO_PRINT == usage) &&
            !item.canSubmitJob()) {

            super.addPrinter(item);
        }

        // The loader calls below need an attached fragment, so leaving stops here after the add.
        if (isDetached() || this.isRemoving()) {
            // We cannot send device information to the
            // caller if the fragment is detached
            return;
        }

        // TO_RELEASE loads just this printer. TO_RELEASE_QR_CODE_ONLY adds the printer but loads
        // nothing.
        if (PrinterSelectionUsage.TO_RELEASE == usage) {
            PrinterDetailCallback earlyLoader = this.getPrinterLoader();

            if ((earlyLoader != null) && (item.printer != null)) {

                if (item.canSubmitJob()) {
                    Set<PONPrinterRecord> set = new HashSet<>();
                    set.add(item);
                    earlyLoader.onPrintersLoaded(set, item.printer.getAddress());
                }
            }
        }

        else if (PrinterSelectionUsage.TO_PRINT == usage) {

            if (item.canSubmitJob()) {

                Locale locale = getResources().getConfiguration().locale;

                // A job-capable printer loads every record in its domain, looked up with the
                // device language.
                Set<PONPrinterRecord> records =
                    getAdapterOptions().findRecords(getActivity(), item.domain,
                        locale.getLanguage());

                // Do not load the printer if can't find records
                if (records != null && !records.isEmpty()) {
                    PrinterDetailCallback loader = this.getPrinterLoader();
                    if ((loader != null) && (item.printer != null)) {
                        loader.onPrintersLoaded(records, item.printer.getAddress());
                    }
                }
            }
            else {
                // If it comes from nearby printers and cannot submit - single printer
                // and not parent
                if (!item.isParent()) {
                    PrinterDetailCallback loader = this.getPrinterLoader();

                    if ((loader != null) && (item.printer != null)) {
                        Set<PONPrinterRecord> records = new HashSet<>();
                        records.add(item);

                        loader.onPrintersLoaded(records, item.printer.getAddress());
                    }
                }

            }

        }
    }

    /**
     * Load the next page of printers.
     */
    @Override
    protected void onFooterClicked() {
        // Increments first. After a search (page 1), the first click asks for page 2 at
        // lastGeoLocation. Before any search, 0 becomes 1 and the request uses the next-page flag
        // instead of a page number.
        pageNumber++;

        dismissResultDialog();

        if ((lastGeoLocation == null) || (pageNumber == 1)) {
            // Have no previous location to start from
            // Just use the map's bounds
            loadPrinterPage(lastGeoLocation, pageNumber, false);
        }
        else {
            // Use the last geo location and the new page
            loadPrinterPage(lastGeoLocation, pageNumber, true);
        }
    }

    @Override
    protected int getPageLimit() {
        return pageNumber;
    }

    @Override
    protected void searchByKeyword(String keyword) {
        LocationTracker tracker =
            LocationTracker.getInstance();

        tracker.startLookup(getActivity(), new PriceListCallback() {

            @Override
            public void onPriceList(String keyword, double[] values) {
                // Do we have a hit?
                if (values != null) {
                    onCancel();

                    dismissResultDialog();

                    // New location and page to
                    String newGeoLocation = String.valueOf(values[0]) + "," +
                        String.valueOf(values[1]);

                    // A new keyword hit always restarts at page 1.
                    pageNumber = 1;

                    loadPrinterPage(newGeoLocation, pageNumber, true);

                    requestPrinters(getPrinterLoader(), values,
                        Constants.getMaxDistance(), true, false);

                    PrinterInfoAdapter adapter = (PrinterInfoAdapter) getListAdapter();
                    // Keyword and "search here" results are not around the user, so distances are
                    // hidden. centerMap shows them.
                    adapter.setShowDistance(false);

                }
                else {
                    showLocationNotFound();
                }
            }
        }, Locale.CANADA, keyword);
    }

    @Override
    protected void centerMap(boolean animate) {

        if (isRemoving() || isDetached()) {
            return;
        }

        final LocationTracker tracker =
            LocationTracker.getInstance();

        Location lastLocation = tracker.getLastLocation();

        // Are we ready to display?
        if (lastLocation != null) {

            double[] point = new double[] { lastLocation.getLatitude(), lastLocation.getLongitude() };

            if (animate) {
                // Only an animated centring restarts the search at page 1 from the best location.
                // Without animation the region is re-centred but no page is loaded.
                onCancel();

                pageNumber = 1;
                // New location and page
                loadPrintersAt(tracker.getBestLocation(), pageNumber, true);
            }

            // Bring Nearby printers to us
            requestPrinters(getPrinterLoader(), point, Constants.getMaxDistance(),
                animate, true);

            PrinterInfoAdapter adapter = (PrinterInfoAdapter) getListAdapter();
            adapter.setShowDistance(true);
        }
    }

    @Override
    protected void searchHere() {

        // searchLatLng stays null until onLocationResult() supplies a center.
        if (isRemoving() || isDetached() || (searchLatLng == null)) {
            return;
        }

        onCancel();

        dismissResultDialog();

        // New location and page to be specified
        String newGeoLocation = String.valueOf(searchLatLng.latitude) + "," +
            String.valueOf(searchLatLng.longitude);

        pageNumber = 1;

        loadPrinterPage(newGeoLocation, pageNumber, true);

        double[] point = new double[] { searchLatLng.latitude, searchLatLng.longitude };
        requestPrinters(getPrinterLoader(), point, Constants.getMaxDistance(),
            true, false);

        PrinterInfoAdapter adapter = (PrinterInfoAdapter) getListAdapter();
        adapter.setShowDistance(false);
    }

    /**
     * Load a page of printers at the specified location.
     *
     * @param latLng
     *            the location as "latitude,longitude"
     * @param page
     *            the page number
     * @param includeLatLng
     *            whether to request the given page number rather than the next page
     */
    private void loadPrinterPage(String latLng, int page, boolean includeLatLng) {

        if (isRemoving() || isDetached()) {
            return;
        }

        try {
            // Get the current language from the Local
            String userLanguage = getString(R.string.USER_LANG);

            // Build the search parameters needed to get
            // back a result
            Map<String, String> searchParameters = new HashMap<String, String>();

            Activity activity = getActivity();

            // The location is sent as "latitude,longitude". The language is sent under both keys.
            searchParameters.put("geoLocation",
                latLng);
            searchParameters.put("userLang", userLanguage);
            searchParameters.put("userLanguage", userLanguage);

            // Certificates must be valid
            searchParameters.put("arg_trust_all_certificates", Boolean.FALSE.toString());

            // If the version cannot be read, clientSWVer is left out and the search still runs.
            try {
                PackageInfo info =
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);

                // Get Client Software Version Number
                searchParameters.put("clientSWVer", info.versionName);

            }
            catch (PackageManager.NameNotFoundException ex) {
                // if unable to get the apk see where the disconnect is
                ex.printStackTrace();
            }

            // With includeLatLng the explicit page number is sent. Without it only the next-page
            // flag is sent.
            if (includeLatLng) {
                // Load by requested page and where we were
                // last looking
                searchParameters.put("pageNum",
                    String.valueOf(page));

            }
            else {
                // Load by requesting the initial next page

                // Explicity include the request for the next
                // page
                searchParameters.put("arg_search_next_page",
                    String.valueOf(true));

            }

            // This must run before arg_service_url is read below, since the service choice depends
            // on what it adds.
            fillSearchParams(activity, searchParameters);

            String providedServiceUrl = searchParameters.get("arg_service_url");

            if ((providedServiceUrl != null) && (!providedServiceUrl.isEmpty())) {
                // A service URL was provided, so use that service
                GeoSearchStrategy.getInstance().executePrinterSearch(activity, this,
                    new PrinterProperties(searchParameters, "arg_designated_service"));
            }
            else {
                // Either we have our own services or we are accessing the
                // universal services
                GeoSearchStrategy.getInstance().executePrinterSearch(activity, this,
                    new PrinterProperties(searchParameters, "arg_private_otherwise_universal_services"));
            }

            // Recorded only after the search has been started. If the activity is detached, the
            // previous location is kept for footer paging.
            lastGeoLocation = latLng;
        }
        catch (IllegalStateException ex) {
            // The activity may have been detached
        }
    }

    /**
     * Load a page of printers from the current location.
     *
     * @param location
     *            the location
     * @param page
     *            the page number requested
     * @param includeLatLng
     *            whether to request the given page number rather than the next page
     */
    private void loadPrintersAt(Location location, int page, boolean includeLatLng) {

        if (location != null) {

            dismissResultDialog();

            // New location and page to be specified
            String newGeoLocation = String.valueOf(location.getLatitude()) + "," +
                String.valueOf(location.getLongitude());

            loadPrinterPage(newGeoLocation, page, includeLatLng);
        }
    }

    @Override
    protected void toggleListVisibility() {
        View view = getView();

        // Get all the buttons and list view
        if (view != null) {

            View cancelButton = view.findViewById(R.id.fragment_location_printer_search_here_button);
            View listButton =
                view.findViewById(R.id.fragment_location_printer_list_imagebutton);
            View mapButton =
                view.findViewById(R.id.fragment_location_printer_home_imagebutton);

            ListView listView = getListView();

            if (listView != null) {

                // Showing the list hides all map buttons and ends the loader's search. Hiding the
                // list does not restore those buttons here.
                if (listView.getVisibility() == View.VISIBLE) {
                    // Hide the list; show the map
                    listView.setVisibility(View.INVISIBLE);

                }
                else {
                    // Show the list; hide the map
                    listView.setVisibility(View.VISIBLE);

                    cancelButton.setVisibility(View.INVISIBLE);

                    // Hide the list button
                    listButton.setVisibility(View.INVISIBLE);

                    // Hide the home button
                    mapButton.setVisibility(View.INVISIBLE);

                    // Cancel any loading
                    PrinterDetailCallback loader = this.getPrinterLoader();
                    this.cancelLoader(loader);
                }

            }
        }

        // Runs on every toggle, even when there is no view.
        this.hideKeywordCursor();
    }

    @Override
    protected void resetListView() {

        // Return us to the map view
        // and hide the list
        try {

            ListView listView = this.getListView();

            if (listView != null) {
                listView.setVisibility(View.INVISIBLE);
            }

            // Both show methods check that the list is INVISIBLE, so they must run after the list
            // is hidden above.
            this.showListButton();
            this.showHomeButton();

        }
        catch (IllegalStateException ex) {
            // View may have been detached
            ex.printStackTrace();
        }

        this.hideKeywordCursor();

    }

    /**
     * Request printers.
     *
     * @param printerLoader
     *            the printer loader
     * @param center
     *            the center
     * @param radius
     *            the radius
     * @param boundsSet
     *            the bounds set
     * @param fromHomeButton
     *            whether the search is centered on the user's own location
     */
    private void requestPrinters(PrinterDetailCallback printerLoader, double[] center, int radius,
        boolean boundsSet, boolean fromHomeButton) {

        // With no loader or no center, no region is requested.
        if ((printerLoader != null) && (center != null)) {

            printerLoader.onSearchRegion(center, radius, boundsSet, fromHomeButton);
        }

    }

    /**
     * Cancel loader.
     *
     * @param printerLoader
     *            the printer loader
     */
    private void cancelLoader(PrinterDetailCallback printerLoader) {
        if (printerLoader != null) {
            printerLoader.onSearchFinished();
        }
    }

    @Override
    protected boolean isListVisible() {
        return false;
    }

    @Override
    boolean isSelectable() {
        return true;
    }

    /**
     * Shows a popup indicating the location could not be found.
     */
    private void showLocationNotFound() {
        if (getView() != null) {
            EditText historyText =
                (EditText) getView().findViewById(R.id.fragment_location_printer_keyword_edit);

            if (historyText != null) {
                // Clears the keyword that failed before reporting the error.
                historyText.setText("");
            }
        }
        // Create a dialog to report the error
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // Set the message and button
        dialogBuilder.setMessage(R.string.ERROR_LOCATIONNOTFOUND).setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                /*
                 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
                 */
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The dialog is not cancelable, so this OK button is the only way to dismiss
                    // it.
                    dialog.cancel();
                }
            });

        dialogBuilder.create().show();
    }
}
