package com.sollavik.mobile.library.v4.printer.async;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.e.printers.PrinterSearch;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * PrinterRecordLoadTask reads the printer records held by the search and
 * publishes them one by one to the listener on the main thread.
 */
public class PrinterRecordLoadTask extends AsyncTask<String, PONPrinterRecord, Integer> {
	private final String storeKey;
	private final WeakReference<Context> contextRef;
	private final WeakReference<PrinterSearch> searchRef;
	private final WeakReference<ValueCallback<PONPrinterRecord>> listenerRef;

	/**
	 * @param context 
	 * 				Running context
	 * @param search
	 *            Manager of this task
	 * @param listener
	 *            Printer record observer
	 */
	public PrinterRecordLoadTask(Context context, PrinterSearch search, ValueCallback<PONPrinterRecord> listener, String key) {
		this.contextRef = new WeakReference<Context>(context);
		this.searchRef = new WeakReference<PrinterSearch>(search);
		this.listenerRef = new WeakReference<ValueCallback<PONPrinterRecord>>(listener);
		this.storeKey = key;
	}

	/**
	 * Publishes the record for each printer key of the search.
	 * 
	 * @param params
	 *            unused
	 * @return number of published records
	 */
	@Override
	protected Integer doInBackground(String... params) {
		PrinterSearch search = null;

		int count = 0;
		search = this.searchRef.get();
		if (search != null) {
			List<String> keys = search.getPrinterKeys();
			if (keys != null) {
				for (String email : keys) {
					// A key without a record publishes null; it is still counted but skipped in
					// onProgressUpdate, so the reported count can exceed the records the listener
					// received.
					PONPrinterRecord record = search.getPrinterRecord(email);
					// Hand the record to the main thread
					publishProgress(record);
					count++;
				}
			}
		}

		return Integer.valueOf(count);
	}

	/**
	 * Passes one published record to the listener on the main thread.
	 * 
	 * @param records
	 *            one printer record as a parameter array
	 */
	@Override
	protected void onProgressUpdate(PONPrinterRecord... records) {
		// Each publishProgress call carries exactly one record, so only the first entry is read.
		ValueCallback<PONPrinterRecord> listener = this.listenerRef.get();

		// Skip null records
		PONPrinterRecord record = records[0];
		if (record == null || listener == null) {
			return;
		}

		// Pass the record to the listener
		listener.onItem(record);
	}

	/**
	 * Signal listeners that progress is started. Main thread only. Called
	 * from UIThread by implementation of AsyncTask.
	 */
	@Override
	protected void onPreExecute() {
		// Signal the start
		ValueCallback<PONPrinterRecord> listener = this.listenerRef.get();
		if (listener != null) {
			// 34050 identifies this task in its start, finish and cancellation messages; -2 in
			// onProgress marks a cancellation.
			listener.onMessage(34050, 0, "");
		}
	}

	/**
	 * Signal listeners when progress finished. Main thread only. Called from
	 * UIThread by implementation of AsyncTask.
	 * 
	 * @param result
	 *            count of printer records loaded
	 */
	@Override
	protected void onPostExecute(Integer result) {
		PrinterSearch search = this.searchRef.get();
		if (search != null) {
			search.removeTask(this.storeKey);
		}

		ValueCallback<PONPrinterRecord> listener = this.listenerRef.get();
		// The finish is reported only while the search is reachable, since the last query comes
		// from it; once it was collected the listener gets no finish message.
		if (listener != null && search != null) {
			// Report the number of loaded records
			listener.onProgress(34050, 0, result.intValue(), search.getLastQuery());
		}

		releaseRefs();
	}

	/**
	 * Removes the task from its manager and reports the cancellation.
	 */
	@Override
	protected void onCancelled() {
		PrinterSearch search = this.searchRef.get();
		if (search != null) {
			search.removeTask(this.storeKey);
		}

		ValueCallback<PONPrinterRecord> listener = this.listenerRef.get();
		// As in onPostExecute, no cancellation message is sent once the search was collected.
		if (listener != null && search != null) {
			// Report the cancellation.
			listener.onProgress(34050, -2, 0, search.getLastQuery());
		}

		releaseRefs();
	}

	/**
	 * Clears member variable references.
	 */
	private void releaseRefs() {
		this.contextRef.clear();
		this.searchRef.clear();
		this.listenerRef.clear();
	}

}
