package com.sollavik.mobile.app.v4.ui.host;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.util.Map;

/**
 * Receives print job and printer events; each implementation decides how to respond, and print job
 * results go back through the given callback.
 */
public interface PrinterActionCallback {
    /**
     * @param jobInfo  The print job to work with
     * @param callback The response callback
     */
    void onPrintJobReady(PONPrintJobInfo jobInfo, Callback callback);

    /**
     * @param jobInfo  The printer to work with
     * @param jobId    An identifier passed along with the printer
     * @param settings Settings passed along with the printer
     */
    void onPrinterOptions(PONPrinter jobInfo, String jobId, Map<String, String> settings);
}
