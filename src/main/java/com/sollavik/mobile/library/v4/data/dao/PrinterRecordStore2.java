/*
 * Declares storage for PONPrinterRecord objects: save with a boolean result, update of records
 * matching one record using another, delete by printer ids, lookup by printer, service and account
 * ids, and query by selection.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;

import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.List;

public interface PrinterRecordStore2 {
	public boolean savePrinterRecord(Context context, PONPrinterRecord printer);
	public int updatePrinterRecord(Context context, PONPrinterRecord where, PONPrinterRecord update);
	public int deletePrinterRecords(Context context, String[] printerId);
	public PONPrinterRecord findPrinterRecord(Context context, String printerId, String serviceId, String accountId);
	public List<PONPrinterRecord> queryPrinterRecords(Context context, String selection, String[] selectionArgs);
}
