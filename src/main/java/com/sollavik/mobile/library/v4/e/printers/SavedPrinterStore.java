/*
 * Runs printer tasks for saved printers under the task name "savedPrinters" and writes saved
 * records to storage. It implements PrinterRecordSource, but its lookup returns null for every
 * input.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.Set;

//Printer task runner for saved printers
public class SavedPrinterStore extends PrinterTaskRunner implements PrinterRecordSource
{
	private static SavedPrinterStore instance = null;

	public static SavedPrinterStore getInstance()
	{
		if (instance == null)
			instance = new SavedPrinterStore();
		
		return instance;
	}

	//saves the record to both "savedPrinters" stores
	@Override
	public void saveRecord(Context context, PONPrinterRecord record)
	{
		// The two stores differ only in the boolean passed to DaoFactory. Each write is skipped on
		// its own when its store is null, so one write can happen without the other.
		PrinterRecordStore2 printerRecordStore2 = DaoFactory.getPrinterRecordStore(context, "savedPrinters", false);
		if (printerRecordStore2 != null)
		{
			printerRecordStore2.savePrinterRecord(context, record);
		}
		
		PrinterRecordStore2 secondStore = DaoFactory.getPrinterRecordStore(context, "savedPrinters", true);
		if (secondStore != null)
		{
			secondStore.savePrinterRecord(context, record);
		}
	}

	@Override
	public Set<PONPrinterRecord> findRecords(Context context, String key, String val)
	{
		return null;
	}

	@Override
	public String getTaskName()
	{
		return "savedPrinters";
	}
}
