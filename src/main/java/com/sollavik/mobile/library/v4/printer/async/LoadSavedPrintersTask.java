package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.directory.PrinterXmlParser;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom2.JDOMException;
import org.xml.sax.SAXException;

/**
 * A subclass of {@link android.os.AsyncTask AsyncTask} that asynchronously reads the saved printer records
 * and uses the data stored there to reconstitute a list of saved {@link PONPrinterRecord PrinterRecord}
 * instances to be passed back to the calling activity. Records that can no longer be rebuilt are removed
 * from the saved printer stores. While this task runs, the supplied instance of {@link ValueCallback} is
 * updated to inform its caller of the progress of the task.
 */
public class LoadSavedPrintersTask extends AsyncTask<String, PONPrinterRecord, Void> {
	/**
	 * Held weakly so the caller's context can be collected while the background work still runs.
	 * Every use must check get() for null.
	 */
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> viewRef;
	private final WeakReference<ValueCallback<PONPrinterRecord>> callbackRef;
	/**
	 * A plain string, so release() leaves it intact. It is passed to removeTask before release()
	 * runs.
	 */
	private final String key;

	/**
	 * Constructs an empty instance of class {@link LoadSavedPrintersTask
	 * LoadSavedPrintersTask}. This instance will hold weak references to the supplied current context,
	 * calling activity, and callback, allowing Android's garbage collector to reclaim those resources if
	 * they are needed for other purposes.
	 * 
	 * @param currentContext The current application context.
	 * @param callingActivity The current user interface activity.
	 * @param callback Notifies all interested parties of the asynchronous tasks' progress.
	 * @param taskKey Identifies this instance to the calling activity.
	 */
	public LoadSavedPrintersTask(final Context currentContext, final StatefulTaskManager callingActivity,
			final ValueCallback<PONPrinterRecord> callback, final String taskKey) {
		super();

		this.contextRef = new WeakReference<>(currentContext);
		this.viewRef = new WeakReference<>(callingActivity);
		this.callbackRef = new WeakReference<>(callback);
		this.key = taskKey;
	}

	/**
	 * Performs the task of retrieving saved printers in a background thread. This method is called via the
	 * {@link #execute(Object...) execute(Object...)} method when this task is launched.
	 * 
	 * @param params One or more arguments to use when this task is executed.
	 * 
	 * @return Empty, unused return data.
	 */
	@Override
	protected Void doInBackground(final String... params) {
		// If the context has already been collected, nothing is read or removed, and the task
		// still ends through onPostExecute with a null result.
		final Context currentContext = this.contextRef.get();
		if (currentContext != null) {
			// Only the first parameter is used. A null or empty array passes a null signature to
			// the parser.
			final String signature = params != null && params.length > 0 ? params[0] : null;
			// A set, so a domain shared by several records that fail to parse is queued for
			// removal only once.
			final HashSet<Object> cleanupList = new HashSet<>();

			// Retrieve saved printer data and rebuild each printer from its stored record
			PrinterRecordStore2 savedPrinterStore = DaoFactory.getPrinterRecordStore(currentContext, "savedPrinters", false);
			if (savedPrinterStore != null) {
				List<PONPrinterRecord> savedRecords = savedPrinterStore.queryPrinterRecords(currentContext, null, null);
				for (PONPrinterRecord savedRecord : savedRecords) {
					// Stays null when parsing throws. The record then goes to the cleanup branch
					// and the loop carries on with the next one.
					PONPrinter parsed = null;
					try {
						parsed = PrinterXmlParser.parsePrinterXml(savedRecord.parentTag, signature);
					} catch (IOException | SAXException | JDOMException | ParserConfigurationException ex) {
						ex.printStackTrace();
					}

					// Report each rebuilt printer record
					if (parsed != null) {
						// The printer is rebuilt from the parsed data, but the stored domain,
						// printer text, service name and service URL are kept, so the
						// reported record matches what was saved.
						PONPrinterRecord out = new PONPrinterRecord(parsed, savedRecord.domain,
								savedRecord.parentTag, savedRecord.kind, savedRecord.localPart);
						// Each record is handed to onProgressUpdate on the UI thread as soon as it
						// is rebuilt, rather than after the whole loop.
						publishProgress(out);
					}

					// Queue up invalid printers for cleanup
					else {
						// Only the domain is kept. Removal later in this method works by domain
						// alone.
						cleanupList.add(savedRecord.domain);
					}
				}

				// Clean up stored lists as needed
				savedRecords.clear();
			}

			// Remove invalid printers from both saved printer stores
			if (cleanupList.isEmpty() == false) {
				PrinterRecordStore2 cleanupStore = DaoFactory.getPrinterRecordStore(currentContext,
						"savedPrinters", false);
				if (cleanupStore != null) {
					cleanupStore.deletePrinterRecords(currentContext, cleanupList.toArray(new String[cleanupList.size()]));
				}
				// The same store name is opened again with the last flag set to true, so the
				// failed domains are removed from that variant as well.
				cleanupStore = DaoFactory.getPrinterRecordStore(currentContext, "savedPrinters", true);
				if (cleanupStore != null) {
					cleanupStore.deletePrinterRecords(currentContext, cleanupList.toArray(new String[cleanupList.size()]));
				}
			}
			cleanupList.clear();
		}
		return null;
	}

	/**
	 * Updates the callback as each printer record is rebuilt. This method is invoked via the
	 * {@link #publishProgress(Object[]) publishProgress} call whenever a record has been reconstituted.
	 * 
	 * @param foundPrinter The rebuilt printer record.
	 */
	@Override
	protected void onProgressUpdate(final PONPrinterRecord... foundPrinter) {
		// publishProgress is only called here with a single record, so only the first element is
		// read.
		final PONPrinterRecord singleRecord = foundPrinter[0];
		final ValueCallback<PONPrinterRecord> callback = this.callbackRef.get();
		if (singleRecord != null && callback != null) {
			callback.onItem(singleRecord);
		}
	}

	/**
	 * Sets up initial display and objects as the task begins to execute. This method is launched in the UI
	 * thread from which this task is started. If there is a callback object, it receives an initialization
	 * message that tells it the task has started, and its list is cleared.
	 */
	@Override
	protected void onPreExecute() {
		// This runs on the UI thread before doInBackground, so the start message always comes before any
		// record is delivered. The same code is used for the completion and cancellation reports.
		final ValueCallback<PONPrinterRecord> callback = this.callbackRef.get();
		if (callback != null) {
			// If there is a callback handler, register the initialization message
			callback.onMessage(34064, 0, ""); //$NON-NLS-1$
			// The records already listed are cleared, since every saved record is delivered again.
			callback.onCancel();
		}
	}

	/**
	 * Updates the calling activity and user interface as the task finishes. This marks the calling activity
	 * as no longer busy, removes this task from it and reports completion to the callback.
	 * 
	 * @param result Empty, unused return data.
	 */
	@Override
	protected void onPostExecute(final Void result) {
		// AsyncTask calls this only when the task was not cancelled. onCancelled covers the other
		// path.
		final StatefulTaskManager callingActivity = this.viewRef.get();
		if (callingActivity != null) {
			callingActivity.markIdle();
			callingActivity.removeTask(this.key);
		}

		final ValueCallback<PONPrinterRecord> callback = this.callbackRef.get();
		if (callback != null) {
			// A second argument of 0 marks normal completion. onCancelled sends -2 with the same
			// first code.
			callback.onProgress(34064, 0, 0, null);
		}
		// This comes last, after the activity and the callback have been notified, and it cuts
		// this instance off from all three referents.
		release();
	}

	/**
	 * Responds to cancellation of the current task. This method is called via the
	 * {@link #onCancelled(Object) onCancelled(Object)} method when this task is cancelled; it removes this
	 * task from the calling activity and reports the cancellation to the callback.
	 */
	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute, so this method must do its own removeTask
		// and release. Unlike onPostExecute, it does not call markIdle.
		final StatefulTaskManager callingActivity = this.viewRef.get();
		if (callingActivity != null) {
			callingActivity.removeTask(this.key);
		}

		final ValueCallback<PONPrinterRecord> callback = this.callbackRef.get();
		if (callback != null) {
			callback.onProgress(34064, -2, 0,
					null);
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
