package com.sollavik.mobile.app.v4.ui.manualrelease;

import android.os.Bundle;

import com.sollavik.mobile.app.v4.ui.common.callback.view.ParcelCallback;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

/**
 * Adds job progress updates and bundled job data for the view to parcel delivery.
 */
public interface PrintJobViewCallback extends ParcelCallback {
    /**
     * @param job
     *            The target job.
     * @param progress
     *            The progress value.
     */
    void onJobProgress(PONPrintJobInfo job, int progress);

    void onJobBundle(Bundle bundle);
}
