/*
 * Declares three callbacks: a loaded set of printer records with an address, a region search by
 * coordinates and distance with two inclusion flags, and search completion.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.Set;

public interface PrinterDetailCallback {
    void onPrintersLoaded(Set<PONPrinterRecord> printers, PrinterAddress addy);

    void onSearchRegion(double[] coordinates, int distance, boolean includeServices, boolean includePublicPrinters);

    void onSearchFinished();
}
