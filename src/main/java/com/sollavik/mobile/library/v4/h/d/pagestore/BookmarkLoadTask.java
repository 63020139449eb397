/*
 * Replaces a HistoryManager's in-memory entries with those parsed from its saved history JSON
 * file, on a background thread. The listener doubles as the data source and is cast to
 * HistoryManager. Start and end are reported to the Callback under code 34561. On both completion
 * and cancellation the task removes itself from the TaskManager and clears its references.
 */
package com.sollavik.mobile.library.v4.h.d.pagestore;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.app.model.page.HistoryEntry;
import com.sollavik.mobile.library.v4.app.manager.pages.HistoryManager;
import com.sollavik.mobile.library.v4.utils.common.file.TextFileStore;
import com.sollavik.mobile.library.v4.web.util.codec.PageJsonCodec;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * An AsyncTask implementation for reading the history entries. This expects a
 * HistoryManager instance to get the history entries and the history JSON
 * file, and replaces the entries with the saved ones in the background instead
 * of the UI thread.
 */
public class BookmarkLoadTask extends AsyncTask<String, Void, String> {

	private final WeakReference<Context> contextRef;
	private final WeakReference<TaskManager> listenerRef;
	private final WeakReference<Callback> uiRef;
	private final String jobKey;

	public BookmarkLoadTask(Context context, TaskManager listener, Callback ui, String jobKey) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		uiRef = new WeakReference<>(ui);
		this.jobKey = jobKey;
	}

	@Override
	protected void onPreExecute() {
		final Callback ui = uiRef.get();
		if (ui != null) {
			ui.onMessage(34561, 0, "");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return loadBookmarks(params);
	}

	@Override
	public void onPostExecute(String result) {
		deliverLoadResult(result);
	}

	/**
	 * The loaded data is never passed on, because onProgress always gets null. The UI has to read
	 * the entries from the manager after this call.
	 */
	public void deliverLoadResult(String result) {

		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		Callback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(34561, 0, 0, null);
		}

		releaseRefs();
	}

	@Override
	public void onCancelled() {

		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		Callback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(34561, -2, 0, null);
		}

		releaseRefs();
	}

	private void releaseRefs() {
		contextRef.clear();
		listenerRef.clear();
		uiRef.clear();
	}


	protected String loadBookmarks(String... params) {

		Context context = contextRef.get();
		// The listener must be a HistoryManager, or this cast throws ClassCastException.
		HistoryManager bookmarkMgr = (HistoryManager)listenerRef.get();
		if (context == null || bookmarkMgr == null) return null;

		Map<Integer, HistoryEntry> bookmarks = bookmarkMgr.getEntries();

		TextFileStore jsonBuilder = new TextFileStore();
		String bookmarkJson = jsonBuilder.readText(bookmarkMgr.getHistoryJsonPath(context));

		// A missing or empty file leaves the current entries untouched. Non-empty text clears the
		// map first, so parsed entries are never mixed with the old ones.
		if (bookmarkJson != null && !bookmarkJson.isEmpty()) {
			bookmarks.clear();
			PageJsonCodec jsonDeserializer = new PageJsonCodec();
			jsonDeserializer.parse(bookmarkJson, bookmarks);
		}

		// Always null; neither success nor failure is reported through the result.
		return null;
	}

}
