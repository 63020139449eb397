package com.sollavik.mobile.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;

import java.lang.ref.WeakReference;

/**
 * A background task that builds a text result from a Context, registered in a TaskManager under
 * key. The listener hears the service-settings event (33795) like ServiceSaveTask: a message
 * when the task starts, then progress with the result as its text, or status -2 on a cancel.
 */
public abstract class ContextAsyncTask extends AsyncTask<Void, Void, String> {
    private final WeakReference<Context> contextRef;
    private final WeakReference<TaskManager> callbackRef;
    private final WeakReference<Callback> listenerRef;
    private final String key;

    public ContextAsyncTask(Context context, TaskManager taskManager, Callback listener, String key) {
        // the application context outlives the activity that started the task
        this.contextRef = new WeakReference<>(context == null ? null : context.getApplicationContext());
        this.callbackRef = new WeakReference<>(taskManager);
        this.listenerRef = new WeakReference<>(listener);
        this.key = key;
    }

    protected abstract String buildResult(Context context);

    @Override
    protected String doInBackground(Void... params) {
        Context ctx = contextRef.get();
        if (ctx == null) {
            return "";
        }
        return buildResult(ctx);
    }

    @Override
    protected void onPreExecute() {
        Callback listener = listenerRef.get();
        if (listener != null) listener.onMessage(33795, 0, "");
    }

    @Override
    protected void onPostExecute(String result) {
        TaskManager callback = callbackRef.get();
        if (callback != null) callback.removeTask(key);

        Callback listener = listenerRef.get();
        if (listener != null) listener.onProgress(33795, 0, 0, result);

        clearRefs();
    }

    @Override
    protected void onCancelled() {
        TaskManager callback = callbackRef.get();
        if (callback != null) callback.removeTask(key);

        Callback listener = listenerRef.get();
        if (listener != null) listener.onProgress(33795, -2, 0, null);

        clearRefs();
    }

    private void clearRefs() {
        this.contextRef.clear();
        this.callbackRef.clear();
        this.listenerRef.clear();
    }
}
