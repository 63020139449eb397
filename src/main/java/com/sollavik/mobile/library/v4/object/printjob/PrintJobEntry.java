/*
 * Groups a print job with a printer and a tag string, all three fixed at construction and stored
 * as passed.
 */
package com.sollavik.mobile.library.v4.object.printjob;

import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

public class PrintJobEntry {
    public final PONPrintJobInfo job;
    public final PONPrinter printer;
    public final String tag;

    public PrintJobEntry(PONPrintJobInfo job, PONPrinter printer, String tag) {
        this.job = job;
        this.printer = printer;
        this.tag = tag;
    }
}
