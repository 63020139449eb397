/*
 * Printer detail screen with no map: location requests are dropped and it reports its own section
 * id.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import com.sollavik.mobile.app.v4.R2;

public class PrinterDetailNoMapFragment extends PrinterDetailBaseFragment {

    @Override
    protected void showMap(double[] another) {}

    @Override
    public int getSectionId() {
        return R2.Id.module_entry_local_printer_detail_no_map;
    }
}
