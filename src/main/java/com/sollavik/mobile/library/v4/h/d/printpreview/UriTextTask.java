/*
 * Turns the first Uri passed in into a string through FileUris.resolvePath on a background thread,
 * and hands that string to a NameCallback. Code 33039 marks both the start and the end of the
 * task. Completion and cancellation each remove the job from the TaskManager and report under the
 * same code.
 */
package com.sollavik.mobile.library.v4.h.d.printpreview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.settings.NameCallback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.file.FileUris;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask implementation for reading the text behind a Uri in the
 * background.
 */
public class UriTextTask extends AsyncTask<Uri, Void, String> {

	private final WeakReference<Context> contextRef;
	private final WeakReference<TaskManager> listenerRef;
	private final WeakReference<NameCallback> uiRef;
	private final String jobKey;

	public UriTextTask(Context context, TaskManager listener, NameCallback ui, String jobKey) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		uiRef = new WeakReference<>(ui);
		this.jobKey = jobKey;
	}

	@Override
	protected void onPreExecute() {
		final Callback ui = uiRef.get();
		if (ui != null) {
			ui.onMessage(33039, 0, "");
		}
	}

	@Override
	protected String doInBackground(Uri... params) {
		return readUriText(params);
	}

	@Override
	protected void onPostExecute(String uriText) {
		deliverText(uriText);
	}

	protected String readUriText(Uri... params) {

		Context context = contextRef.get();
		// A null or empty array, or a null first element, returns null without calling FileUris.
		// Any Uris after the first are ignored.
		if (context == null || params == null || params.length < 1 || params[0] == null) return null;

		FileUris fUtil = new FileUris();
		// The returned string, null included, goes unchanged through onPostExecute to deliverText.
		return fUtil.resolvePath(context, params[0]);
	}

	protected void deliverText(String uriText) {

		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		NameCallback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(33039, 0, 0, null);
			// onProgress comes before onNameChanged, both only while the UI callback is reachable.
			ui.onNameChanged(uriText);
		}

		// Clearing comes last, after both callbacks, so they still run while the references are
		// set.
		releaseRefs();
	}

	@Override
	protected void onCancelled() {
		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		NameCallback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(33039, -2, 0, null);
			// Cancellation still sends a null text, so the UI gets onNameChanged on both paths.
			ui.onNameChanged(null);
		}

		releaseRefs();
	}

	private void releaseRefs() {
		contextRef.clear();
		listenerRef.clear();
	}

}
