/*
 * Reads the saved bookmarks from the BookmarkManager's bookmark file into its entry map, then
 * makes sure the bookmark HTML page exists on disk; nothing is written back to the JSON. The
 * listener is cast to BookmarkManager and serves as the data source. Start is signalled with code
 * 34569. Completion or cancellation removes the job, reports under the same code and clears the
 * references.
 */
package com.sollavik.mobile.library.v4.h.d.pagestore;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.app.model.page.BookmarkEntry;
import com.sollavik.mobile.library.v4.app.manager.pages.BookmarkManager;
import com.sollavik.mobile.library.v4.utils.common.file.TextFileStore;
import com.sollavik.mobile.library.v4.web.util.codec.HistoryJsonCodec;
import com.sollavik.mobile.library.v4.utils.common.bitmap.PageCache;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * An AsyncTask implementation for reading the bookmarks. This expects a
 * BookmarkManager instance to get the bookmark entries and the bookmark file,
 * reads the bookmarks into the entries in the background instead of the UI
 * thread, and puts the bookmark html page in place when it is missing.
 */
public class BookmarkSaveTask extends AsyncTask<String, Void, Integer> {

	private final WeakReference<Context> contextRef;
	private final WeakReference<TaskManager> listenerRef;
	private final WeakReference<Callback> uiRef;
	private final String jobKey;

	public BookmarkSaveTask(Context context, TaskManager listener, Callback ui, String jobKey) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		uiRef = new WeakReference<>(ui);
		this.jobKey = jobKey;
	}

	@Override
	protected void onPreExecute() {
		final Callback ui = uiRef.get();
		if (ui != null) {
			ui.onMessage(34569, 0, "");
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		return saveBookmarks(params);
	}

	@Override
	public void onPostExecute(Integer result) {
		deliverResult(result);
	}

	/**
	 * Here the second onProgress argument is 34569 rather than 0. The third argument is the
	 * result, which saveBookmarks always returns as 0.
	 */
	public void deliverResult(Integer result) {

		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		Callback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(34569, 34569, result.intValue(), null);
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
			ui.onProgress(34569, -2, 0, null);
		}

		releaseRefs();
	}

	private void releaseRefs() {
		contextRef.clear();
		listenerRef.clear();
		uiRef.clear();
	}

	protected Integer saveBookmarks(String... params) {

		Context context = contextRef.get();
		// The listener must be a BookmarkManager, or this cast throws ClassCastException.
		BookmarkManager bookmarkMgr = (BookmarkManager)listenerRef.get();
		if (context == null || bookmarkMgr == null) return 0;

		Map<String, BookmarkEntry> bookmarks = bookmarkMgr.getEntries();

		TextFileStore jsonBuilder = new TextFileStore();
		String bookmarkJson = jsonBuilder.readText(bookmarkMgr.getBookmarkFilePath(context));

		// The map is not cleared before parsing, so what happens to entries already in memory
		// depends on HistoryJsonCodec.parse.
		if (bookmarkJson != null && !bookmarkJson.isEmpty()) {
			HistoryJsonCodec jsonSerializer = new HistoryJsonCodec();
			jsonSerializer.parse(bookmarkJson, bookmarks);
		}

		// Copy the bookmark html page from the assets if it isn't there yet
		writeBookmarkHtml(context);

		// Always 0, including when the context or manager is gone.
		return 0;
	}

	private void writeBookmarkHtml(Context context) {

		File bookmarkFile = PageCache.getWebFile(context,
				"bookmark", "bookmark.html");
		// The copy also runs when the file exists with zero length, so an empty file is replaced
		// too.
		if (!bookmarkFile.exists() || bookmarkFile.length() == 0) {
			TextFileStore jsonBuilder = new TextFileStore();
			jsonBuilder.copyAssetToFile(context,
					"bookmark.html", bookmarkFile.getAbsolutePath());
		}

	}

}
