/*
 * Sends print jobs to the cloud service and reads their status. releaseWithMap uploads a document
 * after a token refresh, queryJobStatus and refreshJobInfo send a status request built from the
 * stored job fields, and releaseJob releases a held job by one of three routes. refreshJobInfo
 * passes the reply through saveJobInfo, which parses it with JobInfoParser, may lower
 * PENDING_SERVER to PROCESSING, merges the result into a new PONPrintJobInfo and writes it to both
 * job stores. releaseJob reports each outcome as an HTTP-style status code, some of which (400 and
 * 403) are produced locally rather than by a server.
 */
package com.sollavik.mobile.library.v4.jobrelease.util;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.paper.DuplexSupport;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.json.PrintJobAuthSetup;
import com.sollavik.mobile.library.oauth2.OAuth2RequestParams;
import com.sollavik.mobile.library.v4.net.request.DocumentUploadRequest;
import com.sollavik.mobile.library.v4.net.request.HttpRequest;
import com.sollavik.mobile.library.v4.net.request.JobStatusRequest;
import com.sollavik.mobile.library.v4.net.request.PrinterReleaseRequest;
import com.sollavik.mobile.library.v4.net.request.ReleaseJobRequest;
import com.sollavik.mobile.library.v4.net.request.Response;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Cloud-focused job release and status checking operations.
 * Uses the request framework for all network calls.
 */
public class JobReleaser {

    /**
     * Upload a document to release.
     */
    public Response releaseWithMap(Context appContext, Map<String, String> params, AsyncTask caller) {
        // The caller's map is changed in place: the service URL and trust flag are copied under
        // the keys the request reads.
        String url = params.get("arg_service_url");
        params.put("key_http_url", url);
        String certCheck = params.get("arg_trust_all_certificates");
        params.put("key_skip_certificate_check", certCheck);

        OAuth2RequestParams oauthParams = new OAuth2RequestParams();
        boolean tokenOk = oauthParams.prepareTokenRefresh(appContext, params, caller);
        // When the token refresh fails, nothing is uploaded and a local 401 response with a null
        // body is returned.
        if (!tokenOk) {
            return new Response() {
                @Override
                public int getStatusCode() {
                    return 401;
                }

                @Override
                public String getResponseBody() {
                    return null;
                }
            };
        }

        // The upload request reads the file path and type from these keys.
        params.put("key_reading_file_path", params.get("fileName"));
        params.put("key_reading_file_type", params.get("value_document_type"));
        DocumentUploadRequest req = new DocumentUploadRequest(params);
        // Unlike the status and release requests, which pass null, the upload passes an account
        // saver built from the context.
        return req.executeForResponse(caller, OAuth2RequestParams.createAccountSaver(appContext));
    }

    /**
     * Query job status from the cloud service.
     */
    public Response queryJobStatus(PONPrintJobInfo pInfo, String langCode, AsyncTask caller) {
        Map<String, String> params = new HashMap<String, String>();
        // The same fields as refreshJobInfo send; langCode goes under both language keys.
        params.put("userEmail", pInfo.getValue("key_user_email"));
        params.put("jobDestination", pInfo.getValue("key_printer_id"));
        params.put("jobReferenceID", pInfo.getValue("key_reference_id"));
        params.put("userLanguage", langCode);
        params.put("userLang", langCode);
        params.put("blockTimeout", pInfo.getValue("blockTimeout"));
        params.put("key_skip_certificate_check", Boolean.TRUE.toString());
        params.put("key_http_url", pInfo.getValue("key_service_uri"));

        JobStatusRequest req = new JobStatusRequest(params);
        // The response is returned as is; nothing is parsed or stored, unlike refreshJobInfo.
        return req.executeForResponse(caller, null);
    }

    /**
     * Lowers a PENDING_SERVER status to PROCESSING when the server's internal job state equals the
     * non-empty state the user already acknowledged, for example both "7"; the map is changed in
     * place before it is merged into the job.
     */
    private void updateStatusIfAcknowledged(PONPrintJobInfo pInfo, Map<String, String> jobInfoMap) {
        if (jobInfoMap == null || pInfo == null) return;
        String newState = jobInfoMap.get("key_job_state");
        String status = jobInfoMap.get("key_status");
        String userAcknowledge = pInfo.getValue("key_user_acknowledge");
        if (PONPrintJobInfo.ResultCode.PENDING_SERVER.name().equals(status) && (newState != null) && newState.equals(userAcknowledge) && (userAcknowledge != null) && !userAcknowledge.isEmpty()) {
            jobInfoMap.put("key_status", PONPrintJobInfo.ResultCode.PROCESSING.name());
        }
    }

    protected PONPrintJobInfo saveJobInfo(Context context, PONPrintJobInfo pInfo, String jobInfoString) {
        // Parsing without the release code keeps key_release_code out of the map.
        Map<String, String> jobInfoMap = JobInfoParser.parseJobInfo(jobInfoString, false);
        // A parse failure leaves pInfo unchanged and unsaved; an empty body gives an empty map, so
        // the job is still merged and saved.
        if (jobInfoMap != null) {
            this.updateStatusIfAcknowledged(pInfo, jobInfoMap);
            pInfo = new PONPrintJobInfo(pInfo, jobInfoMap);
            if (DuplexSupport.isDuplex(4103)) {
                pInfo.dump();
            }
            // The job is written to the store for false and then to the store for true, each only
            // if that store is available.
            JobInfoStore daoUtil = DaoFactory.getJobInfoStore(context, false);
            if (daoUtil != null) {
                daoUtil.savePrintJob(context, pInfo);
            }
            if ((daoUtil = DaoFactory.getJobInfoStore(context, true)) != null) {
                daoUtil.savePrintJob(context, pInfo);
            }
        }
        return pInfo;
    }

    /**
     * Refresh job info from the cloud service and save it locally.
     */
    public PONPrintJobInfo refreshJobInfo(Context context, PONPrintJobInfo originalJobInfo, String langCode, AsyncTask caller) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userEmail", originalJobInfo.getValue("key_user_email"));
        params.put("jobDestination", originalJobInfo.getValue("key_printer_id"));
        params.put("jobReferenceID", originalJobInfo.getValue("key_reference_id"));
        params.put("userLanguage", langCode);
        params.put("userLang", langCode);
        params.put("blockTimeout", originalJobInfo.getValue("blockTimeout"));
        params.put("arg_trust_all_certificates", Boolean.TRUE.toString());
        params.put("key_skip_certificate_check", Boolean.TRUE.toString());
        params.put("key_http_url", originalJobInfo.getValue("key_service_uri"));

        JobStatusRequest req = new JobStatusRequest(params);
        Response response = req.executeForResponse(caller, null);
        // A null body reaches parseJobInfo as empty input, so the original job is saved again
        // unchanged.
        String resultData = response.getResponseBody();
        PONPrintJobInfo pInfo = this.saveJobInfo(context, originalJobInfo, resultData);
        return pInfo;
    }

    /**
     * Release a pending job through the cloud service or direct release.
     * @return HTTP status code (200 = success)
     */
    public int releaseJob(Context appContext, PONPrintJobInfo pInfo, PONPrinter printer, String alternatePrinter, AsyncTask caller) {
        // Three routes: with no printer, the service stored with the job; with a printer whose
        // service has a jobs endpoint, a service release to that printer; otherwise the printer's
        // own release API.
        if (printer == null) {
            // No printer given: use the service stored with the job
            String jobServiceUrl = pInfo.getValue("key_service_uri");
            ServiceAuthManager authManager = new ServiceAuthManager();
            String apiTarget = authManager.getJobsEndpointUrl(appContext, caller, jobServiceUrl);
            // With no jobs endpoint the release goes through the HTML release page instead of the
            // service API.
            if (apiTarget == null || apiTarget.isEmpty()) {
                // Direct release via the remote release form
                String releaseUrl = pInfo.getValue("key_remote_release_uri");
                Map<String, String> params = new HashMap<String, String>();
                params.put("key_skip_certificate_check", Boolean.TRUE.toString());
                params.put("key_http_url", releaseUrl);
                // The first request fetches the release page, from which parseFormAction builds
                // the form's action URL.
                String responseStr = new HttpRequest(params).executeForBody(caller, null);
                String actionUrl = this.parseFormAction(releaseUrl, responseStr);
                if (actionUrl != null && !actionUrl.isEmpty()) {
                    actionUrl = actionUrl + "&releaseCode=" + pInfo.getValue("key_release_code");
                    params = new HashMap<String, String>();
                    params.put("key_skip_certificate_check", Boolean.TRUE.toString());
                    params.put("key_http_url", actionUrl);
                    String printerStatus2Msg = new HttpRequest(params).executeForBody(caller, null);
                    // Success is judged by text in the reply body; both 200 and 400 are produced
                    // locally here.
                    return (printerStatus2Msg != null) && printerStatus2Msg.contains("Release request delivered") ? 200 : 400;
                }
                // Action URL was null/empty — no release request could be executed
                return 400;
            }
            Map<String, String> params = new HashMap<String, String>();
            PrintJobAuthSetup authSetup = new PrintJobAuthSetup();
            authSetup.prepareAuthHeaders(appContext, pInfo, printer, caller, params);
            params.put("key_skip_certificate_check", Boolean.TRUE.toString());
            String actionUrl = ReleaseJobRequest.buildActionUrl(apiTarget);
            params.put("key_http_url", actionUrl);
            params.put("jobReferenceID", pInfo.getValue("key_reference_id"));
            // Only this route lets alternatePrinter override the job's own printer as the
            // destination.
            if (alternatePrinter != null && !alternatePrinter.isEmpty()) {
                params.put("outputDestinationID", alternatePrinter);
            } else {
                params.put("outputDestinationID", pInfo.getValue("key_printer_id"));
            }
            params.put("releaseCode", pInfo.getValue("key_release_code"));

            ReleaseJobRequest req = new ReleaseJobRequest(params);
            Response response = req.executeForResponse(caller, null);
            // The service's status code is returned directly.
            return response.getStatusCode();
        }

        // Release to the given printer
        String jobServiceUrl = printer.getServiceUri();
        ServiceAuthManager authManager = new ServiceAuthManager();
        String apiTarget = authManager.getJobsEndpointUrl(appContext, caller, jobServiceUrl);
        if (apiTarget != null && !apiTarget.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            PrintJobAuthSetup authSetup = new PrintJobAuthSetup();
            authSetup.prepareAuthHeaders(appContext, pInfo, printer, caller, params);
            params.put("key_skip_certificate_check", Boolean.TRUE.toString());
            String actionUrl = ReleaseJobRequest.buildActionUrl(apiTarget);
            params.put("key_http_url", actionUrl);
            params.put("jobReferenceID", pInfo.getValue("key_reference_id"));
            // The destination is always the given printer; alternatePrinter is ignored on this
            // route.
            params.put("outputDestinationID", printer.getPrinterId());
            params.put("releaseCode", pInfo.getValue("key_release_code"));

            ReleaseJobRequest req = new ReleaseJobRequest(params);
            Response response = req.executeForResponse(caller, null);
            return response.getStatusCode();
        } else {
            String printerReleaseURL = printer.getAttribute("key_print_job_release_api");
            String printerId = printer.getPrinterId();
            String releaseCode = pInfo.getValue("key_release_code");
            if ((printerReleaseURL == null) || printerReleaseURL.isEmpty()) {
                // A printer with no release API attribute gets a local 403 and no request is sent.
                return 403;
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key_skip_certificate_check", Boolean.TRUE.toString());
                params.put("key_http_url", printerReleaseURL);
                params.put("key_printer_id", printerId);
                params.put("key_release_code", releaseCode);

                PrinterReleaseRequest req = new PrinterReleaseRequest(params);
                Response response = req.executeForResponse(caller, null);
                return response.getStatusCode();
            }
        }
    }

    /**
     * Builds the absolute release URL from the printerInfo form of an HTML page: it takes the
     * form's action attribute, puts the scheme and host of baseUrl before it, and forces the lang
     * parameter to en_US. For example, an action of /go?id=1&lang=fr&x=2 becomes the base host
     * plus /go?id=1&lang=en_US&x=2. It returns an empty string when the input or the form is
     * missing, and whatever was built so far if an exception occurs.
     */
    private String parseFormAction(String baseUrl, String response) {
        String actionUrl = "";
        if ((response == null) || (response.length() <= 0) || (baseUrl == null)) {
            return actionUrl;
        }
        try {
            String langSuffix;
            int startIndex, endIndex;
            String substring = "form name=\"printerInfo\" method=\"GET\" action=\"";
            String endSubstring = "\"";
            startIndex = response.indexOf(substring);
            if (startIndex < 0) {
                return actionUrl;
            }
            String toFindFrom = response.substring(startIndex + substring.length(), response.indexOf(endSubstring, startIndex + substring.length()));
            // first '/' after the scheme and host start
            endIndex = baseUrl.indexOf('/', 9);
            actionUrl = baseUrl.substring(0, endIndex);
            actionUrl = actionUrl + toFindFrom;
            String toFindString = "&lang=";
            langSuffix = "en_US";
            startIndex = actionUrl.indexOf(toFindString);
            endIndex = actionUrl.indexOf('&', startIndex + toFindString.length());
            if (endIndex < 0) {
                endIndex = actionUrl.length();
            }
            // A lang parameter is only found when it follows an ampersand; otherwise one is
            // appended.
            if (startIndex > 0) {
                String toReplace = actionUrl.substring(startIndex, endIndex);
                String replaceWith = toFindString + langSuffix;
                actionUrl = actionUrl.replace(toReplace, replaceWith);
            } else {
                actionUrl = actionUrl + toFindString + langSuffix;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return actionUrl;
    }
}
