package com.sollavik.mobile.library.v4.app.manager.preview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.app.model.file.FileRequest;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;
import com.sollavik.mobile.library.v4.h.d.printpreview.DocumentPreviewTask;
import com.sollavik.mobile.library.v4.h.d.printpreview.PictureRenderTask;
import com.sollavik.mobile.library.v4.h.d.printpreview.PrintPreviewTask;
import com.sollavik.mobile.library.v4.h.d.printpreview.UriTextTask;
import com.sollavik.mobile.library.v4.h.d.printpreview.UrlPreviewDownloadTask;
import com.sollavik.mobile.library.v4.h.d.printpreview.WebPreviewTask;
import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.events.settings.NameCallback;
import com.sollavik.mobile.library.v4.events.settings.SettingCallback;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;

public class TaskLauncher extends TaskManager {
		
	/**
	 * Created lazily on first call to getInstance(). The null check is not synchronized.
	 */
	private static TaskLauncher instance;
	
	/**
	 * Retrieve the singleton instance of this class.
	 * @return the instance
	 */
	public static TaskLauncher getInstance() {
		if (instance == null) {
			instance = new TaskLauncher();
		}
		return instance;
	}
	
	/**
	 * Start a {@link PictureRenderTask} for the supplied preview.
	 * @return false if there is already a task running.
	 */
	public boolean startFetchTask(Context ctx, MapCallback callback, PagePreview preview) {
		boolean ok = false;
		String task   = PictureRenderTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			PictureRenderTask t = new PictureRenderTask(ctx, this, callback, task);
			// The task starts before it is registered under its name.
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, preview);
			registerTask(task, t);
		}
		return ok;
	}	
	
	/**
	 * Start a {@link WebPreviewTask} for the supplied file.
	 * @return false if there is already a task running.
	 */
	public boolean startSendTask(Context ctx, MapCallback callback, FileRequest file) {
		boolean ok    = false;
		String  task   = WebPreviewTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			WebPreviewTask t = new WebPreviewTask(ctx, this, callback, task);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
			registerTask(task, t);
		}
		return ok;
	}		
	/**
	 * Start a {@link DocumentPreviewTask} for the supplied file, cancelling and replacing 
	 * one that is already running.
	 * @return false if there was already a task running.
	 */
	public boolean startCancelTask(Context ctx, MapCallback callback, FileRequest file) {
		boolean ok    = false;
		String  task   = DocumentPreviewTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			DocumentPreviewTask t = new DocumentPreviewTask(ctx, this, callback, task);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
			registerTask(task, t);
		}
		else {
			// The running task is cancelled before its replacement is registered under the same
			// name.
			cancelTask(task);
			DocumentPreviewTask t = new DocumentPreviewTask(ctx, this, callback, task);
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
			registerTask(task, t);
		}
		return ok;
	}	
	/**
	 * Start a task for a print job session.
	 * @return false if there is already a task running.
	 */
	public boolean startPrintJobTask(Context ctx, MapCallback callback, PrintJobSession session) {
		boolean ok    = false;
		String  task   = PrintPreviewTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			PrintPreviewTask t = new PrintPreviewTask(ctx, this, callback, task);
			// execute() uses AsyncTask's default serial executor, unlike the pooled
			// executeOnExecutor calls above. This task queues behind other execute() tasks.
			t.execute(session);
			registerTask(task, t);
		}
		return ok;
	}
	
	/**
	 * Start a {@link UrlPreviewDownloadTask} with the supplied parameters.
	 * @return false if there is already a task running.
	 */
	public boolean startFileTask(Context ctx, SettingCallback callback, String[] params) {
		boolean ok = false;
		String task = UrlPreviewDownloadTask.class.getName();
		if (ok = isNotRunning(task) == true) {
			UrlPreviewDownloadTask t = new UrlPreviewDownloadTask(ctx, this, callback, task);
			// The params array is passed unchanged as the task's varargs.
			t.execute(params);
			registerTask(task, t);
		}
		return ok;
	}
	
	/**
	 * Start a {@link UriTextTask} for the given Uri.
	 * @return false if there is already a task running.
	 */
	public boolean startUriTask(Context ctx, NameCallback callback, Uri params) {
		boolean ok = false;
		String task = UriTextTask.class.getName();
		if (ok = isNotRunning(task)) {
			UriTextTask t = new UriTextTask(ctx, this, callback, task);
			t.execute(params);
			registerTask(task, t);
		}
		return ok;
	}	
}
