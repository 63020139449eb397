/*
 * Adds a bookmark for a captured page and rewrites the whole bookmark JSON file on a background
 * thread. onPreExecute signals the start with code 34571 and doInBackground runs captureBookmark.
 * Either onPostExecute or onCancelled then ends the task: it removes the job from the TaskManager,
 * reports to the Callback under the same code and clears all weak references. The TaskManager
 * passed in is also the data source, because captureBookmark casts it to BookmarkManager and
 * writes straight into its entry map.
 */
package com.sollavik.mobile.library.v4.h.d.pagestore;

import android.content.Context;
import android.graphics.Picture;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.app.model.page.BookmarkEntry;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.app.manager.pages.BookmarkManager;
import com.sollavik.mobile.library.v4.utils.common.file.TextFileStore;
import com.sollavik.mobile.library.v4.web.util.codec.HistoryJsonCodec;
import com.sollavik.mobile.library.v4.utils.common.bitmap.PageCache;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Map;

/**
 * An AsyncTask implementation for adding a captured page as a bookmark entry
 * and saving the bookmarks to their JSON file on a background thread.
 */
public class BookmarkCaptureTask extends AsyncTask<PagePreview, Void, String> {

	/**
	 * Weak references let the task finish without keeping the context, manager or UI alive. Each
	 * use calls get() and skips its step when that returns null.
	 */
	private final WeakReference<Context> contextRef;
	private final WeakReference<TaskManager> listenerRef;
	private final WeakReference<Callback> uiRef;
	private final String jobKey;

	public BookmarkCaptureTask(Context context, TaskManager listener, Callback ui, String jobKey) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		uiRef = new WeakReference<>(ui);
		this.jobKey = jobKey;
	}

	@Override
	protected void onPreExecute() {
		final Callback ui = uiRef.get();
		if (ui != null) {
			ui.onMessage(34571, 0, "");
		}
	}

	@Override
	protected String doInBackground(PagePreview... params) {
		return captureBookmark(params);
	}

	@Override
	public void onPostExecute(String result) {
		deliverCaptureResult(result);
	}

	/**
	 * The result is the string "true" or "false" from captureBookmark. It is passed unchanged as
	 * the last argument of onProgress, with status 0.
	 */
	public void deliverCaptureResult(String result) {

		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		Callback ui = uiRef.get();
		if (ui != null) {
			ui.onProgress(34571, 0, 0, result);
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
			ui.onProgress(34571, -2, 0, null);
		}

		releaseRefs();
	}

	/**
	 * Clearing happens after the final callback, so any later call on this task sees null
	 * references; captureBookmark, for example, would then return "false".
	 */
	private void releaseRefs() {
		contextRef.clear();
		listenerRef.clear();
		uiRef.clear();
	}

	protected String captureBookmark(PagePreview... params) {

		Context context = contextRef.get();
		// The listener must be a BookmarkManager; any other TaskManager makes this cast throw
		// ClassCastException on the background thread.
		BookmarkManager bookmarkMgr = (BookmarkManager)listenerRef.get();
		if (context == null || params == null || bookmarkMgr == null) return Boolean.FALSE.toString();

		// The first element holds the page picture and its properties
		Picture bookmarkPic = params[0].preview;
		Map<String, String> bookmarkMap = params[0].attributes;
		String bookmarkUrl = bookmarkMap.get("url");
		if (bookmarkUrl == null || !bookmarkUrl.startsWith("http")) return Boolean.FALSE.toString();


		// Entries are keyed by URL, so capturing the same URL again replaces its earlier entry and
		// gives it a new timestamp.
		bookmarkMgr.getEntries().put(bookmarkUrl,
				buildBookmarkEntry(context, bookmarkPic, bookmarkMap));
		saveBookmarkJson(context, bookmarkMgr);

		return Boolean.TRUE.toString();
	}

	private BookmarkEntry buildBookmarkEntry(Context context,
								   Picture bookmarkPic,
								   Map<String, String> bookmarkProp) {

		String title = bookmarkProp.get("title");
		String url =  bookmarkProp.get("url");
		String localPath = bookmarkProp.get("localPath");

		String hint = bookmarkProp.get("hint");

		// Milliseconds since the epoch as a decimal string, taken when the entry is built.
		String timestamp = String.valueOf(new Date().getTime());

		return new BookmarkEntry(title, url, localPath, timestamp, true, hint);
	}

	private void saveBookmarkJson(Context context, BookmarkManager bookmarkMgr) {

		// The whole map is serialised, not just the new entry, so the file mirrors the manager's
		// current entries.
		HistoryJsonCodec jsonSerializer = new HistoryJsonCodec();
		String shortcutsJson = jsonSerializer.toJson(bookmarkMgr.getEntries());

		File bookmarkFile = PageCache.getWebFile(context,
				"bookmark", "bookmark.json");

		TextFileStore jsonBuilder = new TextFileStore();
		jsonBuilder.writeText(bookmarkFile.getAbsolutePath(), shortcutsJson);
	}

}
