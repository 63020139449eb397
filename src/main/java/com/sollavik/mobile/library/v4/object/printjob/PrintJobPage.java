package com.sollavik.mobile.library.v4.object.printjob;

import java.util.List;

/**
 * Holds one page of job results. Values are stored as passed and are not checked against each
 * other.
 */
public class PrintJobPage {

    public final int offset;
    public final int limit;
    public final List<PONPrintJobInfo> jobs;
    public final int responseCode;

    public PrintJobPage(int offset, int limit, List<PONPrintJobInfo> jobs, int responseCode) {
        this.offset = offset;
        this.limit = limit;
        this.jobs = jobs;
        this.responseCode = responseCode;
    }

}
