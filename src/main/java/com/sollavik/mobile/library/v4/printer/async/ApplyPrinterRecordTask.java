package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.contacts.ContactSync;

import java.lang.ref.WeakReference;

/**
 * A subclass of {@link android.os.AsyncTask AsyncTask} that asynchronously performs one add, delete or
 * update operation on a printer record and reports results to the supplied instance of
 * {@link Callback}.
 */
public class ApplyPrinterRecordTask extends AsyncTask<PONPrinterRecord, Void, Integer> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> viewRef;
	private final WeakReference<Callback> callbackRef;
	private final String key;
	/**
	 * Set once at construction. It selects both the ContactSync call in doInBackground and the
	 * code reported to the callback.
	 */
	private final ContactSync.ContactSyncAction operation;

	/**
	 * Constructs an empty instance of class {@link ApplyPrinterRecordTask
	 * ApplyPrinterRecordTask}. This instance will hold weak references to the supplied context, caller and
	 * callback, allowing Android's garbage collector to reclaim those resources if they are needed for other
	 * purposes.
	 * 
	 * @param cntx The current application context.
	 * @param caller The current user interface activity.
	 * @param cb Notifies all interested parties of the asynchronous tasks' progress.
	 * @param opCode identifies this instance.
	 * @param op indicates what operation should be performed on the printer record.
	 */
	public ApplyPrinterRecordTask(final Context cntx, final StatefulTaskManager caller,
			final Callback cb, final String opCode, final ContactSync.ContactSyncAction op) {
		super();

		this.contextRef = new WeakReference<>(cntx);
		this.viewRef = new WeakReference<>(caller);
		this.callbackRef = new WeakReference<>(cb);
		this.key = opCode;
		this.operation = op;
	}

	/**
	 * Applies the selected operation to the first supplied record in a background thread. This method is
	 * called via the {@link #execute(Object...) execute(Object...)} method when this task is launched.
	 * 
	 * @param params One or more arguments to use when this task is executed.
	 * 
	 * @return Current status value, allowing the task to respond accordingly.
	 */
	@Override
	protected Integer doInBackground(final PONPrinterRecord... params) {
		final Context mContext = this.contextRef.get();
		// Only the first record is used, and any further ones are ignored. Without a live context
		// and a non-null first record, no operation runs, yet 0 is still returned.
		if (mContext != null && params != null && params.length >= 1 && params[0] != null) {
			final PONPrinterRecord record = params[0];
			// operation must not be null, because a switch on a null enum throws
			// NullPointerException. The same holds in onPostExecute and onCancelled.
			switch (this.operation) {
				case ADD:
					ContactSync.createContact(mContext, record);
					break;

				case DELETE:
					ContactSync.deleteContact(mContext, record);
					break;

				case UPDATE:
					ContactSync.refreshContact(mContext, record);
					break;

				default:
					break;
			}
		}
		// The status is 0 on every path, including when no operation ran.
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
			callback.onMessage(0, 0, "");
		}
	}

	/**
	 * Updates the calling activity and user interface as the task finishes. The calling activity is updated
	 * and this task is removed from it, then the result is reported to the callback for the performed
	 * operation.
	 * 
	 * @param status Current status value, allowing this method to adjust its work as needed.
	 */
	@Override
	protected void onPostExecute(final Integer status) {
		// Each operation reports under its own code, so one callback can tell which operation
		// finished. Any other value leaves the code at 0.
		int mode = 0;
		switch (this.operation) {
			case ADD:
				mode = 34068;
				break;

			case DELETE:
				mode = 34070;
				break;

			case UPDATE:
				mode = 34072;
				break;

			default:
				break;
		}
		final StatefulTaskManager callingActivity = this.viewRef.get();
		if (callingActivity != null) {
			callingActivity.markBusy();
			callingActivity.removeTask(this.key);
		}

		final Callback callback = this.callbackRef.get();
		if (callback != null) {
			// status is never null here because doInBackground always returns 0. A null would
			// throw when unboxed.
			callback.onProgress(mode, 0, status.intValue(), null);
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
		// This must stay in step with the mapping in onPostExecute, so that a cancelled task
		// reports under the same code as a finished one.
		int mode = 0;
		switch (this.operation) {
			case ADD:
				mode = 34068;
				break;

			case DELETE:
				mode = 34070;
				break;

			case UPDATE:
				mode = 34072;
				break;

			default:
				break;
		}
		final StatefulTaskManager callingActivity = this.viewRef.get();
		if (callingActivity != null) {
			callingActivity.removeTask(this.key);
		}

		final Callback callback = this.callbackRef.get();
		if (callback != null) {
			// -2 marks cancellation. The status is 0 because no result is available.
			callback.onProgress(mode, -2, 0, null);
		}
		release();
	}

	/**
	 * Resets this instance by clearing all the weak references to the provided resources.
	 */
	private void release() {
		this.contextRef.clear();
		this.viewRef.clear();
		this.callbackRef.clear();
	}
}
