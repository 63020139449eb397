/*
 * Shows printer records in a list and hands a tapped record to the hosting activity. Records
 * arrive through the PrinterResultCallback methods: onItem appends one to the list, onResult
 * passes one to the onRecordChosen hook, and onCancel empties the list. onMAMActivityCreated must
 * run first, because it installs the PrinterDistanceAdapter that the other methods cast to
 * ArrayAdapter and that the row click listener reads. A tap wraps the record in a one-element list
 * and passes it to whichever host callbacks the activity implements.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment2;
import com.sollavik.mobile.app.v4.ui.core.printer.adapter.PrinterDistanceAdapter;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;
import com.sollavik.mobile.library.v4.events.printers.PrinterResultCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a fragment that shows list of printers.
 */
public abstract class BasePrinterListFragment extends BaseListFragment2 implements PrinterResultCallback
{
	/**
	 * Holds the adapter installed in onMAMActivityCreated; it stays null until then, which is why
	 * the click listener checks it before use.
	 */
	protected PrinterDistanceAdapter adapter;

	@Override
	public void onItem(PONPrinterRecord item)
	{
		PONPrinterRecord printer = (PONPrinterRecord) item;
		// addRecord drops null records, so a null from the callback leaves the list unchanged.
		addRecord(printer);
	}

	@Override
	public void onResult(PONPrinterRecord item)
	{
		PONPrinterRecord printer = (PONPrinterRecord) item;
		onRecordChosen(printer);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState)
	{
		super.onMAMActivityCreated(savedInstanceState);

		final FragmentActivity activity = getActivity();

		// The click listener is attached before the adapter exists; this works because it reads
		// the adapter field only when a click arrives.
		setupListView();

		PrinterDistanceAdapter adapter = new PrinterDistanceAdapter(activity, false);
		setListAdapter(adapter);
		// The field is assigned after setListAdapter, so getListAdapter() and the field refer to
		// the same adapter from here on.
		this.adapter = adapter;
	}

	/**
	 * Adds a record to the list. No check against duplicate records is made,
	 * so the caller should ensure that no duplicates are added.
	 */
	public void addRecord(PONPrinterRecord rec)
	{
		if (rec != null)
		{
			((ArrayAdapter<PONPrinterRecord>) getListAdapter()).add(rec);
		}
	}

	/**
	 * Does nothing by default, so onResult has no effect unless a subclass overrides this hook.
	 */
	public void onRecordChosen(PONPrinterRecord printer) {}

	@Override
	public void onCancel()
	{
		((ArrayAdapter<PONPrinterRecord>) getListAdapter()).clear();
	}

	private void setupListView()
	{
		ListView listview = getListView();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public synchronized void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long rowId)
			{

				// Skips positions past the current count, such as a click arriving after onCancel
				// has cleared the list.
				if (adapter != null && position < adapter.getCount())
				{
					PONPrinterRecord item = adapter.getItem(position);
					FragmentActivity activity = BasePrinterListFragment.this.getActivity();
					handleRecordSelected(activity, item);
				}
			}
		});
		// The list starts hidden and nothing in this class makes it visible again.
		listview.setVisibility(View.INVISIBLE);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	protected void handleRecordSelected(Activity activity, final PONPrinterRecord rec)
	{
		// The single tapped record goes into a one-element list so it can be reported through the
		// same onPrintersLoaded callback used for a loaded list of printers.
		List<PONPrinterRecord> list = new ArrayList<PONPrinterRecord>();
		list.add(rec);
		// Each host callback is used only if the activity implements it; an activity that
		// implements neither gets no notice of the tap.
		if (activity instanceof CacheQuotaCallback)
		{
			((CacheQuotaCallback) activity).onCacheQuotaChanged(false, 0);
		}
		if (activity instanceof PrinterListCallback)
		{
			((PrinterListCallback) activity).onPrintersLoaded(list, isSelectionEnabled());
		}
	}

	@Override
	protected void selectItem(int position)
	{
		FragmentActivity current = getActivity();
		// The position is ignored; selecting any item only sets the action bar title.
		FragmentSwitcher.setActionBarTitleRes(current, R2.Id.module_entry_triage_printer);
	}

	protected abstract boolean isSelectionEnabled();

}
