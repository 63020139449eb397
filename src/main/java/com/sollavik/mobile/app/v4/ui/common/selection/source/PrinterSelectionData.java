/*
 * Read-only access to a selected printer's id, its URL and how the selection is used.
 */
package com.sollavik.mobile.app.v4.ui.common.selection.source;

import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;

public interface PrinterSelectionData {
    String getPrinterId();

    String getPrinterUrl();

    PrinterSelectionUsage getSelectionUsage();
}
