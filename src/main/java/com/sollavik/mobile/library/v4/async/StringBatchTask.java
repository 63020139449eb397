/*
 * Runs ServiceAuthManager.hasToken for each given service address on a background thread. Each
 * address is published as progress after its check, and the number of addresses handled is
 * reported to the listener at the end. Finishing or cancelling removes the task by key and clears
 * the weak references.
 */
package com.sollavik.mobile.library.v4.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;

import java.lang.ref.WeakReference;

/***** Runs the token check for each given service address. ******/
public class StringBatchTask extends AsyncTask {
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> callbackRef;
    private final WeakReference<Callback> listenerRef;
    private final String key;

    public StringBatchTask(Context context, TaskManager callback, Callback listener, String key) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
        this.listenerRef = new WeakReference<>(listener);
        this.key = key;
    }

    @Override
    protected Object doInBackground(Object[] vatags) { return validateBatch((String[]) vatags); }

    @Override
    protected void onPostExecute(Object rsltcnt) { showSummary((Integer) rsltcnt); }

    @Override
    protected void onProgressUpdate(Object[] items) { postIntermediate((String[]) items); }

    protected Integer validateBatch(String... vatags) {
        Context ctx = contextRef.get();
        int accepted = 0;

        // No context or no addresses returns 0 without creating the auth manager.
        if ( ctx == null || vatags == null || vatags.length == 0 ) return accepted;

        ServiceAuthManager authmgr = new ServiceAuthManager();

        for ( String vatag : vatags ) {
            // Checked before each address, so the count covers only addresses handled before
            // cancellation.
            if ( isCancelled() ) break;

            authmgr.hasToken(ctx, this, vatag);

            publishProgress(new String[] { vatag });
            // Counted whatever hasToken returns; three addresses with no cancellation give 3.
            accepted++;
        }

        return accepted;
    }

    /**
     * The published addresses arrive here on the UI thread and are ignored; being protected, it
     * can be overridden to use them.
     */
    protected void postIntermediate(String... items) { }

    @Override
    protected void onPreExecute() {
        Callback listener = listenerRef.get();
        if ( listener != null ) listener.onMessage(33799, 0, "");
    }

    protected void showSummary(Integer rsltcnt) {
        TaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        Callback listener = listenerRef.get();
        // Status 0 with the number of addresses handled as the value.
        if ( listener != null ) listener.onProgress(33799, 0, rsltcnt, null);

        clearRefs();
    }

    @Override
    protected void onCancelled() {
        TaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        Callback listener = listenerRef.get();
        // Cancellation reports status -2 and 0, even if some addresses were already checked.
        if ( listener != null ) listener.onProgress(33799, -2, 0, null);

        clearRefs();
    }

    private void clearRefs() {
        this.contextRef.clear();
        this.callbackRef.clear();
        this.listenerRef.clear();
    }
}
