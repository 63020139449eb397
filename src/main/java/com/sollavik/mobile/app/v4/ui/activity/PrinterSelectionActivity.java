/*
 * Hosts the printer selection screens and answers PrinterSelectionData queries with the usage,
 * printer id and service URL taken from the launching intent. Creation reads the intent once,
 * starts the screen chosen by getEntryIdForUsage and keeps its id for getEntryId. The back handler
 * depends on pane layout. getServiceName supplies the service type that WifiServiceActivity looks
 * up, and onStop clears the running state of four printer search singletons.
 */
package com.sollavik.mobile.app.v4.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.backpress.BackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.PopOnlyBackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.StackEntryBackHandler;
import com.sollavik.mobile.app.v4.ui.common.selection.source.PrinterSelectionData;
import com.sollavik.mobile.library.v4.e.printers.CriteriaSearchStrategy;
import com.sollavik.mobile.library.v4.e.printers.GeoSearchStrategy;
import com.sollavik.mobile.library.v4.e.printers.PagedCriteriaSearch;
import com.sollavik.mobile.library.v4.e.printers.ServiceSearchStrategy;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

public abstract class PrinterSelectionActivity extends WifiServiceActivity implements PrinterSelectionData {
    private BackHandler presenter;

    /**
     * Starts as TO_PRINT and changes only when the launching intent carries both a usage and a
     * print job.
     */
    private PrinterSelectionUsage usage;
    /**
     * Stays empty unless an intent with both a usage and a print job is handled.
     */
    private String printerId;
    /**
     * Stays null unless set in the first branch of handleIntent, which also stores null when
     * arg_service_url is missing.
     */
    private String serviceUrl;

    /**
     * Keeps its default of 0 when the activity starts without an intent, since then no screen is
     * started.
     */
    private int selectorEntryId;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        usage = PrinterSelectionUsage.TO_PRINT;
        printerId = "";
        handleIntent(getIntent());
        if (isDualPane()) {
            presenter = new PopOnlyBackHandler();
        } else {
            presenter = new StackEntryBackHandler();
        }
    }

    @Override
    public String getServiceName() {
        // Returns the simple class name, which getServices in WifiServiceActivity passes as the
        // service type to look up.
        return PrinterSelectionActivity.class.getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();

        final ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // All four searches are cleared on every stop, whether or not one of them was started from
        // this screen.
        CriteriaSearchStrategy.getInstance().clearRunning();
        PagedCriteriaSearch.getInstance().clearRunning();
        GeoSearchStrategy.getInstance().clearRunning();
        ServiceSearchStrategy.getInstance().clearRunning();
    }

    @Override
    protected BackHandler getBackHandler() {
        return presenter;
    }

    @Override
    protected int getEntryId() {
        return selectorEntryId;
    }

    protected int getEntryIdForUsage(PrinterSelectionUsage usage) {
        // Example: TO_RELEASE maps to the release printer info entry and TO_RELEASE_QR_CODE_ONLY
        // to the QR code scan entry; TO_PRINT and every other usage map to the nearby printer
        // entry.
        return usage == PrinterSelectionUsage.TO_PRINT ? R2.Id.module_entry_nearby_printer :
                usage == PrinterSelectionUsage.TO_RELEASE ? R2.Id.module_entry_release_printer_info :
                        usage == PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY ? R2.Id.module_entry_qr_code_scan :
                                R2.Id.module_entry_nearby_printer;
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            PrinterSelectionUsage newUsage = intent.getParcelableExtra("arg_printer_selector_usage");
            PONPrintJobInfo printJob = intent.getParcelableExtra("arg_print_job_info");
            String url = intent.getStringExtra("arg_service_url");
            // A usage without a print job, or a job without a usage, falls to the default branch,
            // and the URL is then ignored.
            if (newUsage != null && printJob != null) {
                usage = newUsage;
                printerId = printJob.getValue("key_printer_id");
                serviceUrl = url;
                Bundle args = new Bundle();
                args.putParcelable("arg_printer_selector_usage", newUsage);
                args.putString("arg_printer_id", printerId);
                // The printer id reaches the screen only in this branch; the default branch passes
                // the usage alone.
                selectorEntryId = startScreen(getEntryIdForUsage(newUsage), args);
            } else {
                // By default - load nearby printer screen
                usage = PrinterSelectionUsage.TO_PRINT;

                Bundle args = new Bundle();
                args.putParcelable("arg_printer_selector_usage", PrinterSelectionUsage.TO_PRINT);
                selectorEntryId = startScreen(getEntryIdForUsage(PrinterSelectionUsage.TO_PRINT), args);
            }
        }
    }

    @Override
    public PrinterSelectionUsage getSelectionUsage() {
        return usage;
    }

    @Override
    public String getPrinterId() {
        return printerId;
    }

    @Override
    public String getPrinterUrl() {
        return serviceUrl;
    }
}
