package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.e.printers.PrinterTaskRunner;
import com.sollavik.mobile.library.v4.storage.PrinterStore;

import java.lang.ref.WeakReference;

/**
 * PrinterSaveTask syncs printers through PrinterStore in the background and reports start, finish
 * and cancellation to the listener on the main thread.
 */
public class PrinterSaveTask extends AsyncTask<String, Integer, Integer> {
	private final String printerKey;
	private final boolean overwrite;
	private final WeakReference<Context> contextRef;
	private final WeakReference<PrinterTaskRunner> primaryStoreRef;
	private final WeakReference<PrinterTaskRunner> secondaryStoreRef;
	private final WeakReference<Callback> listenerRef;

	/**
	 * @param context 
	 * 				Running context
	 * @param primary
	 *            Manager of this task
	 * @param second
	 *            Manager of this task
	 * @param listener
	 *            Progress observer
	 */
	public PrinterSaveTask(Context context, PrinterTaskRunner primary, PrinterTaskRunner second, Callback listener, String key, boolean overwrite) {
		this.contextRef = new WeakReference<Context>(context);
		this.primaryStoreRef = new WeakReference<PrinterTaskRunner>(second);
		this.secondaryStoreRef = new WeakReference<PrinterTaskRunner>(primary);
		this.listenerRef = new WeakReference<Callback>(listener);
		this.printerKey = key;
		this.overwrite = overwrite;
	}

	/**
	 * Passes the task names of both managers and the first argument to the
	 * printer store in the background.
	 * 
	 * @param id arguments; only the first entry is used
	 * @return always 0
	 */
	@Override
	protected Integer doInBackground(String... id) {
		Context context = this.contextRef.get();
		PrinterTaskRunner primary = this.primaryStoreRef.get();
		PrinterTaskRunner secondary = this.secondaryStoreRef.get();
		// If any reference was collected or no arguments were given, the sync is skipped and 0 is
		// still returned, so the listener gets the same result either way.
		if (context != null && primary != null && secondary != null && id != null && id.length > 0) {
			PrinterStore store = new PrinterStore();
			store.syncPrinters(context, primary.getTaskName(), secondary.getTaskName(), id[0], this.overwrite);
		}

		return Integer.valueOf(0);
	}

	/**
	 * Signals the listener that the task has started. Runs on the main thread.
	 */
	@Override
	protected void onPreExecute() {
		// Signal listeners to turn on the progress indicator
		Callback listener = this.listenerRef.get();
		if (listener != null) {
			listener.onMessage(34076, 0, "");
		}
	}

	/**
	 * Signal listeners when progress finished. Main thread only. Called from
	 * UIThread by implementation of AsyncTask.
	 * 
	 * @param result
	 *            result of the background work
	 */
	@Override
	protected void onPostExecute(Integer result) {
		PrinterTaskRunner primary = this.primaryStoreRef.get();
		if (primary != null) {
			primary.markIdle();
			primary.removeTask(this.printerKey);
		}

		Callback listener = this.listenerRef.get();
		if (listener != null) {
			// 34076 marks start, finish and cancellation of this task alike; the second value
			// tells them apart, with -2 for cancellation.
			listener.onProgress(34076, 0, result.intValue(), null);
		}

		releaseRefs();
	}

	/**
	 * Removes the task from its manager and reports the cancellation.
	 */
	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute once the task is cancelled, so this is the
		// only cleanup on that path. It removes the task but does not call markIdle.
		PrinterTaskRunner primary = this.primaryStoreRef.get();
		if (primary != null) {
			primary.removeTask(this.printerKey);
		}

		Callback listener = this.listenerRef.get();
		if (listener != null) {
			// Report the cancellation.
			listener.onProgress(34076, -2, 0, null);
		}

		releaseRefs();
	}

	/**
	 * Clears member variable references.
	 */
	private void releaseRefs() {
		// Cleared after the last callback so the task no longer reaches the context, managers or
		// listener.
		this.contextRef.clear();
		this.primaryStoreRef.clear();
		this.secondaryStoreRef.clear();
		this.listenerRef.clear();
	}

}
