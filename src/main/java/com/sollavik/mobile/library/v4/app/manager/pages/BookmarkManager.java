package com.sollavik.mobile.library.v4.app.manager.pages;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.web.util.codec.HistoryJsonCodec;
import com.sollavik.mobile.library.v4.utils.common.file.TextFileStore;
import com.sollavik.mobile.library.v4.app.model.page.BookmarkEntry;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.h.d.pagestore.BookmarkCaptureTask;
import com.sollavik.mobile.library.v4.h.d.pagestore.BookmarkSaveTask;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;

import java.util.HashMap;
import java.util.Map;

public class BookmarkManager extends TaskManager {
    
    static BookmarkManager instance;
    
    /**
     * 128 is only the initial capacity, not a limit. Keys are page URLs.
     */
    private final Map<String, BookmarkEntry> bookmarks = new HashMap<String, BookmarkEntry>(128);
    
	public static BookmarkManager getInstance() {
		if (instance == null) {
			instance = new BookmarkManager();
		}
		return instance;
	}
	
	protected BookmarkManager() {
	}
	
	/**
	 * Return the bookmark Entries. 
	 * @return the bookmarks
	 */
	public Map<String, BookmarkEntry> getEntries() {
		return bookmarks;
	}
	
	public boolean isEmpty() {
		return bookmarks.isEmpty();
	}
	
	/**
	 * The whole map is rewritten as JSON after each change. Holding the lock keeps the file in
	 * step with the map. Removing an absent URL still rewrites the file.
	 */
	public void removeBookmark(Context ctx, final String url) {
		synchronized (bookmarks) {
			bookmarks.remove(url);
			TextFileStore fz = new TextFileStore();
			final HistoryJsonCodec codec = new HistoryJsonCodec();
			fz.writeText(this.getBookmarkFilePath(ctx), codec.toJson(bookmarks));
		}
	}
	
	/**
	 * A URL with no entry changes nothing and writes nothing. The key stays url and the old entry
	 * is replaced, not mutated.
	 */
	public void renameBookmark(Context ctx, final String url, String newName) {
		synchronized (bookmarks) {
			BookmarkEntry oldEntry = bookmarks.get(url);
			if (oldEntry != null) {
				BookmarkEntry newEntry = new BookmarkEntry(oldEntry, newName);
				bookmarks.put(url, newEntry);
				TextFileStore fz = new TextFileStore();
				final HistoryJsonCodec codec = new HistoryJsonCodec();
				fz.writeText(this.getBookmarkFilePath(ctx), codec.toJson(bookmarks));
			}
		}
	}
	
	/**
	 * Return the 'bookmark.json' file path.
	 * @param ctx the context
	 * @return the path, or an empty string if there is no cache root
	 */
	public String getBookmarkFilePath(Context ctx) {
		String rootPath = ServiceFactory.createPrinterService().getCachePath(ctx);
		return rootPath.isEmpty() ? "" : ((rootPath + "/web/bookmark/bookmark.json"));
	}
	
	/**
	 * Return the 'bookmark.html' file path.
	 * @param ctx the context
	 * @return the path, or an empty string if there is no cache root
	 */
	public String getBookmarkHtmlPath(Context ctx) {
		String rootPath = ServiceFactory.createPrinterService().getCachePath(ctx);
		return rootPath.isEmpty() ? "" : ((rootPath + "/web/bookmark/bookmark.html"));
	}
	
	/**
	 * Request asynchronous bookmark capture. This returns true if the Task was started, false if it was 
	 * already running.
	 * @param page the page to be marked.
	 * @return true if started
	 */
	public boolean startExportTask(Context ctx, Callback callback, PagePreview page) {
		boolean ok = false;
		String task = BookmarkCaptureTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			BookmarkCaptureTask t = new BookmarkCaptureTask(ctx, this, callback, task);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
			registerTask(task, t);
		}
		return ok;
	}
	
	/**
	 * Start a {@link BookmarkSaveTask}. This returns true if the Task was started, false if it was 
	 * already running.
	 * @return true if started
	 */
	public boolean startImportTask(Context ctx, Callback callback) {
		boolean ok = false;
		String task = BookmarkSaveTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			BookmarkSaveTask t = new BookmarkSaveTask(ctx, this, callback, task);
			// The task is started with no parameters.
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			registerTask(task, t);
		}
		return ok;
	}	
	
	/**
	 * Search for a bookmark. This returns true if a bookmark is found for the current URL.
	 * @param url the url to check
	 * @return true if has bookmark
	 */
	public boolean hasBookmark(String url) {
    	return bookmarks.keySet().contains(url);
    }
}
