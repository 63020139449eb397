/*
 * Snapshot of a printer search: whether it is running, whether it has completed, how many were
 * found and the result object, all fixed at construction.
 */
package com.sollavik.mobile.library.v4.object.printjob;

import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;

public class PrinterSearchState {
    public final boolean searching;
    public final boolean complete;
    public final int foundCount;
    public final NetworkPrinterSearchOpResult searchResult;

    public PrinterSearchState(boolean searching, boolean complete, int foundCount, NetworkPrinterSearchOpResult searchResult) {
        this.searching = searching;
        this.complete = complete;
        this.foundCount = foundCount;
        this.searchResult = searchResult;
    }
}
