/*
 * Sends one request to the first given URL on a background thread and reports whether an answer
 * came back. The result is HTTP_OK (200) for a non-empty answer and HTTP_NOT_FOUND (404)
 * otherwise. A missing context, a missing URL or no network also give 404, without any request.
 * Any strings after the first are ignored. Finishing or cancelling removes the task by key and
 * passes the outcome to the listener.
 */
package com.sollavik.mobile.library.v4.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.util.network.NetworkAvailability;
import com.sollavik.mobile.library.v4.net.request.HttpRequest;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/***** Checks that the given URL answers a request. ******/
public class UrlCheckTask extends AsyncTask {
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> callbackRef;
    private final WeakReference<Callback> listenerRef;
    private final String key;

    public UrlCheckTask(Context context, TaskManager callback, Callback listener, String key) {
        this.contextRef = new WeakReference<>(context);
        this.callbackRef = new WeakReference<>(callback);
        this.listenerRef = new WeakReference<>(listener);
        this.key = key;
    }

    @Override
    protected Object doInBackground(Object[] props) {
        // The raw Object[] is copied into a String[]; a non-string element raises
        // ArrayStoreException.
        return checkUrl(java.util.Arrays.copyOf(props, props.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object rslt) {
        notifyResult((Integer) rslt);
    }

    protected Integer checkUrl(String... props) {
        Context ctx = contextRef.get();

        // All of these cases give 404 without contacting the URL.
        if ( ctx == null || props == null || props.length == 0 || !NetworkAvailability.isAvailable(ctx) )
            return HttpURLConnection.HTTP_NOT_FOUND;

        ServiceAuthManager authmgr = new ServiceAuthManager();
        authmgr.getCachedValue(ctx, this, props[0]);

        Map<String, String> opts = new HashMap<>();
        // HttpRequest reads the target address from this option key.
        opts.put("key_http_url", props[0]);

        HttpRequest req = new HttpRequest(opts);
        // The task itself is passed to the request.
        String rslt = req.execute(this, null);
        if ( rslt != null && !rslt.isEmpty() ) { // any non-empty answer counts as reachable
            return HttpURLConnection.HTTP_OK;
        }

        // A null or empty answer ends here; for example, an answer of "" reports 404.
        return HttpURLConnection.HTTP_NOT_FOUND;
    }

    @Override
    protected void onPreExecute() {
        Callback listener = listenerRef.get();
        if ( listener != null ) listener.onMessage(34056, 0, "");
    }

    protected void notifyResult(Integer rslt) {
        TaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        Callback listener = listenerRef.get();
        // The HTTP-style code, 200 or 404, travels as the progress value with status 0.
        if ( listener != null ) listener.onProgress(34056, 0, rslt, null);

        clearRefs();
    }

    @Override
    protected void onCancelled() {
        TaskManager callback = callbackRef.get();
        if ( callback != null ) callback.removeTask(key);

        Callback listener = listenerRef.get();
        // Cancellation sends -1 as the value, which differs from both 200 and 404, along with
        // status -2.
        if ( listener != null ) listener.onProgress(34056, -2, -1, null);

        clearRefs();
    }

    private void clearRefs() {
        this.contextRef.clear();
        this.callbackRef.clear();
        this.listenerRef.clear();
    }
}
