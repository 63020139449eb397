/*
 * Fixes ValueCallback to PONPrinterRecord and adds onPrinterEvent, which takes the same arguments
 * as JobResultCallback.onJobEvent: category, code, flags, message and a Parcelable extra.
 */
package com.sollavik.mobile.library.v4.events.printers;

import android.os.Parcelable;

import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

public interface PrinterResultCallback extends ValueCallback<PONPrinterRecord> {
	public void onPrinterEvent(int category,int code,int flags,String msg,Parcelable extra);

}
