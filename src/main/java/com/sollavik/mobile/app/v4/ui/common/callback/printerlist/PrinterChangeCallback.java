/*
 * Printer-list change events for a target string: add, remove and update carry the printer, while
 * clear carries only the target.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.printerlist;

import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

public interface PrinterChangeCallback {
    void onPrinterAdded(String target, PONPrinter user);

    void onPrinterRemoved(String target, PONPrinter user);

    void onPrinterCleared(String target);

    void onPrinterUpdated(String target, PONPrinter user);
}
