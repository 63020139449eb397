package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.events.printers.PrinterResultCallback;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper.ProviderType;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.directory.DirectorySearch;
import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.oauth2.OAuth2RequestParams;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NetworkPrinterSearchTask looks up the services matching the given printer
 * properties, searches each service for printer records and publishes them to
 * the listener. A failed authorization or search stops the task and is
 * reported in the result.
 */
public class NetworkPrinterSearchTask extends AsyncTask<PrinterProperties, SearchResult, NetworkPrinterSearchOpResult> {
    private final String         storeKey;
    protected final WeakReference<Context>               contextRef;
    protected final WeakReference<PrinterResultCallback> listenerRef;
    protected final WeakReference<PrinterSearch>         searchRef;

    /**
     * @param context Running context
     * @param search Manager of this task
     * @param listener Network printer search results observer
     */
    public NetworkPrinterSearchTask(Context context, PrinterSearch search, PrinterResultCallback listener, String key) {
        this.contextRef = new WeakReference<>(context);
        this.searchRef = new WeakReference<>(search);
        this.listenerRef = new WeakReference<>(listener);
        this.storeKey = key;
    }

    /**
     * Searches every matching service for printer records and publishes each
     * service's records as progress.
     *
     * @param params
     *            search properties; only the first entry is used
     * @return status code and total count of the last search
     */
    @Override
    protected NetworkPrinterSearchOpResult doInBackground(PrinterProperties... params) {
        int count = 0;
        String totalCount = "0";
        Context context = this.contextRef.get();
        PrinterSearch search = this.searchRef.get();
        ServiceInfoManager infoManager = ServiceInfoManager.getInstance();

        if (context != null && search != null && infoManager != null && params != null) {
            // This is the caller's own map. The per-service values put below stay in it after the
            // task ends, and each service overwrites the previous one's values.
            Map<String, String> properties = params[0].properties;

            // Find out if this task is a paged query
            String pageNum = properties.get("pageNum");
            // A missing page number or page 1 starts a new search; any other page keeps the
            // earlier results. Example: "2" keeps them, "1" clears them.
            boolean paging = (pageNum != null && !"1".equals(pageNum)) ? true : false;
            if (!paging) {
                // Not a follow-up page: clear the previous results
                search.clearAll();
            }

            // Stop if cancellation is detected
            if (this.isCancelled()) {
                // A cancelled AsyncTask hands this result to onCancelled rather than
                // onPostExecute, so its HTTP_OK never reaches the listener as a success.
                return new NetworkPrinterSearchOpResult(HttpURLConnection.HTTP_OK, 0, null, null, null, null, ProviderType.UNKNOWN);
            }

            // Get the service filters
            String arg_service_url = properties.get("arg_service_url");
            String arg_service_id = properties.get("arg_service_id");
            String arg_service_type = properties.get("arg_service_type");

            // Parse the service type
            int type = (arg_service_type != null) ? Integer.valueOf(arg_service_type) : 0;
            // type is 0 when no service type was given; a non-numeric value makes the parse above
            // throw NumberFormatException.
            List<PONServiceInfo> serviceRecords = infoManager.lookupServices(context, (params[0].title == null ? null : params[0].title), arg_service_url, arg_service_id, type);

            // No matching service ends the search as a success with a count of 0.
            if (serviceRecords == null || serviceRecords.isEmpty()) {
                return new NetworkPrinterSearchOpResult(HttpURLConnection.HTTP_OK, 0, null, null, null, null, ProviderType.UNKNOWN);
            }

            for (PONServiceInfo serviceRecord : serviceRecords) {
                if (this.isCancelled()) {
                    return new NetworkPrinterSearchOpResult(HttpURLConnection.HTTP_OK, 0, null, serviceRecord, null, null, ProviderType.UNKNOWN);
                }

                // Put this service's details into the search properties
                properties.put("arg_service_type", String.valueOf(serviceRecord.port));
                properties.put("arg_service_id", serviceRecord.location);
                properties.put("arg_service_url", serviceRecord.address);
                properties.put("arg_service_name", serviceRecord.name);
                properties.put("arg_service_database_id", String.valueOf(serviceRecord.probeId));

                // A non-null account means this service's request must be authorized before
                // searching.
                PONAccount pAccount = search.search(context, properties);

                if (pAccount != null) {
                    // An account is linked to this service, so authorize the request
                    properties.put("arg_user_account_uuid", pAccount.uuid);

                    // Prepare the request
                    OAuth2RequestParams oauthParams = new OAuth2RequestParams();
                    // On failure the search stops at this service and returns 401 with the
                    // account, the service and its authorization, token and provider type.
                    boolean authStatus = oauthParams.prepareServiceRequest(context, properties, this);

                    if (!authStatus) {
                        // Authorization failed: report the service's authorization details
                        ServiceAuthManager service = new ServiceAuthManager();
                        String authorization = service.getAuthorization(context, this, serviceRecord.address, false);
                        String jsonToken = service.getToken(context, this, serviceRecord.address);
                        ProviderType providerType = service.getAuthStatus(context, this, serviceRecord.address);
                        return new NetworkPrinterSearchOpResult(HttpURLConnection.HTTP_UNAUTHORIZED, 0, pAccount, serviceRecord, authorization, jsonToken, providerType);
                    }
                }

                // Search this service for printer records
                DirectorySearch searcher = new DirectorySearch();
                SearchResult searchResult = searcher.search(context, properties, this);

                // A null result skips only this service; the loop goes on with the next.
                if (searchResult == null) {
                    continue;
                }

                // A result without records stops the whole search and reports its status code;
                // later services are not searched.
                if (searchResult.records == null) {
                    // The search failed: report its status code with the service's authorization details
                    ServiceAuthManager service = new ServiceAuthManager();
                    String authorization = service.getAuthorization(context, this, serviceRecord.address, false);
                    String jsonToken = service.getToken(context, this, serviceRecord.address);
                    ProviderType providerType = service.getAuthStatus(context, this, serviceRecord.address);
                    return new NetworkPrinterSearchOpResult(searchResult.statusCode, 0, pAccount, serviceRecord, authorization, jsonToken, providerType);
                }

                // Fix up the parent records and add the results to the search
                mergeParentRecords(searchResult);
                // The records are adjusted before filterResults, so the search only sees the
                // merged parents.
                search.filterResults(searchResult, properties);

                // Pass this service's printer records to the listener
                publishProgress(searchResult);

                // Store this service's last total count
                totalCount = searchResult.totalCount;

            } // End of service info loop

        }

        // Report the total count of the last search
        int numAvailablePrinters = (totalCount != null) ? Integer.valueOf(totalCount) : count;
        // totalCount holds only the last searched service's count, not a sum: services reporting
        // "12" then "5" give 5. A null count gives count, which stays 0; a non-numeric one throws
        // NumberFormatException.
        return new NetworkPrinterSearchOpResult(HttpURLConnection.HTTP_OK, numAvailablePrinters, null, null, null, null, ProviderType.UNKNOWN);
    }

    /**
     * Signals the listener that the search has started. Runs on the main
     * thread.
     */
    @Override
    protected void onPreExecute() {

        // Show the progress animation to the user through the UI thread
        ValueCallback listener = this.listenerRef.get();

        if (listener != null) {
            // 34052 identifies this search in every message it sends; -2 in onProgress marks a
            // cancellation.
            listener.onMessage(34052, 0, "");
        }
    }

    /**
     * Adds the published printer records to the search and passes the new
     * ones to the listener: parent records first, then the others.
     *
     * @param records
     *            the published search result as the first entry
     */
    @Override
    protected void onProgressUpdate(SearchResult... records) {
        ValueCallback listener = this.listenerRef.get();
        PrinterSearch search = this.searchRef.get();

        // Skip empty results
        if (records == null || records[0] == null || records[0].records == null || listener == null || search == null) {
            return;
        }

        // Parents are handled in a first pass so that a later non-parent with the same domain
        // already finds it in the search or the saved records.
        SearchResult result = records[0];

        // Do the parent dispatches first.
        for (PONPrinterRecord record : result.records) {
            // Skip null entries
            if (record == null) {
                continue;
            }

            String email = record.domain;
            boolean isParent = record.isParent();
            boolean areSaved = search.hasSavedEmail(email);
            boolean inSearch = search.hasPrinterEmail(email);

            // In a geo search a parent goes to the search and the listener only once per domain.
            if (isParent && search.isGeoSearch() && !inSearch) {
                search.addPrinterRecord(email, record);
                listener.onItem(record);
            }

            // Every new parent becomes a saved record, geo search or not.
            if (isParent && !areSaved) {
                search.addSavedRecord(email, record);
            }
        }

        // Do the other entries second.
        for (PONPrinterRecord record : result.records) {
            // Skip null entries
            if (record == null) {
                continue;
            }

            String email = record.domain;
            boolean isParent = record.isParent();
            boolean areSaved = search.hasSavedEmail(email);
            boolean inSearch = search.hasPrinterEmail(email);
            boolean unknown = !isParent && !inSearch && !areSaved;

            // A non-parent is added when it is not in the search yet and this is not a geo search,
            // or in any mode when it is neither in the search nor saved.
            if ((!isParent && !inSearch && !search.isGeoSearch()) | unknown) {
                search.addPrinterRecord(email, record);
                listener.onItem(record);
            }
        }
    }

    /**
     * Adds a parent copy for each pull printer that a job submitter refers to
     * and removes the parents that no job submitter refers to.
     * 
     * @param result
     *            search result whose records are adjusted in place
     */
    private void mergeParentRecords(SearchResult result) {
        List<PONPrinterRecord> hits = result.records;
        if (hits != null && !hits.isEmpty()) {
            final Set<String> submitJobPrinters = new HashSet<>();
            final Set<String> parentEmails = new HashSet<>();
            final Map<String, PONPrinterRecord> cloudRecords = new HashMap<>();

            // Sort the records into parents, pull printers and job submitters.
            for (PONPrinterRecord record : hits) {
                // The branches are exclusive: a parent is never treated as a pull printer, and a
                // pull printer adds nothing to submitJobPrinters even if it can submit jobs.
                if (record.isParent()) {
                    parentEmails.add(record.domain);
                } else if (record.isPullPrinter()) {
                    cloudRecords.put(record.domain, record);
                } else if (record.canSubmitJob()) {
                    submitJobPrinters.addAll(Arrays.asList(record.getSubmitJobPrinters()));
                }
            }

            // Add a parent copy of each referred pull printer that has no parent yet.
            for (String mail : submitJobPrinters) {
                // Only pull printers found in this same result get a parent copy; a referenced
                // domain without a pull printer record gets none.
                if (!parentEmails.contains(mail) && cloudRecords.containsKey(mail)) {
                    parentEmails.add(mail);
                    PONPrinterRecord mutableClone = cloudRecords.get(mail);
                    // The copy differs only in its tag, whose first "<printer" becomes "<parent";
                    // the pull printer record itself stays in the list.
                    String mutantTag = mutableClone.parentTag.replaceFirst("<printer", "<parent");
                    hits.add(new PONPrinterRecord(mutableClone.printer, mutableClone.domain, mutantTag, mutableClone.kind, mutableClone.localPart));
                }
            }

            // Gather up the parents that no job submitter refers to.
            List<PONPrinterRecord> rememberedFools = new ArrayList<>();
            // Example: pull printer a, a job submitter referring to a, and parent b give [a,
            // submitter, parent copy of a]; b is dropped because nothing refers to it.
            for (PONPrinterRecord record : hits) {
                if (record.isParent() && !submitJobPrinters.contains(record.domain)) {
                    rememberedFools.add(record);
                }
            }

            // Remove the unneeded parents.
            if (!rememberedFools.isEmpty()) {
                // Removal is in place on result.records, so the caller's SearchResult sees the
                // change.
                hits.removeAll(rememberedFools);
            }
        }
    }

    /**
     * Resets the search state, removes the task from its manager and reports
     * the cancellation.
     */
    @Override
    protected void onCancelled(NetworkPrinterSearchOpResult results) {
        // Runs instead of onPostExecute once the task was cancelled, receiving whatever
        // doInBackground returned.
        PrinterSearch search = this.searchRef.get();
        if (search != null) {
            // Reset the finished state flag
            search.setState("0", false);
            search.removeTask(this.storeKey);
        }

        ValueCallback listener = this.listenerRef.get();
        if (listener != null) {
            // Report the cancellation.
            listener.onProgress(34052, -2, 0, null);
        }

        releaseRefs();
    }

    /**
     * Signal results to listener.
     *
     * @param results
     *            status code and total count
     */
    @Override
    protected void onPostExecute(NetworkPrinterSearchOpResult results) {
        PrinterSearch search = this.searchRef.get();
        // A failed search resets the state to "0" and unfinished; a successful one stores the
        // printer count and marks it finished.
        if (search != null) {
            // Reset the finished state flag
            if (results.status != HttpURLConnection.HTTP_OK) {
                search.setState("0", false);
            } else {
                search.setState(String.valueOf(results.count), true);
            }

            search.removeTask(this.storeKey);
        }

        PrinterResultCallback listener = this.listenerRef.get();
        if (listener != null) {
            // Send results to host
            if (results.status == HttpURLConnection.HTTP_OK) {
                // The listener gets both callbacks, event first. On success the third value is the
                // printer count; on failure the second is -1 and the third the HTTP status.
                listener.onPrinterEvent(34052, 0, results.count, null, results);
                listener.onProgress(34052, 0, results.count, null);
            } else {
                listener.onPrinterEvent(34052, -1, results.status, null, results);
                listener.onProgress(34052, -1, results.status, null);
            }
        }

        releaseRefs();
    }

    /**
     * Clears member variable references.
     */
    protected void releaseRefs() {
        this.contextRef.clear();
        this.searchRef.clear();
        this.listenerRef.clear();
    }

}
