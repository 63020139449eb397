/*
 * Holds a list of print jobs with two counts and a response code, all fixed at construction; the
 * list reference is kept as passed.
 */
package com.sollavik.mobile.library.v4.object.printjob;

import java.util.List;

public class PrintJobPage {

    public final int totalCount;
    public final int resultCount;
    public final List<PONPrintJobInfo> jobs;
    public final int responseCode;

    public PrintJobPage(int totalCount, int resultCount, List<PONPrintJobInfo> jobs, int responseCode) {
        this.totalCount = totalCount;
        this.resultCount = resultCount;
        this.jobs = jobs;
        this.responseCode = responseCode;
    }

}
