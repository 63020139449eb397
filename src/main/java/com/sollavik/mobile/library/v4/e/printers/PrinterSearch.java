/*
 * Base class for the printer search strategies. Subclasses fill in request parameters in search,
 * prune results in filterResults, and report whether they run a geo search. This class also starts
 * the background tasks that run those searches, one per task class at a time, and it tracks the
 * last query and a running flag for callers. The shared lookupAccount helper resolves the stored
 * account for a service and writes its credentials into the parameters, falling back to guest
 * values.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.events.printers.PrinterResultCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;
import com.sollavik.mobile.library.v4.printer.async.NetworkPrinterSearchTask;
import com.sollavik.mobile.library.v4.printer.async.PrinterRecordLoadTask;

import java.util.List;
import java.util.Map;

public abstract class PrinterSearch extends PrinterRecordCache {
    private String lastQuery;

    private boolean running;

    public abstract PONAccount search(Context ctx, Map<String, String> params);

    public abstract void filterResults(SearchResult result, Map<String, String> params);

    public abstract boolean isGeoSearch();

    public boolean isRunning() {
        return running;
    }

    public String getLastQuery() {
        return lastQuery;
    }

    public void clearRunning() {
        running = false;
    }

    /**
     * Only this method, clearRunning and the constructor change these two fields.
     */
    public void setState(String query, boolean isRunning) {
        lastQuery = query;
        running = isRunning;
    }

    /**
     * Starts a PrinterRecordLoadTask for the query and returns true. If isNotRunning reports that
     * a task with this class name is busy, it starts nothing and returns false.
     */
    public boolean executeSearch(Context context, ValueCallback<PONPrinterRecord> callback,
                                 String query) {
        String taskName = PrinterRecordLoadTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            PrinterRecordLoadTask task = new PrinterRecordLoadTask(context, this,
                    callback, taskName);

            task.execute(query);

            // The task is registered under the same class name that the isNotRunning check above
            // uses.
            registerTask(taskName, task);
        }

        return didStart;
    }

    /**
     * Works the same way as executeSearch, but runs a NetworkPrinterSearchTask with the printer
     * properties as its input.
     */
    public boolean executePrinterSearch(Context ctx, PrinterResultCallback callback,
                                        PrinterProperties props) {
        String taskName = NetworkPrinterSearchTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            NetworkPrinterSearchTask task = new NetworkPrinterSearchTask(ctx, this,
                    callback, taskName);

            task.execute(props);

            registerTask(taskName, task);
        }

        return didStart;
    }

    protected PrinterSearch() {
        clearRunning();
    }

    /**
     * Looks up the first account id stored for arg_service_database_id, then the first account
     * with that id. On success, the account's host and user fields become userEmail and
     * userPassword. If any step fails, the guest email and an empty password are written instead.
     * Both keys are written in every case, so params must not be null.
     */
    protected PONAccount lookupAccount(Context context, Map<String, String> params) {
        PONAccount acc = null;

        String emailAddr = "android@guest.user";
        String passwd = "";

        AccountIdStore serviceDao = DaoFactory.getAccountIdStore(context, false);

        if (serviceDao != null) {
            List<Integer> acctIds = serviceDao.getAccountIds(context, null, params.get("arg_service_database_id"));

            if (acctIds != null && !acctIds.isEmpty()) {
                AccountDao acctDao = DaoFactory.getAccountDao(context, false);

                if (acctDao != null) {
                    List<PONAccount> accounts = acctDao.queryAccounts(context, null, String.valueOf(acctIds.get(0).intValue()));

                    if (accounts != null && !accounts.isEmpty()) {
                        acc = accounts.get(0);

                        // The host field supplies the email and the user field supplies the
                        // password.
                        emailAddr = acc.host;
                        passwd = acc.user;
                    }
                }
            }
        }

        params.put("userEmail", emailAddr);
        params.put("userPassword", passwd);

        return acc;
    }
}
