/*
 * Declares one lookup that returns a set of printer records for a context, key and value.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.Set;

public interface PrinterRecordSource
{
	public Set<PONPrinterRecord> findRecords(Context context, String key, String val);
}
