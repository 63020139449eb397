/*
 * Lists the stored print services of one visibility scope and reports each one as a status row
 * through the listener's onItem. The visibility and enabled setting are read from the first flag
 * only. Every row is first published as PROBING, if enabled, or IDLE, so the listener gets the
 * full sorted list before any check runs. When enabled, each row is then checked, marked finished
 * and published again. The task returns nothing; completion marks the manager idle and removes the
 * task by key.
 */
package com.sollavik.mobile.library.v4.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccessFlags;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***** Manages a single task to check/update PrintService OAuth2 status. ******/
public class ServiceStatusTask extends AsyncTask {
    private final WeakReference<Context> contextRef;
    private final WeakReference<StatefulTaskManager> callbackRef;
    private final WeakReference<ValueCallback<PONServiceInfoWithStatus>> listenerRef;
    private final String key;

    public ServiceStatusTask(Context context, StatefulTaskManager callback, ValueCallback<PONServiceInfoWithStatus> listener, String key) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
        this.listenerRef = new WeakReference<>(listener);
        this.key = key;
    }

    @Override
    protected Object doInBackground(Object[] flags) { return loadStatuses(java.util.Arrays.copyOf(flags, flags.length, ServiceAccessFlags[].class)); }

    @Override
    protected void onPostExecute(Object rslt) { notifyResult((Void) rslt); }

    @Override
    protected void onProgressUpdate(Object[] statuses) { reportStatus((PONServiceInfoWithStatus[]) statuses); }

    protected Void loadStatuses(ServiceAccessFlags... flags) {
        Context ctx = contextRef.get();

        // Ends before any row is published if the context is gone or no flag was given.
        if ( ctx == null || flags == null || flags.length == 0 ) return null; // done. no context?

        // Only the first flag is read; any further flags are ignored.
        ServiceAccessFlags firstflag = flags[0];

        ServiceAuthManager authmgr = new ServiceAuthManager();
        PrintServiceApi api = DaoFactory.getPrintServiceApi(ctx, false);

        if ( api == null ) return null; // done. no API!

        List<PONServiceInfo> keepers =  api.getServicesByScope(ctx, this, firstflag.visibility);

        // Collections.sort uses the natural ordering of PONServiceInfo. When the task is already
        // cancelled, sorting is skipped and the next loop breaks at once.
        if ( !isCancelled() ) Collections.sort(keepers);

        List<PONServiceInfoWithStatus> statuses = new ArrayList<>();

        for ( PONServiceInfo current : keepers ) {
            if ( isCancelled() ) break;

            // An enabled flag starts each row as PROBING for the later check, while IDLE rows are
            // never checked afterwards.
            if ( firstflag.enabled )
                statuses.add(new PONServiceInfoWithStatus(current, PONServiceInfoWithStatus.ProbeStatus.PROBING));
            else
                statuses.add(new PONServiceInfoWithStatus(current, PONServiceInfoWithStatus.ProbeStatus.IDLE));
        }

        // All rows are published before the first check, with no cancellation check in between.
        for ( PONServiceInfoWithStatus current : statuses )
            publishProgress(new PONServiceInfoWithStatus[] { current }); // notify UI of full service list

        for ( PONServiceInfoWithStatus current : statuses ) {
            if (firstflag.enabled) {
                authmgr.hasToken(ctx, this, current.serviceInfo.address);

                // The same row object published above is changed and published again, so the
                // listener gets each enabled row twice.
                current.markFinished();

                publishProgress(new PONServiceInfoWithStatus[] { current });
            }

            // Checked after each row, so a row already being checked is finished and published
            // before the loop stops.
            if ( isCancelled() ) break;
        }

        return null; // results are reported through progress updates
    }

    /**
     * Both the initial and the finished status of each row are delivered through onItem.
     */
    protected void reportStatus(PONServiceInfoWithStatus... statuses) {
        // Each update carries exactly one row.
        PONServiceInfoWithStatus status = statuses[0];
        ValueCallback<PONServiceInfoWithStatus> listener = listenerRef.get();

        // A null row or a collected listener drops the update silently.
        if ( status != null && listener != null )
            listener.onItem(status);
    }

    @Override
    protected void onPreExecute() {
        ValueCallback<PONServiceInfoWithStatus> listener = listenerRef.get();
        // onCancel runs before doInBackground starts, so the listener is cleared before the first
        // row arrives.
        if ( listener != null ) {
            listener.onMessage(33797, 0, "");
            listener.onCancel();
        }
    }

    protected void notifyResult(Void rslts) {
        StatefulTaskManager callback = callbackRef.get();
        if ( callback != null ) {
            // Only normal completion marks the manager idle; the cancellation path leaves that
            // state unchanged.
            callback.markIdle();
            callback.removeTask(key);
        }

        ValueCallback<PONServiceInfoWithStatus> listener = listenerRef.get();
        // Status 0 with value 0, since the rows have already been delivered one by one.
        if ( listener != null ) listener.onProgress(33797, 0, 0, null);

        clearRefs();
    }

    @Override
    protected void onCancelled() {
        StatefulTaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        ValueCallback<PONServiceInfoWithStatus> listener = listenerRef.get();
        // Cancellation reports status -2, including after rows were already delivered.
        if ( listener != null ) listener.onProgress(33797, -2, 0, null);

        clearRefs();
    }

    private void clearRefs() {
        this.contextRef.clear();
        this.callbackRef.clear();
        this.listenerRef.clear();
    }
}
