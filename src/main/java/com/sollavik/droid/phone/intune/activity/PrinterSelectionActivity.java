/*
 * Supplies the library printer selection screen with this app's activity classes and the default
 * save target. It also maps each printer selection usage to the module entry that the screen
 * opens.
 */
package com.sollavik.droid.phone.intune.activity;

import com.sollavik.droid.phone.intune.R;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;

public class PrinterSelectionActivity extends com.sollavik.mobile.app.v4.ui.activity.PrinterSelectionActivity implements SaveTargetProvider {
	@Override
    protected Class<?> getJobHistoryActivityClass() {
        return PrintJobHistoryActivity.class;
    }

    @Override
    protected Class<?> getPrinterSelectionActivityClass() {
        return PrinterSelectionActivity.class;
    }

    @Override
    protected Class<?> getPrintPreviewActivityClass() {
        return PrintPreviewActivity.class;
    }	
    
    @Override
    protected Class<?> getMainActivityClass() {
    	return MainActivity.class;
    }

    @Override
    public SaveTarget getSaveTarget() {
    	return SaveTarget.SaveToDefault;
    }


	@Override
	protected int getEntryIdForUsage(PrinterSelectionUsage usage) {
		// This is the default entry. A null usage, or any usage other than the three compared
		// below, keeps the saved printer entry: both TO_PRINT and an unlisted value give
		// module_entry_saved_printer.
		int id = R.id.module_entry_saved_printer;
		
		if (usage == PrinterSelectionUsage.TO_PRINT) {
			id = R.id.module_entry_saved_printer;
		} else if (usage == PrinterSelectionUsage.TO_RELEASE) {
			id = R.id.module_entry_release_printer_info;
		} else if (usage == PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY) {
			id = R.id.module_entry_qr_code_scan;
		}
		return id;
	}
}
