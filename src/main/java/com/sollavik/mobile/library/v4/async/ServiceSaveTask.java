/*
 * Saves the given print services to the local store on a background thread, then passes each one
 * to DesignatedServiceManager. When a save fails on a database constraint, rows with the same
 * address are deleted one id at a time and the save is tried once more. The StatefulTaskManager is
 * marked busy before the run and again on completion, when the task removes itself by key. The
 * listener gets a start message and a final progress call, and the returned value is 0 in every
 * path.
 */
package com.sollavik.mobile.library.v4.async;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;

import java.lang.ref.WeakReference;
import java.util.List;

/***** Manages a single task to save specified Print Service to local storage. ******/
public class ServiceSaveTask extends AsyncTask {
    private final WeakReference<Context> contextRef;
    private final WeakReference<StatefulTaskManager> callbackRef;
    private final WeakReference<Callback> listenerRef;
    private final String key;

    public ServiceSaveTask(Context context, StatefulTaskManager callback, Callback listener, String key) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
        this.listenerRef = new WeakReference<>(listener);
        this.key = key;
    }

    @Override
    protected Object doInBackground(Object[] services) {
        // A direct cast, so the caller must pass an actual PONServiceInfo[]; a plain Object[]
        // would throw ClassCastException.
        return saveServices((PONServiceInfo[]) services);
    }

    @Override
    protected void onPostExecute(Object rslts) {
        notifyResult((Integer) rslts);
    }

    protected Integer saveServices(PONServiceInfo... services) {
        Context ctx = contextRef.get();

        PrintServiceApi api = DaoFactory.getPrintServiceApi(ctx, false);
        // A missing context, empty input or missing API ends the run with 0 before anything is
        // saved.
        if ( ctx == null || services == null || services.length == 0 || api == null ) return 0; // done. no context?

        for ( PONServiceInfo current : services ) {
            // Services saved before cancellation stay saved, and the DesignatedServiceManager pass
            // is then skipped too.
            if ( isCancelled() ) break;

            try {
                api.saveService(ctx, current);
            }
            catch ( SQLiteConstraintException e ) {
                e.printStackTrace();

                // Every stored row with the failed service's address is deleted by probeId, and
                // the retry on the next step is not wrapped, so a second constraint failure
                // propagates out of the task.
                List<PONServiceInfo> keepers = api.getServicesByUrl(ctx, this, current.address);
                if ( keepers != null )
                    for ( PONServiceInfo keeper : keepers )
                        api.deletePrintServices(ctx, new String[] { String.valueOf(keeper.probeId) }); // 1 at a time

                api.saveService(ctx, current); // try again now
            }
        }

        // Runs only after all saves are done, and it also stops on cancellation.
        for ( PONServiceInfo current : services ) {
            if ( isCancelled() ) break;

            new DesignatedServiceManager().saveServiceInfo(ctx, current, this);
        }

        new ServiceClient();

        for ( PONServiceInfo current : services ) {
            if ( isCancelled() ) break;

        }

        return 0;
    }

    @Override
    protected void onPreExecute() {
        Callback listener = listenerRef.get();
        if ( listener != null ) listener.onMessage(33795, 0, "");

        StatefulTaskManager callback = callbackRef.get();
        // The manager is marked busy before doInBackground starts.
        if ( callback != null ) callback.markBusy();
    }

    protected void notifyResult(Integer rslts) {
        StatefulTaskManager callback = callbackRef.get();
        if ( callback != null ) {
            // Completion marks the manager busy again before removing the task; only cancellation
            // skips this call.
            callback.markBusy();
            callback.removeTask(key);
        }

        Callback listener = listenerRef.get();
        // Status 0 on completion, with a value of 0 because saveServices returns no count.
        if ( listener != null ) listener.onProgress(33795, 0, 0, null);

        clearRefs();
    }

    @Override
    protected void onCancelled() {
        StatefulTaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        Callback listener = listenerRef.get();
        // Cancellation reports status -2 and removes the task without touching the busy mark.
        if ( listener != null ) listener.onProgress(33795, -2, 0, null);

        clearRefs();
    }

    private void clearRefs() {
        this.contextRef.clear();
        this.callbackRef.clear();
        this.listenerRef.clear();
    }
}
