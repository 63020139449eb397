/*
 * Keeps the printer record behind a print job screen and shows its organization name and location.
 * reloadPrinter reuses the cached record when the given domain matches it ignoring case, and
 * otherwise looks it up in PrinterStore. A found record goes through onPrinterFound, which stores
 * it and refreshes the views. Tapping the printer group hands that single record to the host's
 * PrinterListCallback.
 */
package com.sollavik.mobile.app.v4.ui.core.printjob;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;
import com.sollavik.mobile.library.v4.events.printers.PrinterCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.storage.PrinterStore;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPrintJobPrinterFragment extends BaseListFragment implements PrinterCallback {

    /**
     * Host callback set in onMAMAttach; it receives the record when the printer group is tapped.
     */
    protected PrinterListCallback delegate;
    private PONPrinterRecord printerRecord;

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        // The host must implement PrinterListCallback or attach throws.
        if (!(activity instanceof PrinterListCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }
        delegate = (PrinterListCallback) activity;
    }

    protected void refreshPrinterViews() {
        View view = getView();
        if (printerRecord != null && view != null) {
            // Each refresh re-enables the group, and a tap disables it, so further taps are
            // ignored until the next refresh.
            final View printerGroup = view.findViewById(R.id.fragment_print_job_detail_printer_group);
            printerGroup.setEnabled(true);

            printerGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PONPrinterRecord> printerList = new ArrayList<>();
                    printerList.add(printerRecord);
                    printerGroup.setEnabled(false);
                    delegate.onPrintersLoaded(printerList, true);
                }
            });
            PONPrinter printer = printerRecord.printer;
            TextView tv = (TextView) view.findViewById(R.id.module_printer_main_info_textview);
            if (tv != null && printer != null) {
                tv.setText(printer.getOrganization().getName());
            }


            tv = (TextView) view.findViewById(R.id.module_printer_aux_info_textview);

            if (tv != null && printer != null) {
                tv.setText(printer.getOrganization().getLocation());
            }
        }
    }

    protected void reloadPrinter(String domain, String localPart) {
        // Matching ignores case; a missing record or a different domain triggers a store lookup
        // instead of a plain refresh.
        if (printerRecord != null && domain.equalsIgnoreCase(printerRecord.domain)) {
            refreshPrinterViews();
        } else {
            fetchPrinterRecord(domain, localPart);
        }
    }

    protected void fetchPrinterRecord(String domain, String localPart) {
        PrinterStore store = new PrinterStore();
        // A lookup that finds nothing leaves the previous record and views unchanged.
        PONPrinterRecord record = store.findPrinter(getActivity(), localPart, domain, getString(R.string.USER_LANG), true);
        if (record != null) {
            onPrinterFound(record);
        }
    }

    @Override
    public void onPrinterFound(PONPrinterRecord printerRecord) {
        this.printerRecord = printerRecord;
        refreshPrinterViews();
    }

    protected PONPrinterRecord getPrinterRecord() {
        return printerRecord;
    }

}
