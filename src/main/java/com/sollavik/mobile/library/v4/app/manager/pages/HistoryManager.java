package com.sollavik.mobile.library.v4.app.manager.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.web.util.codec.PageJsonCodec;
import com.sollavik.mobile.library.v4.utils.common.file.TextFileStore;
import com.sollavik.mobile.library.v4.app.model.page.HistoryEntry;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.h.d.pagestore.BookmarkLoadTask;
import com.sollavik.mobile.library.v4.h.d.pagestore.HistoryCaptureTask;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.file.FileOps;

import java.util.HashMap;
import java.util.Map;

public class HistoryManager extends TaskManager {
    
	static HistoryManager instance;
    
	// History entries keyed by their index (0 to 3).
    private final Map<Integer, HistoryEntry> entries = new HashMap<Integer, HistoryEntry>(4);
    
	public static HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}
		return instance;
	}
	
	/**
	 * The lint check is suppressed because entries uses Integer keys in a HashMap.
	 */
	@SuppressLint("UseSparseArrays")
	protected HistoryManager() {
		
	}
	
	/**
	 * Return the history Entries, keyed by index.
	 * @return the entries
	 */
	public Map<Integer, HistoryEntry> getEntries() {
		return entries;
	}
	
	/**
	 * Return the 'historyv2.html' file path. The directories will be created as needed.
	 * @param ctx the context
	 * @return the path
	 */
	public String getHistoryFilePath(Context ctx) {
		String rootPath = ServiceFactory.createPrinterService().getCachePath(ctx);
		String historyFilePath = "";
		if (!rootPath.isEmpty()) {
			prepareDirectories(rootPath);
			historyFilePath = rootPath + "/web/history/historyv2.html";	
		}
		return historyFilePath;
	}
	
	/**
	 * Return the 'history.json' file path. The directories will be created as needed.
	 * @param ctx the context
	 * @return the path
	 */
	public String getHistoryJsonPath(Context ctx) {
		String rootPath = ServiceFactory.createPrinterService().getCachePath(ctx);
		String historyFilePath = "";
		if (!rootPath.isEmpty()) {
			prepareDirectories(rootPath);
			historyFilePath = rootPath + "/web/history/history.json";	
		}
		return historyFilePath;
	}
	
	/**
	 * Create the directory tree for our web cache directory.
	 * @param rootPath the cache root for our folder
	 */
	private void prepareDirectories(String rootPath) {
		FileOps fz = ServiceFactory.createSessionService();
    	fz.pathFile(rootPath + "/web", true, true);
    	fz.pathFile(rootPath + "/web/history", true, true);
    	
    	fz.pathFile(rootPath + "/web", true, true);
    	fz.pathFile(rootPath + "/web/bookmark", true, true);
    	
	}
	
	/**
	 * Retrieve the entry for the supplied index.
	 * @param index
	 * @return the HistoryEntry
	 */
	public HistoryEntry getEntry(int index) {
		return entries.get(index);
	}
	
	/**
	 * Determine if any history entry is checked.
	 * @return true if one or more entries checked
	 */
	public boolean hasSelection() {
    	boolean checked = false;
    	for (int i = 0; i < 4; i++) {
    		HistoryEntry entry = entries.get(i);
    		if (entry != null && entry.checked) {
    			checked = true;
    			break;
    		}
    	}
		return checked;
    }
	
	/**
	 * Remove the supplied index from the history entries and move subsequent entries 
	 * to close the space.
	 * @param ctx context
	 * @param rmv location to remove
	 */
	public void removeEntry(Context ctx, int rmv) {
		synchronized (entries) {
			for (int i = rmv; i < 4; i++) {
				entries.put(i, entries.get(i + 1));
			}
			TextFileStore fz = new TextFileStore();
			final PageJsonCodec codec = new PageJsonCodec();
			fz.writeText(this.getHistoryJsonPath(ctx), codec.toJson(entries));
		}
	}

	/**
	 * Request asynchronous page capture. This returns true if the Task was started, false if it was 
	 * already running.
	 * @param page the page to be captured.
	 * @return true if started
	 */
	public boolean startPreviewTask(Context ctx, Callback callback, PagePreview page) {
		boolean ok = false;
		String task = HistoryCaptureTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			HistoryCaptureTask t = new HistoryCaptureTask(ctx, this, callback, task);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
			registerTask(task, t);
		}
		return ok;
	}
	
	/**
	 * Start a {@link BookmarkLoadTask}. This returns true if the Task was started, false if it was 
	 * already running.
	 * @param ctx the context
	 * @param callback the callback for completion
	 * @return true if started
	 */
	public boolean startLoadTask(Context ctx, Callback callback) {
		boolean ok = false;
		String task = BookmarkLoadTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			BookmarkLoadTask t = new BookmarkLoadTask(ctx, this, callback, task);
			// The task is started with no parameters.
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			registerTask(task, t);
		}
		return ok;
	}
}
