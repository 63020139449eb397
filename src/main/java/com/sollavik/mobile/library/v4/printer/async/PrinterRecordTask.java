package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.printers.PrinterCallback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printer.PrinterPlaceholder;

import java.lang.ref.WeakReference;

/**
 * A {@link AsyncTask} subclass that delivers found printer records to the
 * supplied {@link PrinterCallback} and reports its progress.
 */
public class PrinterRecordTask extends AsyncTask<PrinterPlaceholder, PONPrinterRecord, Integer> {
	private WeakReference<Context> contextRef = new WeakReference<Context>(null);
	private WeakReference<StatefulTaskManager> viewRef = new WeakReference<StatefulTaskManager>(null);
	private WeakReference<PrinterCallback> callbackRef = new WeakReference<PrinterCallback>(null);
	private String key;

	/**
	 * Launches the background process of retrieving printer data.
	 * 
	 * @param params The printer placeholders delivered by the
	 * {@link #execute(Object...) execute(Object...)} method when this task is
	 * initially called.
	 * 
	 * @return Return code of the task's execution; always 0.
	 */
	@Override
	protected Integer doInBackground(final PrinterPlaceholder... params) {
		return 0;
	}

	/**
	 * This runs on the UI thread before doInBackground. The same code is used by onPostExecute and
	 * onCancelled, so the callback can pair the start with the end.
	 */
	@Override
	protected void onPreExecute() {
		// Initialize and reset display as the task starts
		final PrinterCallback callback = this.callbackRef.get();
		if (callback != null) {
			final int status = 34054;
			callback.onMessage(status, 0, ""); //$NON-NLS-1$
		}
	}

	/**
	 * Hosts the returned data from the search task.
	 * 
	 * @param foundPrinter The discovered selected printer instance.
	 */
	@Override
	protected void onProgressUpdate(final PONPrinterRecord... foundPrinter) {
		// Only the first element is read. Any further records passed in the same call are not
		// delivered.
		final PONPrinterRecord singleRecord = foundPrinter[0];
		final PrinterCallback callback = this.callbackRef.get();
		if (singleRecord != null && callback != null) {
			callback.onPrinterFound(singleRecord);
		}
	}

	/**
	 * Handles updating the UI objects after the value is returned from
	 * {@link #doInBackground(PrinterPlaceholder...)}
	 * 
	 * @param resultCode The result code returned by the background work.
	 */
	@Override
	protected void onPostExecute(final Integer resultCode) {
		final StatefulTaskManager callingActivity = this.viewRef.get();
		if (callingActivity != null) {
			callingActivity.removeTask(this.key);
		}

		final PrinterCallback callback = this.callbackRef.get();
		if (callback != null) {
			// A second argument of 0 marks normal completion. onCancelled reports -2 with status 0
			// instead.
			callback.onProgress(34054,
					0, resultCode.intValue(), null);
		}
		release();
	}

	/**
	 * Responds to cancellation of the task by removing it from the calling
	 * activity and reporting the cancellation to the callback.
	 */
	@Override
	protected void onCancelled() {
		final StatefulTaskManager callingActivity = this.viewRef.get();
		if (callingActivity != null) {
			callingActivity.removeTask(this.key);
		}

		final PrinterCallback callback = this.callbackRef.get();
		if (callback != null) {
			callback.onProgress(34054,
					-2, 0, null);
		}
		// This comes last, so the activity and the callback are both notified before the
		// references are cleared.
		release();
	}

	/**
	 * Resets this instance by clearing all the weak references to the
	 * supplied resources.
	 */
	private void release() {
		this.contextRef.clear();
		this.viewRef.clear();
		this.callbackRef.clear();
	}
}
