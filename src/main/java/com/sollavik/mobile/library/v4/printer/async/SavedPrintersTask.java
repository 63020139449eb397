package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;

import java.lang.ref.WeakReference;

/**
 * SavedPrintersTask passes the given arguments to both saved printer stores in
 * the background and reports progress to the listener.
 */
public class SavedPrintersTask extends AsyncTask<String, Integer, Integer> {
	private final String printerKey;
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> storeRef;
	private final WeakReference<Callback> listenerRef;

	/**
	 * @param context 
	 * 				Running context
	 * @param store
	 *            Manager of this task
	 * @param listener
	 *            Progress observer
	 */
	public SavedPrintersTask(Context context, StatefulTaskManager store, Callback listener, String key) {
		this.contextRef = new WeakReference<Context>(context);
		this.storeRef = new WeakReference<StatefulTaskManager>(store);
		this.listenerRef = new WeakReference<Callback>(listener);
		this.printerKey = key;
	}

	/**
	 * Passes the arguments to both saved printer stores. This method is invoked
	 * on the background thread.
	 * 
	 * @param accounts arguments passed to both stores
	 * @return result of the first store, or 0
	 */
	@Override
	protected Integer doInBackground(String... accounts) {
		Integer result = 0;
		Context context = this.contextRef.get();
		if (context != null) {
			PrinterRecordStore2 primary = DaoFactory.getPrinterRecordStore(context, "savedPrinters", false);
			if (primary != null) {
				// Only the first store's result is returned; the second store's result is
				// discarded.
				result = primary.deletePrinterRecords(context, accounts);
			}

			// The second store is written even when the first one is unavailable.
			PrinterRecordStore2 secondary = DaoFactory.getPrinterRecordStore(context, "savedPrinters", true);
			if (secondary != null) {
				secondary.deletePrinterRecords(context, accounts);
			}
		}

		// 0 when the context was collected or the first store was unavailable.
		return result;
	}

	/**
	 * Signals the listener that the task has started. Runs on the main thread.
	 */
	@Override
	protected void onPreExecute() {
		// Signal listeners to turn on the progress indicator
		Callback listener = this.listenerRef.get();
		if (listener != null) {
			// 34060 identifies this task in its start, finish and cancellation messages; -2 in
			// onProgress marks a cancellation.
			listener.onMessage(34060, 0, "");
		}
	}

	/**
	 * Signal listeners when progress finished. Main thread only. Called from
	 * UIThread by implementation of AsyncTask.
	 * 
	 * @param result
	 *            result of the background work; not reported
	 */
	@Override
	protected void onPostExecute(Integer result) {
		StatefulTaskManager store = this.storeRef.get();
		if (store != null) {
			store.markBusy();
			store.removeTask(this.printerKey);
		}

		Callback listener = this.listenerRef.get();
		if (listener != null) {
			// The listener gets the manager's simple class name, or an empty string once the
			// manager was collected.
			final String search = (store != null) ? store.getClass().getSimpleName() : "";
			listener.onProgress(34060, 0, 0, search);
		}

		releaseRefs();
	}

	/**
	 * Removes the task from its manager and reports the cancellation.
	 */
	@Override
	protected void onCancelled() {
		// Runs instead of onPostExecute when the task was cancelled, so the manager still drops
		// this key on that path.
		StatefulTaskManager store = this.storeRef.get();
		if (store != null) {
			store.removeTask(this.printerKey);
		}

		Callback listener = this.listenerRef.get();
		if (listener != null) {
			// Report the cancellation.
			final String search = (store != null) ? store.getClass().getSimpleName() : "";
			listener.onProgress(34060, -2, 0, search);
		}

		releaseRefs();
	}

	/**
	 * Clears member variable references.
	 */
	private void releaseRefs() {
		this.contextRef.clear();
		this.storeRef.clear();
		this.listenerRef.clear();
	}

}
