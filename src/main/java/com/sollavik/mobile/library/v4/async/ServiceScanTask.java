/*
 * Removes the given print services on a background thread. First it drops the stored OAuth2
 * accounts tied to each service address, then it deletes the services by probe id from one store.
 * After that it deletes, from a second store, every row sharing each service's address. Only the
 * deletions from the first store are counted and reported to the listener. Completion marks the
 * manager busy and removes the task by key.
 */
package com.sollavik.mobile.library.v4.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/***** Removes the given print services and their stored OAuth2 accounts. ******/
public class ServiceScanTask extends AsyncTask {
    private final WeakReference<Context> contextRef;
    private final WeakReference<StatefulTaskManager> callbackRef;
    private final WeakReference<Callback> listenerRef;
    private final String key;

    public ServiceScanTask(Context context, StatefulTaskManager callback, Callback listener, String key) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
        this.listenerRef = new WeakReference<>(listener);
        this.key = key;
    }

    @Override
    protected Object doInBackground(Object[] services) { return syncServices((PONServiceInfo[]) services); }

    @Override
    protected void onPostExecute(Object rslts) { notifyResult((Integer) rslts); }

    protected Integer syncServices(PONServiceInfo... services) {
        Context ctx = contextRef.get();

        int removed = 0;

        // Without a context nothing is removed and 0 is returned.
        if ( ctx == null ) return removed; // done. no context?

        String[] probeids = null;
        if ( services != null && services.length > 0 ) {
            probeids = new String[services.length];
            // Ids follow the input order; services with probeId 7 and 9 give {"7", "9"}. For null
            // or empty input the array stays null.
            for ( int i=0;i<probeids.length;i++ )
                probeids[i] = String.valueOf(services[i].probeId);
        }

        if ( services != null && services.length > 0 ) {
            // Accounts are removed before the service rows, and without a cancellation check.
            for ( PONServiceInfo service : services )
                OAuth2AccountUtil.removeAccountsBySuffix(ctx, this, service.address);
        }

        PrintServiceApi api = DaoFactory.getPrintServiceApi(ctx, false);
        // Only this deletion feeds the returned count; the per-address deletions in the second
        // store are not counted.
        if ( api != null ) removed += api.deletePrintServices(ctx, probeids);

        // The second store is reached with the true flag, and its rows are matched by address
        // rather than by probe id.
        api = DaoFactory.getPrintServiceApi(ctx, true);
        if ( api != null ) {
            if ( services != null ) {
                for ( PONServiceInfo service : services ) {
                    // This loop is the only place that checks cancellation; the account and
                    // first-store deletions always run in full.
                    if ( isCancelled() ) break;

                    List<PONServiceInfo> keepers = api.getServicesByUrl(ctx, this, service.address);
                    if ( keepers != null )
                        for ( PONServiceInfo keeper : keepers )
                            api.deletePrintServices(ctx, new String[] { String.valueOf(keeper.probeId) }); // 1 at a time
                }
            }
            else api.deletePrintServices(ctx, (String[]) null);
        }

        return removed;
    }

    @Override
    protected void onPreExecute() {
        Callback listener = listenerRef.get();
        if ( listener != null ) listener.onMessage(33793, 0, "");
    }

    protected void notifyResult(Integer rslts) {
        StatefulTaskManager callback = callbackRef.get();
        if ( callback != null ) {
            // Completion marks the manager busy before removing the task; cancellation only
            // removes it.
            callback.markBusy();
            callback.removeTask(key);
        }

        Callback listener = listenerRef.get();
        // Status 0 with the count from the first store.
        if ( listener != null ) listener.onProgress(33793, 0, rslts, null);

        clearRefs();
    }

    @Override
    protected void onCancelled() {
        StatefulTaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        Callback listener = listenerRef.get();
        // Cancellation reports status -2 and a count of 0, even if rows were already deleted.
        if ( listener != null ) listener.onProgress(33793, -2, 0, null);

        clearRefs();
    }

    private void clearRefs() {
        this.contextRef.clear();
        this.callbackRef.clear();
        this.listenerRef.clear();
    }
}
