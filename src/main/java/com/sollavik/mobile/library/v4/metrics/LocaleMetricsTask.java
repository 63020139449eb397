package com.sollavik.mobile.library.v4.metrics;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.printers.PriceListCallback;
import com.sollavik.mobile.library.v4.library.location.LocationUtils;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * LocaleMetricsTask looks up values for a printer name in the background and
 * delivers them to the listener on the main thread.
 */
public class LocaleMetricsTask extends AsyncTask<String, Integer, double[]> {
	private final String storeKey;
	private final Locale locale;
	/**
	 * Weak references let the context, manager and listener be collected while the lookup runs;
	 * each callback checks for null before use.
	 */
	private final WeakReference<Context> contextRef;
	private final WeakReference<TaskManager> storeRef;
	private final WeakReference<PriceListCallback> listenerRef;
	private String printerName;

	/**
	 * @param store
	 *            Manager of this task
	 * @param listener
	 *            Receiver of the results
	 */
	public LocaleMetricsTask(Context context, TaskManager store, PriceListCallback listener, String key, Locale locale) {
		this.contextRef = new WeakReference<Context>(context);
		this.storeRef = new WeakReference<TaskManager>(store);
		this.listenerRef = new WeakReference<PriceListCallback>(listener);
		this.storeKey = key;
		this.locale = locale;
		this.printerName = null;
	}

	/**
	 * Looks up the values for the given printer name.
	 * 
	 * @param printerName
	 *            the printer name as the first entry
	 */
	@Override
	protected double[] doInBackground(String... printerName) {
		Context context = this.contextRef.get();
		if (context != null && printerName != null && printerName.length > 0 && printerName[0] != null) {
			// Kept so onPostExecute can pass it back. It stays null when the lookup is skipped, so
			// the listener can get a null name with a null result.
			this.printerName = printerName[0];
			return LocationUtils.geocode(context, this.locale, this.printerName);
		}

		// Reached when the context was collected or no usable name was given.
		return null;
	}

	/**
	 * Removes the task from its manager and passes the result to the listener.
	 * 
	 * @param result
	 *            the looked up values, or null
	 */
	@Override
	protected void onPostExecute(double[] result) {
		TaskManager store = this.storeRef.get();
		if (store != null) {
			// The task is removed before the listener runs, so the manager no longer holds this
			// key during the callback.
			store.removeTask(this.storeKey);
		}

		PriceListCallback listener = this.listenerRef.get();
		if (listener != null) {
			listener.onPriceList(this.printerName, result);
		}

		releaseRefs();
	}

	/**
	 * Removes the task from its manager.
	 */
	@Override
	protected void onCancelled() {
		TaskManager store = this.storeRef.get();
		if (store != null) {
			store.removeTask(this.storeKey);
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
