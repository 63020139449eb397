package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.e.printers.PrinterRecordCache;
import com.sollavik.mobile.library.v4.e.printers.PrinterTaskRunner;

import java.lang.ref.WeakReference;

/**
 * Saves the cached record for each supplied domain through the task runner in a background thread,
 * stopping early on cancellation. It has no callback, so only the runner is told when the task
 * ends.
 */
public class LookupPrintersTask extends AsyncTask<String, Void, Integer> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<PrinterRecordCache> recordIndexRef;
	private final WeakReference<PrinterTaskRunner> registryRef;
	private final String key;

	/**
	 * Constructs an empty instance of class {@link LookupPrintersTask
	 * LookupPrintersTask}. This instance will hold weak references to the
	 * supplied context, lookup table and caller, allowing Android's garbage
	 * collector to reclaim those resources if they are needed for other
	 * purposes.
	 * 
	 * @param cntx
	 *            The current application context.
	 * @param table
	 *            A lookup table of active printer records backed by this
	 *            instance of this class.
	 * @param caller
	 *            The current user interface activity.
	 * @param recordKey
	 *            identifies this instance.
	 */
	public LookupPrintersTask(final Context cntx, final PrinterRecordCache table,
			final PrinterTaskRunner caller, final String recordKey) {
		super();

		this.contextRef = new WeakReference<>(cntx);
		this.registryRef = new WeakReference<>(caller);
		this.recordIndexRef = new WeakReference<>(table);
		this.key = recordKey;
	}

	/**
	 * Performs the task of looking up records by domain and saving them
	 * in a background thread. This method is called via the
	 * {@link #execute(Object...) execute(Object...)} method when this task is
	 * launched.
	 * 
	 * @param params
	 *            One or more arguments to use when this task is executed.
	 * 
	 * @return Current status value, allowing the task to respond accordingly.
	 */
	@Override
	protected Integer doInBackground(final String... params) {
		final Context mContext = this.contextRef.get();
		// The context, the cache and the runner must all still be reachable, or nothing is saved.
		final PrinterRecordCache recordIndex = this.recordIndexRef.get();
		final PrinterTaskRunner mRunner = this.registryRef.get();

		// Do progressive additions into the active records
		if (mContext != null && recordIndex != null && mRunner != null && params != null) {
			// Domains are saved in the given order. isCancelled is checked after each save, so the
			// save in progress still completes and the loop stops before the next one. Records
			// already saved stay saved.
			for (String domain : params) {
				mRunner.saveRecord(mContext, recordIndex.getPrinterRecord(domain));

				// Cancel check
				if (isCancelled()) {
					break;
				}
			}
		}
		// The status is 0 whether all domains, some or none were saved.
		return 0;
	}

	/**
	 * Updates the calling activity as the task finishes. This method is
	 * called when this task completes without problems.
	 * 
	 * @param status
	 *            Current status value, allowing this method to adjust its work
	 *            as needed.
	 */
	@Override
	protected void onPostExecute(final Integer status) {
		final PrinterTaskRunner callingActivity = this.registryRef.get();
		if (callingActivity != null) {
			callingActivity.markBusy();
			callingActivity.removeTask(this.key);
		}
		release();
	}

	/**
	 * Responds to cancellation of the current task. This method is called
	 * via the {@link #onCancelled(Object) onCancelled(Object)} method when
	 * this task is cancelled, and it removes this task from the calling
	 * activity.
	 */
	@Override
	protected void onCancelled() {
		// This cancellation path does not call markBusy, unlike onPostExecute.
		final PrinterTaskRunner callingActivity = this.registryRef.get();
		if (callingActivity != null) {
			callingActivity.removeTask(this.key);
		}
		release();
	}

	/**
	 * Resets this instance by clearing all the weak references to the
	 * provided resources.
	 */
	private void release() {
		this.contextRef.clear();
		this.recordIndexRef.clear();
		this.registryRef.clear();
	}
}
