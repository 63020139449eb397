package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.e.printers.PrinterTaskRunner;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.lang.ref.WeakReference;

/**
 * A subclass of {@link android.os.AsyncTask AsyncTask} that asynchronously sends a list of established
 * instances of {@link PONPrinterRecord PrinterRecord} to be saved and reports results to the supplied
 * instance of {@link Callback}.
 */
public class StorePrinterRecordsTask extends AsyncTask<PONPrinterRecord, Void, Integer> {
	private final WeakReference<Context> contextRef;
	/**
	 * The runner both saves the records and owns the task registered under key.
	 */
	private final WeakReference<PrinterTaskRunner> registryRef;
	private final WeakReference<Callback> callbackRef;
	private final String key;

	/**
	 * Constructs an empty instance of class {@link StorePrinterRecordsTask
	 * StorePrinterRecordsTask}. This instance will hold weak references to the supplied context, caller and
	 * callback, allowing Android's garbage collector to reclaim those resources if they are needed for other
	 * purposes.
	 * 
	 * @param cntx The current application context.
	 * @param caller The current user interface activity.
	 * @param cb Notifies all interested parties of the asynchronous tasks' progress.
	 * @param opCode identifies this instance.
	 */
	public StorePrinterRecordsTask(final Context cntx, final PrinterTaskRunner caller,
			final Callback cb, final String opCode) {
		super();

		this.contextRef = new WeakReference<>(cntx);
		this.registryRef = new WeakReference<>(caller);
		this.callbackRef = new WeakReference<>(cb);
		this.key = opCode;
	}

	/**
	 * Saves each supplied record through the task runner in a background thread. This method is called via
	 * the {@link #execute(Object...) execute(Object...)} method when this task is launched.
	 * 
	 * @param activeRecords The list of active printer records.
	 * 
	 * @return Current status value, allowing the task to respond accordingly.
	 */
	@Override
	protected Integer doInBackground(final PONPrinterRecord... activeRecords) {
		final Context mContext = this.contextRef.get();
		final PrinterTaskRunner mRunner = this.registryRef.get();

		// Nothing is saved unless the context, the runner and at least one record are all present.
		// The task still returns status 0.
		if (mContext != null && mRunner != null && activeRecords != null && activeRecords.length > 0) {
			// Records are saved in array order. A null element is passed to saveRecord as it is.
			for (PONPrinterRecord record : activeRecords) {
				mRunner.saveRecord(mContext, record);
			}
		}

		return 0;
	}

	/**
	 * Sets up initial display and objects as the task begins to execute. This method is launched in the UI
	 * thread from which this task is started. If there is a callback object, it receives an initialization
	 * message.
	 */
	@Override
	protected void onPreExecute() {
		final Callback callback = this.callbackRef.get();
		if (callback != null) {
			// The same code is used in onPostExecute and onCancelled, so the callback can pair the
			// start with the end.
			callback.onMessage(34058, 0, "");
		}
	}

	/**
	 * Updates the calling activity and user interface as the task finishes. The calling activity is updated
	 * and this task is removed from it, then the result is reported to the callback.
	 * 
	 * @param status Current status value, allowing this method to adjust its work as needed.
	 */
	@Override
	protected void onPostExecute(final Integer status) {
		final PrinterTaskRunner callingActivity = this.registryRef.get();
		if (callingActivity != null) {
			callingActivity.markBusy();
			callingActivity.removeTask(this.key);
		}

		final Callback callback = this.callbackRef.get();
		if (callback != null) {
			// This local shadows the field key. removeTask above used the field. The value here is
			// the runner's simple class name, or null once the runner has been collected.
			final String key = callingActivity != null ? callingActivity.getClass().getSimpleName() : null;
			callback.onProgress(34058, 0, status.intValue(), key);
		}
		release();
	}

	/**
	 * Responds to cancellation of the current task. This method is called via the
	 * {@link #onCancelled(Object) onCancelled(Object)} method when this task is cancelled; it removes this
	 * task from the calling activity and reports the cancellation to the callback.
	 */
	@Override
	protected void onCancelled() {
		// On cancellation, the task is removed without calling markBusy, and the callback gets -2
		// with status 0.
		final PrinterTaskRunner callingActivity = this.registryRef.get();
		if (callingActivity != null) {
			callingActivity.removeTask(this.key);
		}

		final Callback callback = this.callbackRef.get();
		if (callback != null) {
			final String key = callingActivity != null ? callingActivity.getClass().getSimpleName() : null;
			callback.onProgress(34058, -2, 0,
					key);
		}
		release();
	}

	/**
	 * Resets this instance by clearing all the weak references to the provided resources.
	 */
	private void release() {
		this.contextRef.clear();
		this.registryRef.clear();
		this.callbackRef.clear();
	}
}
