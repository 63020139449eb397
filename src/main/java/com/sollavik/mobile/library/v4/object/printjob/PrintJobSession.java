/*
 * Bundles a printer, its option map, an Android print service PrintJob and a file descriptor, plus
 * a mutable integer state that starts at 0.
 */
package com.sollavik.mobile.library.v4.object.printjob;

import android.os.ParcelFileDescriptor;
import android.printservice.PrintJob;

import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

public class PrintJobSession {
    public final PONPrinter printer;
    public final Map<String, String> options;
    public final PrintJob printJob;
    public final ParcelFileDescriptor descriptor;
    int state;

    public PrintJobSession(PONPrinter printer, Map<String, String> options, PrintJob printJob, ParcelFileDescriptor descriptor) {
        this.printer = printer;
        this.options = options;
        this.printJob = printJob;
        this.descriptor = descriptor;
        this.state = 0;
    }

    /**
     * True only when both the print job and the descriptor are present; printer and options are
     * not checked.
     */
    public boolean isReady() {
        return printJob != null && descriptor != null;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

}
