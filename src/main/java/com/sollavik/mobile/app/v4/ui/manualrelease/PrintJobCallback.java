/*
 * Callbacks for work on a single print job. onJobAction, onJobPrinterConfig and onJobUserConfig
 * each take a UserConfigCallback to report results back. onJobPrinterConfig and onJobUserConfig
 * have the same signatures as in PrinterConfigCallback, so one class can implement both interfaces
 * with a single method for each. onJobNameChanged passes a status string with the job.
 */
package com.sollavik.mobile.app.v4.ui.manualrelease;

import com.sollavik.mobile.app.v4.ui.common.callback.printer.UserConfigCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.setting.RemoteQueueMonitorAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;

import java.util.HashMap;

public interface PrintJobCallback {
    void onJobAction(UserConfigCallback callback, PONPrintJobInfo jobInfo, String jobId, boolean byUser);

    void onJobPrinterConfig(PONPrinter printer, HashMap<String, String> configuration, UserConfigCallback callback);

    void onJobUserConfig(UserConfigurationActionBase actionBase, UserConfigCallback callback);

    void onJobNameChanged(String status, PONPrintJobInfo jobInfo);

    /**
     * Passes the job's raw bytes and name, along with a RemoteQueueMonitorAction supplied by the
     * caller.
     */
    void onJobUpload(String jobId, PONPrintJobInfo jobInfo, String jobName, byte[] data, RemoteQueueMonitorAction callback);
}
