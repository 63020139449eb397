/*
 * Pulls print jobs from each print service and stores the finished ones locally. syncPrintJobs
 * walks the services. For each one it puts credentials into one shared parameter map through
 * findAccount and OAuth2RequestParams (or Basic), reads the stored id segments to pick a start job
 * id, and calls fetchPrintJobs. From a page of jobs, collectFinishedJobIds keeps the finished jobs
 * and their ids, JobSegmentMerger records the ids as segments, loadPrinterRecords resolves each
 * job's printer through two printer stores and the directory, and storeJobRecords saves the jobs
 * into two job stores. A 401 from auth preparation or from the fetch stops the walk and returns an
 * auth request.
 */
package com.sollavik.mobile.library.v4.json;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Base64;

import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.directory.DirectorySearch;
import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.oauth2.OAuth2RequestParams;
import com.sollavik.mobile.library.v4.net.request.HttpRequest;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobPage;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSegments;
import com.sollavik.mobile.library.v4.object.printjob.PrinterSearchState;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PrintJobSync {

    /**
     * Builds the query from the start and end entries, which already hold their full name=value
     * text. Example: startJobId=120 and endJobId=170 give ?startJobId=120&endJobId=170; with no
     * end entry only ?startJobId=120 is sent, and with no start entry the start falls back to 0.
     * Returns null when no jobs endpoint URL is known.
     */
    public PrintJobPage fetchPrintJobs(Context appContext, Map<String, String> params, AsyncTask task) {
        PrintJobPage page = null;
        int responseCode = 0;

        String serviceUri = params.get("arg_service_url");
        String startJobId = params.get("arg_job_api_start_job_id");

        if ((startJobId == null) || startJobId.isEmpty()) {
            startJobId = "startJobId=0";
        }

        String endJobId = params.get("arg_job_api_end_job_id");

        if ((endJobId == null) || endJobId.isEmpty()) {
            endJobId = "";
        }

        String fetchParams = startJobId;

        if (!endJobId.isEmpty()) {
            fetchParams += ("&" + endJobId);
        }
        fetchParams = "?" + fetchParams;

        ServiceAuthManager authManager = new ServiceAuthManager();

        String jobsQuery = authManager.getJobsEndpointUrl(appContext, task, serviceUri);

        if ((jobsQuery != null) && !jobsQuery.isEmpty()) {
            params.put("key_http_url", jobsQuery + fetchParams);
            // HttpRequest is built from this map, so the URL and the certificate flag go in as
            // entries; syncPrintJobs sets arg_trust_all_certificates to false before calling here.
            params.put("key_skip_certificate_check", params.get("arg_trust_all_certificates"));

            // The status comes back through key_http_response_code in the same map, which is read
            // right after the call.
            String response = new HttpRequest(params).execute(task, OAuth2RequestParams.createAccountSaver(appContext));

            // Check the response code
            String responseCodeStr = params.get("key_http_response_code");
            String userLang = params.get("userLang");

            // Only a 200 response is parsed; any other code yields an empty page that still
            // carries the code, so the caller can single out 401.
            if (String.valueOf(HttpURLConnection.HTTP_OK).equals(responseCodeStr)) {
                responseCode = Integer.valueOf(responseCodeStr);
                page = PrintJobJsonParser.parseResponse(response, userLang, params, responseCode);
            } else {
                responseCode = Integer.valueOf(responseCodeStr);
                page = new PrintJobPage(0,0,null, responseCode);
            }
        }

        return page;
    }

    /**
     * Returns (true, false, 0, null) both when there is nothing to sync and when every service was
     * handled. It returns (false, false, -1, null) on cancellation or when no service is found. It
     * returns a 401 state with an auth request when OAuth2 preparation fails for a service or its
     * jobs endpoint answers 401.
     */
    public PrinterSearchState syncPrintJobs(Context appContext, AsyncTask task) {
        ServiceInfoManager infoManager = ServiceInfoManager.getInstance();

        if ((appContext == null) || (infoManager == null)) {
            return new PrinterSearchState(true, false, 0, null);
        }

        // One map serves every service in the loop. Service keys and credentials are overwritten
        // for each service, and Authorization is cleared. The start and end job id entries carry
        // over from the previous service unless something replaces them.
        Map<String, String> params = new HashMap<>();
        params.put("arg_trust_all_certificates", Boolean.FALSE.toString());

        PackageInfo pinfo;
        try {
            // The app's version name is sent as clientSWVer; if the package lookup fails, the
            // entry is left out and the sync goes on.
            pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            params.put("clientSWVer", pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Check for cancellation.
        if ((task != null) && (task.isCancelled())) {
            return new PrinterSearchState(false, false, -1, null);
        }

        // Query the service info store.
        String serviceUri = params.get("arg_service_url");

        String serviceId = params.get("arg_service_id");

        String arg = params.get("arg_service_type");
        int serviceType = (arg != null ? Integer.valueOf(arg) : 0);

        List<PONServiceInfo> serviceInfoList = infoManager.lookupServices
                (appContext,
                        "arg_private_otherwise_universal_services",
                        serviceUri,
                        serviceId,
                        serviceType);

        if ((serviceInfoList == null) || serviceInfoList.isEmpty()) {
            return new PrinterSearchState(false, false, -1, null);
        }

        // The loop ends early only through a return; a service whose fetch answers anything other
        // than 200 or 401 is passed over and the next one is tried.
        for (PONServiceInfo serviceInfo : serviceInfoList) {

            // Check for cancellation.
            if ((task != null) && (task.isCancelled())) {
                return new PrinterSearchState(false, false, -1, null);
            }

            params.remove("Authorization");
            params.put("arg_service_type", String.valueOf(serviceInfo.port));
            params.put("arg_service_id", serviceInfo.location);
            params.put("arg_service_url", serviceInfo.address);
            params.put("arg_service_name", serviceInfo.name);
            params.put("arg_service_database_id", String.valueOf(serviceInfo.probeId));

            String segmentsJson = "";
            // findAccount also writes userEmail and userPassword, from the account or as guest
            // values, so they always belong to this service.
            PONAccount ponAccount = findAccount(appContext, params);

            if (ponAccount != null) {
                params.put("arg_user_account_uuid", ponAccount.uuid);

                // A false result from the OAuth2 step ends the whole sync at this service: the
                // authorization URL, token URL and provider type for its address go into an auth
                // request returned with a 401 state.
                if (!new OAuth2RequestParams().prepareServiceRequest(appContext, params, task)) {
                    ServiceAuthManager authManager = new ServiceAuthManager();
                    String titleSourceUrl = authManager.getAuthorization(appContext, task, serviceInfo.address, false);
                    String authUrl = authManager.getToken(appContext, task, serviceInfo.address);
                    ServiceAuthHelper.ProviderType providerType = authManager.getAuthStatus(appContext, task, serviceInfo.address);
                    NetworkPrinterSearchOpResult authReq = new NetworkPrinterSearchOpResult(
                            HttpURLConnection.HTTP_UNAUTHORIZED,
                            0,
                            ponAccount,
                            serviceInfo,
                            titleSourceUrl,
                            authUrl,
                            providerType);
                    PrinterSearchState returnValue = new PrinterSearchState(false, true, HttpURLConnection.HTTP_UNAUTHORIZED, authReq);
                    return returnValue;
                }
                // prepareServiceRequest put the directory search URL here; the jobs endpoint and a
                // refreshed token's name (createAccountSaver) take the service's own URL.
                params.put("arg_service_url", serviceInfo.address);

                // if Authorization is not done yet then we'll try using basic auth.
                String authHeader = params.get("Authorization");
                if ((authHeader == null) || authHeader.isEmpty()) {
                    String basicAuthKey = params.get("userEmail") + ":" + params.get("userPassword");
                    params.put("Authorization", "Basic " + Base64.encodeToString(basicAuthKey.getBytes(), Base64.NO_WRAP));
                }

                // Segments are stored per account position and service probe id; only the first
                // stored value is used.
                AccountIdStore store = DaoFactory.getAccountIdStore(appContext, false);
                if (store != null) {
                    List<String> segmentsList = store.getAccountValues(appContext, task, String.valueOf(ponAccount.position), String.valueOf(serviceInfo.probeId));
                    if ((segmentsList != null) && !segmentsList.isEmpty()) {
                        segmentsJson = segmentsList.get(0);

                        PrintJobSegments.SegmentsParser parser = new PrintJobSegments.SegmentsParser();
                        PrintJobSegments segments = parser.parse(segmentsJson);
                        if (segments != null) {
                            Point[] segs = segments.segments;
                            if ((segs != null) && (segs.length > 0)) {
                                // The end of the last segment becomes the next start id and any
                                // end id is dropped, so the fetch asks for jobs from there on.
                                // Example: segments (0,30),(40,95) give startJobId=95. Segments
                                // written by JobSegmentMerger are sorted by start and do not
                                // overlap, so this is the highest recorded id.
                                Point pt = segs[segs.length - 1];
                                if (pt != null) {
                                    params.put("arg_job_api_start_job_id", "startJobId=" + pt.y);
                                    params.remove("arg_job_api_end_job_id");
                                }
                            }
                        }
                    }
                }
            }
            else {
                // No stored account for this service.
                segmentsJson = "";
            }

            PrintJobPage page = fetchPrintJobs(appContext, params, task);
            if (page != null) {
                if (HttpURLConnection.HTTP_OK == page.responseCode) {
                    // We have the list of jobs.
                    List<PONPrintJobInfo> nonFinishedList = page.jobs;
                    if ((nonFinishedList != null) && !nonFinishedList.isEmpty()) {
                        // collectFinishedJobIds also removes every job with a status other than
                        // SUCCESSFUL or FAILED from nonFinishedList, so the printers and jobs
                        // handled below are the finished ones.
                        List<Integer> finishedIdList = collectFinishedJobIds(nonFinishedList);

                        // With no finished ids, the stored JSON comes back unchanged and is
                        // written back as is.
                        String newSegmentsJson = new JobSegmentMerger().mergeJobSegments(finishedIdList, segmentsJson);
                        // Locale.CANADA gives en_CA, which serves as the locale for printer
                        // lookups and records.
                        Map<String, PONPrinterRecord> printerMap = loadPrinterRecords(appContext, nonFinishedList, task, serviceInfo, ponAccount, Locale.CANADA.toString());
                        storeJobRecords(appContext, nonFinishedList, task, printerMap);

                        if ((newSegmentsJson != null) && !newSegmentsJson.isEmpty()) {
                            AccountIdStore accountStore = DaoFactory.getAccountIdStore(appContext, false);
                            // Segments are keyed by account position, so without an account they
                            // are not saved.
                            if ((accountStore != null) && (ponAccount != null)) {
                                accountStore.updateJobApiExtInfo(appContext, ponAccount.position, serviceInfo.probeId, newSegmentsJson);
                            }
                        }
                    }
                    else {
                        // No jobs in this range: step back to the 50 jobs before the first known segment.
                        String endJobId = params.get("arg_job_api_end_job_id");

                        // Runs only when no end id is set in the map. Example: a first segment
                        // (120,300) gives startJobId=70 and endJobId=120; a first segment starting
                        // at 30 gives 0 to 30; one starting at 0 sets nothing.
                        if (endJobId == null) {
                            PrintJobSegments.SegmentsParser parser = new PrintJobSegments.SegmentsParser();
                            PrintJobSegments segments = parser.parse(segmentsJson);
                            if (segments != null) {
                                Point[] segs = segments.segments;
                                Point pt;
                                if ((segs != null) && (segs.length > 0) && ((pt = segs[0]) != null)) {
                                    int endJobIdValue = (pt.x >= 0 ? pt.x : 0);
                                    int startJobIdValue = (((pt.x - 50) >= 0) ? (pt.x - 50) : 0);

                                    if (endJobIdValue > 0) {
                                        params.put("arg_job_api_start_job_id", "startJobId=" + startJobIdValue);
                                        params.put("arg_job_api_end_job_id", "endJobId=" + endJobIdValue);
                                    }
                                }
                            }
                        }
                    }
                } else if (HttpURLConnection.HTTP_UNAUTHORIZED == page.responseCode) {
                    // Builds the same auth request as a failed OAuth2 step does, here because the
                    // jobs endpoint itself answered 401.
                    ServiceAuthManager authManager = new ServiceAuthManager();
                    String titleSourceUrl = authManager.getAuthorization(appContext, task, serviceInfo.address, false);
                    String authUrl = authManager.getToken(appContext, task, serviceInfo.address);
                    ServiceAuthHelper.ProviderType providerType = authManager.getAuthStatus(appContext, task, serviceInfo.address);
                    NetworkPrinterSearchOpResult authReq = new NetworkPrinterSearchOpResult(
                            HttpURLConnection.HTTP_UNAUTHORIZED,
                            0,
                            ponAccount,
                            serviceInfo,
                            titleSourceUrl,
                            authUrl,
                            providerType);
                    PrinterSearchState returnValue = new PrinterSearchState(false, true, HttpURLConnection.HTTP_UNAUTHORIZED, authReq);
                    return returnValue;
                }
            }
        }

        return new PrinterSearchState(true, false, 0, null);
    }

    /**
     * Jobs whose status text equals the SUCCESSFUL or FAILED name count as finished. All others
     * are removed from the passed list and only lower the smallest unfinished id. Finished ids
     * above that id are dropped, so the range built from them stays at or below every unfinished
     * id, and the rest are returned ascending. Example: 101 SUCCESSFUL, 102 with another status
     * and 103 FAILED give [101], and the list keeps the jobs 101 and 103.
     */
    private List<Integer> collectFinishedJobIds(List<PONPrintJobInfo> nonFinishedList) {
        List<Integer> finishedIdList = new ArrayList<>();

        int minNonFinishedJobId = Integer.MAX_VALUE;
        if ((nonFinishedList != null) && !nonFinishedList.isEmpty()) {
            Iterator<PONPrintJobInfo> it = nonFinishedList.iterator();
            while (it.hasNext()) {
                PONPrintJobInfo job = it.next();
                if (job != null) {
                    String jobId = job.getValue("key_job_api_id");
                    String statusStr = job.getValue("key_status");
                    if (PONPrintJobInfo.ResultCode.SUCCESSFUL.name().equals(statusStr) ||
                            PONPrintJobInfo.ResultCode.FAILED.name().equals(statusStr))
                    {
                        try {
                            // An id that is not a number is skipped here, but its job stays in the
                            // list and can still be stored.
                            finishedIdList.add(Integer.valueOf(Integer.valueOf(jobId)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The job is removed before its id is parsed, so an unfinished job with a
                        // bad id still leaves the list.
                        it.remove();
                        try {
                            int temp = Integer.valueOf(Integer.valueOf(jobId));
                            if (temp < minNonFinishedJobId) {
                                minNonFinishedJobId = temp;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Go through the new segments and remove anything larger than the smallest unfinished job id
        if (minNonFinishedJobId < Integer.MAX_VALUE) {
            Iterator<Integer> it = finishedIdList.iterator();
            int temp;
            while (it.hasNext()) {
                temp = it.next();
                if (temp > minNonFinishedJobId) {
                    it.remove();
                }
            }
        }

        Collections.sort(finishedIdList);

        return finishedIdList;
    }

    /**
     * Each distinct printer id is looked up once: first in the store opened with false, then, if
     * absent there, in the directory, and what the directory finds is saved. Printers found
     * nowhere are left out of the map, and storeJobRecords skips their jobs.
     */
    private Map<String, PONPrinterRecord> loadPrinterRecords(Context appContext, List<PONPrintJobInfo> nonFinishedList, AsyncTask task, PONServiceInfo serviceInfo, PONAccount account, String locale) {
        Map<String, PONPrinterRecord> returnValue = new HashMap<>();

        Set<String> printerIdSet = new HashSet<>();
        for (PONPrintJobInfo job : nonFinishedList) {
            String printerId = job.getValue("key_printer_id");
            printerIdSet.add(printerId);
        }

        PrinterRecordStore2 store = DaoFactory.getPrinterRecordStore(appContext, "PrintJobPrinters", false);
        if (store != null) {
            for (String printerId : printerIdSet) {
                PONPrinterRecord record = null;
                record = store.findPrinterRecord(appContext, serviceInfo.address, printerId, locale);
                if (record == null) {
                    // Not stored yet: look it up in the directory and store it.
                    record = fetchPrinterRecord(appContext, printerId, task, serviceInfo, account, locale);
                    if (record != null) {
                        store.savePrinterRecord(appContext, record);
                        returnValue.put(printerId, record);
                    }

                } else {
                    returnValue.put(printerId, record);
                }
            }
        }

        // Copy the records into the second store where they are missing
        store = DaoFactory.getPrinterRecordStore(appContext, "PrintJobPrinters", true);
        if (store != null) {
            for (String printerId : returnValue.keySet()) {
                PONPrinterRecord find = store.findPrinterRecord(appContext, serviceInfo.address, printerId, locale);
                if (find == null) {
                    PONPrinterRecord record = returnValue.get(printerId);
                    if (record != null) {
                        store.savePrinterRecord(appContext, record);
                    }
                }
            }
        }

        return returnValue;
    }

    /**
     * Runs a directory search for one printer number, asking for at most one result with children
     * and detail level 9. Returns the first record, or null when nothing is found, the task is
     * cancelled or OAuth2 preparation fails.
     */
    private PONPrinterRecord fetchPrinterRecord(Context appContext, String printerId, AsyncTask task, PONServiceInfo serviceInfo, PONAccount account, String locale) {
        PONPrinterRecord returnValue = null;
        HashMap<String, String> argsMap = new HashMap<>();

        argsMap.put("userLang", locale);
        argsMap.put("userLanguage", locale);
        argsMap.put("arg_trust_all_certificates", Boolean.FALSE.toString());

        PackageInfo pinfo;
        try {
            pinfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            argsMap.put("clientSWVer", pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The version is left out.
        }

        argsMap.put("searchPrinterNum", printerId);
        argsMap.put("showChildren", "1");
        argsMap.remove("searchParentNum");
        argsMap.put("reportDetail", "9");
        argsMap.put("searchType", "searchByPrinterNum");
        argsMap.put("searchSiteClass", "all");
        argsMap.put("searchAccessClass", "all");
        argsMap.put("maxResults", "1");

        // Check for cancellation.
        if ((task != null) && (task.isCancelled())) {
            return null;
        }

        argsMap.put("arg_service_type", String.valueOf(serviceInfo.port));
        argsMap.put("arg_service_id", serviceInfo.location);
        argsMap.put("arg_service_url", serviceInfo.address);
        argsMap.put("arg_service_name", serviceInfo.name);
        argsMap.put("arg_service_database_id", String.valueOf(serviceInfo.probeId));

        PONAccount ponAccount = account;
        if (ponAccount != null) {
            // Use the stored account's credentials
            argsMap.put("userEmail", ponAccount.host);
            argsMap.put("userPassword", ponAccount.user);
            argsMap.put("arg_user_account_uuid", ponAccount.uuid);

            if (!new OAuth2RequestParams().prepareServiceRequest(appContext, argsMap, task)) {
                return null;
            }
        }

        SearchResult result = new DirectorySearch().search(appContext, argsMap, task);
        if ((result != null) && (result.records != null) && !result.records.isEmpty()) {
            returnValue = result.records.get(0);
        }

        return returnValue;
    }

    /**
     * Looks up the first account id stored for arg_service_database_id, then the first account
     * with that id. userEmail and userPassword are always written to params: from the account's
     * host and user fields when found, otherwise a fixed guest email and an empty password, so a
     * previous service's credentials do not linger. Returns null when no store, id or account is
     * found.
     */
    protected PONAccount findAccount(Context appContext, Map<String, String> params) {
        PONAccount ponAccount = null;
        List<PONAccount> accounts;
        String userEmail = "android@guest.user";
        String userPassword = "";

        AccountIdStore store = DaoFactory.getAccountIdStore(appContext, false);
        List<Integer> accountIdList;
        if (store != null) {
            accountIdList = store.getAccountIds(appContext, null, params.get("arg_service_database_id"));

            if ((accountIdList != null) && !accountIdList.isEmpty()) {
                // Lookup account by id
                AccountDao dao = DaoFactory.getAccountDao(appContext, false);
                if (dao != null) {
                    accounts = dao.queryAccounts(appContext, null, String.valueOf(accountIdList.get(0)));
                    if ((accounts != null) && !accounts.isEmpty()) {
                        ponAccount = accounts.get(0);
                        userEmail = ponAccount.host;
                        userPassword = ponAccount.user;
                    }
                }
            }
        }

        params.put("userEmail", userEmail);
        params.put("userPassword", userPassword);

        return ponAccount;
    }

    /**
     * Saves each job whose printer was resolved, first into the job store opened with false and
     * then into the one opened with true. The saved copy carries the printer's localPart as
     * key_service_uri plus its release and authentication attributes.
     */
    protected void storeJobRecords(Context appContext,List<PONPrintJobInfo> nonFinishedList,AsyncTask task, Map<String, PONPrinterRecord> printerMap) {
        JobInfoStore jobStore2 = DaoFactory.getJobInfoStore(appContext, false);
        if (jobStore2 != null) {
            for (PONPrintJobInfo job : nonFinishedList) {
                PONPrinterRecord printer = printerMap.get(job.getValue("key_printer_id"));
                if (printer != null) {
                    // A job is skipped when the store already holds one with the same reference
                    // id, so syncing the same page again adds no duplicates.
                    List<PONPrintJobInfo> list = jobStore2.getJobsByReferenceIds(appContext, task, new String[] {job.getValue("key_reference_id")});
                    if ((list == null) || list.isEmpty()) {
                        Map<String,String> mapPrinterRef = new HashMap<>();
                        mapPrinterRef.put("key_service_uri", printer.localPart);
                        mapPrinterRef.put("key_job_release_use", printer.printer.getAttribute("key_job_release_use"));
                        mapPrinterRef.put("key_job_release_mode", printer.printer.getAttribute("key_job_release_mode"));
                        mapPrinterRef.put("key_remote_release_uri", printer.printer.getRemoteReleaseUri());
                        mapPrinterRef.put("key_authentication_required", printer.printer.getAttribute("key_authentication_required"));
                        mapPrinterRef.put("key_authentication_url", printer.printer.getAttribute("key_authentication_url"));
                        mapPrinterRef.put("key_job_auth_use", printer.printer.getAttribute("key_job_auth_use"));
                        jobStore2.savePrintJob(appContext, new PONPrintJobInfo(job, mapPrinterRef));
                    }
                }
            }
        }

        JobInfoStore jobStore = DaoFactory.getJobInfoStore(appContext, true);
        if (jobStore != null) {
            for (PONPrintJobInfo job : nonFinishedList) {
                PONPrinterRecord printer = printerMap.get(job.getValue("key_printer_id"));
                if (printer != null) {
                    // The second store runs the same reference id check on its own, so a job
                    // already saved in the first store is still added here if this store lacks it.
                    List<PONPrintJobInfo> list = jobStore.getJobsByReferenceIds(appContext, task, new String[] {job.getValue("key_reference_id")});
                    if ((list == null) || list.isEmpty()) {
                        Map<String,String> mapPrinterRef = new HashMap<>();
                        mapPrinterRef.put("key_service_uri", printer.localPart);
                        mapPrinterRef.put("key_job_release_use", printer.printer.getAttribute("key_job_release_use"));
                        mapPrinterRef.put("key_job_release_mode", printer.printer.getAttribute("key_job_release_mode"));
                        mapPrinterRef.put("key_remote_release_uri", printer.printer.getRemoteReleaseUri());
                        mapPrinterRef.put("key_authentication_required", printer.printer.getAttribute("key_authentication_required"));
                        mapPrinterRef.put("key_authentication_url", printer.printer.getAttribute("key_authentication_url"));
                        mapPrinterRef.put("key_job_auth_use", printer.printer.getAttribute("key_job_auth_use"));
                        jobStore.savePrintJob(appContext, new PONPrintJobInfo(job, mapPrinterRef));
                    }
                }
            }
        }
    }

}
