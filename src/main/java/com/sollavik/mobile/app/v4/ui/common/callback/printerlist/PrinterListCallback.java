/*
 * Printer-list events: loaded records with a success flag, status text with a loading flag, a
 * refresh request and a cleared list. SettingsNavigator and PrinterConfigCallback extend it.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.printerlist;

import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.List;

public interface PrinterListCallback {
    /**
     * @param items   data set
     * @param success result flag
     */
    void onPrintersLoaded(List<PONPrinterRecord> items, boolean success);

    void onStatusUpdated(boolean isLoad, String msg);

    void onRefreshRequested();

    void onListCleared();
}
