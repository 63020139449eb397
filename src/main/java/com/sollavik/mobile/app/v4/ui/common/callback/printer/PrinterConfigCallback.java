package com.sollavik.mobile.app.v4.ui.common.callback.printer;

import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;

import java.util.HashMap;

/**
 * Extends the printer list events with saving a printer's settings and with job printer and user
 * configuration requests, each answered through the given callback.
 */
public interface PrinterConfigCallback extends PrinterListCallback {
    /**
     * @param printer  The printer
     * @param settings The settings attached to the printer
     * @param callback The response callback
     */
    void onPrinterSaveRequest(PONPrinter printer, HashMap<String, String> settings, BooleanCallback callback);

    void onJobPrinterConfig(PONPrinter printer, HashMap<String, String> configuration, UserConfigCallback callback);

    void onJobUserConfig(UserConfigurationActionBase actionBase, UserConfigCallback callback);
}
