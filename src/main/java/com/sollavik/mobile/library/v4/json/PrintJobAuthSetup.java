/*
 * Fills a request parameter map with the service and credential entries needed to act on one print
 * job's service. prepareAuthHeaders takes the service URI from the printer or the job and looks up
 * every service stored under that URI. For each service it writes the service keys, resolves the
 * stored account through findAccount in PrintJobSync, and sets an Authorization entry through
 * OAuth2 or, failing that, HTTP Basic. Every service writes the same service keys, so the map ends
 * with those of the last service in the list.
 */
package com.sollavik.mobile.library.v4.json;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.oauth2.OAuth2RequestParams;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.util.List;
import java.util.Map;

public class PrintJobAuthSetup extends PrintJobSync {

    /**
     * Returns true without touching the map when there is no context or service info manager. It
     * returns false on cancellation or when no service is found, and true after the loop even if
     * no service had a stored account.
     */
    public boolean prepareAuthHeaders(Context appContext, PONPrintJobInfo jobInfo, PONPrinter printer, AsyncTask task, Map<String, String> params) {
        ServiceInfoManager infoManager = ServiceInfoManager.getInstance();

        if ((appContext == null) || (infoManager == null)) {
            return true;
        }

        params.put("arg_trust_all_certificates", Boolean.FALSE.toString());

        // Check for cancellation.
        if ((task != null) && (task.isCancelled())) {
            return false;
        }

        // Query the service info store.
        String serviceUri = "";
        // A printer's URI takes precedence over the job's key_service_uri entry; with neither,
        // serviceUri stays empty and the method returns false.
        if (printer != null) {
            serviceUri = printer.getServiceUri();
        } else if (jobInfo != null) {
            serviceUri = jobInfo.getValue("key_service_uri");
        }

        if ((serviceUri == null) || serviceUri.isEmpty()) {
            return false;
        }

        List<PONServiceInfo> serviceInfoList = null;
        PrintServiceApi store = DaoFactory.getPrintServiceApi(appContext, false);

        if (store != null) {
            serviceInfoList = store.getServicesByUrl(appContext, null, serviceUri);
        }

        if ((serviceInfoList == null) || serviceInfoList.isEmpty()) {
            return false;
        }

        for (PONServiceInfo serviceInfo : serviceInfoList) {

            // Check for cancellation.
            if ((task != null) && (task.isCancelled())) {
                return false;
            }

            params.put("arg_service_type", String.valueOf(serviceInfo.port));
            params.put("arg_service_id", serviceInfo.location);
            params.put("arg_service_url", serviceInfo.address);
            params.put("arg_service_name", serviceInfo.name);
            params.put("arg_service_database_id", String.valueOf(serviceInfo.probeId));

            // findAccount writes userEmail and userPassword, from the account or as guest values
            // when it returns null; only a found account leads to an Authorization entry here.
            PONAccount ponAccount = findAccount(appContext, params);

            if (ponAccount != null) {
                params.put("arg_user_account_uuid", ponAccount.uuid);

                // Unlike syncPrintJobs, a false result does not stop here; Basic credentials fill
                // in when no Authorization header was set. Each service starts without the
                // Authorization value of the service before it.
                params.remove("Authorization");
                new OAuth2RequestParams().prepareServiceRequest(appContext, params, task);

                // if Authorization is not done yet then we'll try using basic auth.
                String authHeader = params.get("Authorization");
                if ((authHeader == null) || authHeader.isEmpty()) {
                    // NO_WRAP keeps the Base64 text on one line so the header value holds no line
                    // break; getBytes uses the platform's default charset.
                    String basicAuthKey = params.get("userEmail") + ":" + params.get("userPassword");
                    params.put("Authorization", "Basic " + Base64.encodeToString(basicAuthKey.getBytes(), Base64.NO_WRAP));
                }
            }
        }

        return true;
    }
}
