/*
 * Adds onPrinterFound to the shared progress and message callback, passing one PONPrinterRecord
 * per call.
 */
package com.sollavik.mobile.library.v4.events.printers;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

public interface PrinterCallback extends Callback {
	public void onPrinterFound(PONPrinterRecord rec);
}
