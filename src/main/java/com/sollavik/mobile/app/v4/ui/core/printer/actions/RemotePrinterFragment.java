/*
 * Finds a printer by number through a remote search and shows it with the inherited bindRecord.
 * When the arguments carry a printer id and service URL and no record is set, onMAMCreate starts a
 * PrinterNumberSearch with this fragment as callback. Each item returned is filtered by
 * addIfMatchingPrinter into printerList according to the activity's selection usage. When op 34052
 * reports status 0, the list decides the outcome: an error dialog when it is empty, the single
 * printer when there is one, or otherwise a chooser. An authentication error on that op opens an
 * auth dialog instead.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.selection.source.PrinterSelectionData;
import com.sollavik.mobile.app.v4.ui.dialog.PrinterAuthDialogs;
import com.sollavik.mobile.app.v4.ui.core.printer.adapter.PrinterDistanceAdapter;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.events.printers.PrinterResultCallback;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.e.printers.PrinterNumberSearch;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RemotePrinterFragment extends PrinterActionFragment implements PrinterResultCallback {
    /**
     * Read from arg_direct_print. With TO_PRINT usage, it selects which rule in
     * addIfMatchingPrinter admits a record.
     */
    private boolean directPrint;
    /**
     * The requested printer number, sent as searchPrinterNum and compared, ignoring case, with
     * each record's domain during direct printing.
     */
    private String printerId;
    /**
     * Records admitted during the current search. It is cleared when a new search starts or
     * onCancel runs, and the chooser dialog indexes it directly.
     */
    protected List<PONPrinterRecord> printerList;

    /**
     * onPrinterChosen has an empty body here, so a single result does nothing unless a subclass
     * overrides it.
     */
    @Override
    public void onResult(PONPrinterRecord result) {
        PONPrinterRecord pr = (PONPrinterRecord) result;
        onPrinterChosen(pr);
    }

    /**
     * Each search hit is kept only if it fits the current selection usage.
     */
    @Override
    public void onItem(PONPrinterRecord result) {
        PONPrinterRecord pr = (PONPrinterRecord) result;
        addIfMatchingPrinter(pr);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        Bundle extras = getArguments();
        // Missing arguments leave the id and URL null, which skips the search, and leave
        // directPrint false.
        printerId = extras != null ? extras.getString("arg_printer_id") : null;
        String serviceUrl = extras != null ? extras.getString("arg_service_url") : null;
        directPrint = extras != null ? extras.getBoolean("arg_direct_print") : false;
        printerList = new ArrayList<PONPrinterRecord>();

        // A record already set in the inherited printerRecord field means no search is run.
        if ((printerRecord == null) && (printerId != null) && (serviceUrl != null)) {
            // if a printerId is passed as a parameter, search for the printer
            searchPrinters(printerId, serviceUrl);
        }

        loadPrinterState(); // if there isn't a printer passed in it will be set by the search
    }

    @Override
    protected void updatePrinter() {
        // do nothing printer will be set when printer is returned.
    }

    @Override
    public void onMAMStop() {
        super.onMAMStop();
        // Asks the search instance to cancel all its searches when the fragment stops.
        PrinterNumberSearch.getInstance().cancelAll();
    }

    @Override
    public void onPrinterEvent(int op, int status, int error, String msg, Parcelable result) {
        // Only op 34052 with status 0 picks a printer from printerList. Ops 34058 and 34060 go to
        // handleResult with their message. Status values other than 0 and -1 are ignored.
        if (status == 0) {
            if (op == 34052) {
                selectPrinterForQr();
            } else if (op == 34058) {
                handleResult(34058, msg);
            } else if (op == 34060) {
                handleResult(34060, msg);
            }
        } else if (status == -1) {
            // Errors 400 and 401 on op 34052 store the account and a token built from its uuid and
            // the service address, then show the auth dialog. The result must be a
            // NetworkPrinterSearchOpResult here, or the casts throw.
            if ((op == 34052) &&
                    ((400 == error) || (401 == error))) {
                authToken = ServiceClient.joinTokenEntry(((NetworkPrinterSearchOpResult) result).account.uuid, ((NetworkPrinterSearchOpResult) result).serviceInfo.address);
                account = ((NetworkPrinterSearchOpResult) result).account;
                PrinterAuthDialogs authChecks = new PrinterAuthDialogs();
                AlertDialog dialog = authChecks.showAuthCheckDialog(getActivity(), (NetworkPrinterSearchOpResult) result, authManager);
                if (dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    /**
     * Builds the parameter map for a printer number search and starts it, passing this fragment as
     * the callback.
     */
    private void searchPrinters(String printerId, String serviceUrl) {
        // Build the search parameters
        Map<String, String> prntParams = new HashMap<String, String>();
        Activity activity = getActivity();
        String userLang = getString(R.string.USER_LANG);
        // Hits from an earlier search are dropped, so the selection sees only results from this
        // one.
        if (printerList == null) {
            printerList = new ArrayList<PONPrinterRecord>();
        } else {
            printerList.clear();
        }

        // The same language string goes under both userLang and userLanguage.
        prntParams.put("userLang", userLang);
        prntParams.put("userLanguage", userLang);
        prntParams.put("arg_trust_all_certificates", Boolean.FALSE.toString());

        // A missing package entry just leaves clientSWVer out of the request.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            prntParams.put("clientSWVer", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            /* just ignore */
        }

        prntParams.put("searchPrinterNum", printerId);
        prntParams.put("arg_service_url", serviceUrl);
        addSearchParams(activity, prntParams);

        PrinterNumberSearch search = PrinterNumberSearch.getInstance();
        // The parameters are wrapped with the "arg_designated_service" tag before being handed to
        // the search.
        PrinterProperties service = new PrinterProperties(prntParams, "arg_designated_service");
        search.executePrinterSearch(activity, this, service);
    }

    @Override
    public int getSectionId() {
        return R.id.module_entry_remote_printer_detail;
    }

    @Override
    public void onCancel() {
        printerList.clear();
    }

    @Override
    protected ValueCallback<PONPrinterRecord> getPrinterStore() {
        // The fragment itself serves as the value callback for printer records.
        return this;
    }

    private void showPrinter(PONPrinterRecord pr) {
        // Ignores null records and a fragment that is being removed or is detached.
        if (!isRemoving() && !isDetached() && (pr != null)) {
            // printerRecord is set first, so loadPrinterState and then bindRecord work on the
            // chosen printer. The options menu is rebuilt afterwards.
            this.printerRecord = pr;
            loadPrinterState();
            bindRecord(pr);

            // force menu to be rebuilt
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    private void showErrorDialog(int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.LABEL_FAILED);
        builder.setMessage(messageId);
        // Not cancelable, so only OK closes it, and it reports onCacheQuotaChanged(false, 0).
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveCallbacks.onCacheQuotaChanged(false, 0);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onPrinterChosen(PONPrinterRecord pr) {
    }

    /**
     * A record is kept in three cases. The first is release usage (TO_RELEASE or
     * TO_RELEASE_QR_CODE_ONLY) with a record that is not a parent. The second is direct TO_PRINT
     * with a domain equal to printerId ignoring case, so "p42" matches "P42". The third is
     * non-direct TO_PRINT with canSubmitJob() false. Any other usage adds nothing.
     */
    public void addIfMatchingPrinter(PONPrinterRecord pr) {
        // see if this printer record supports the
        // type of action we're looking for.
        FragmentActivity activity = getActivity();
        PrinterSelectionUsage usage = null;

        // An activity that does not provide selection data is treated as plain printing.
        if (activity instanceof PrinterSelectionData) {
            usage = ((PrinterSelectionData) activity).getSelectionUsage();
        } else {
            usage = PrinterSelectionUsage.TO_PRINT;
        }

        boolean flag = (PrinterSelectionUsage.TO_RELEASE == usage) || (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage);
        flag &= !pr.isParent();

        // when printing directly, keep the printer whose id matches the requested one
        flag |= (PrinterSelectionUsage.TO_PRINT == usage) && (directPrint) &&
                (printerId != null) && (printerId.equalsIgnoreCase(pr.domain));
        flag |= (PrinterSelectionUsage.TO_PRINT == usage) && (!directPrint) && (!pr.canSubmitJob());

        if (flag) {
            printerList.add(pr);
        }
    }

    private void selectPrinterForQr() {
        // A null list counts as empty, and the error message depends on whether the usage is a
        // release.
        if (printerList == null || printerList.isEmpty()) {
            // printer specified in the qr code couldn't be found
            PrinterSelectionUsage usage = getSelectionUsage(getActivity());
            if (((PrinterSelectionUsage.TO_RELEASE == usage) || (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage))) {
                showErrorDialog(R.string.ERROR_QRRELEASENOTFOUND);
            } else {
                showErrorDialog(R.string.ERROR_QRNOTFOUND);
            }
        } else if (printerList.size() == 1) {
            // only one printer was found, select it
            showPrinter(printerList.get(0));
        } else {
            // more than one printer was found, ask the user to choose.
            showPrinterChooser();
        }
    }

    private void showPrinterChooser() {
        // Dialog rows follow printerList order, so the tapped index reads printerList directly.
        // The list must not change while the dialog is open.
        PrinterDistanceAdapter adapter = new PrinterDistanceAdapter(getActivity(), false);
        adapter.addAll(printerList);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.LABEL_SELECT_PRINTER).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling and the negative button both report onCacheQuotaChanged(false, 0).
                saveCallbacks.onCacheQuotaChanged(false, 0);
            }
        }).setNegativeButton(R.string.title_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                saveCallbacks.onCacheQuotaChanged(false, 0);
            }

        });

        builder.setAdapter(adapter, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showPrinter(printerList.get(which));
            }
        });

        builder.create().show();
    }

    /**
     * Always asks for child printers. Only release usage adds searchParentNum, set to the
     * activity's printer id, and returns true. Other cases remove any searchParentNum already in
     * the map and return false.
     */
    protected boolean addSearchParams(Activity activity, Map<String, String> prntParams) {
        boolean filterOnParent = false;

        if (activity instanceof PrinterSelectionData) {
            PrinterSelectionData data = (PrinterSelectionData) activity;
            PrinterSelectionUsage usage = data.getSelectionUsage();
            prntParams.put("showChildren", "1");
            if ((PrinterSelectionUsage.TO_RELEASE == usage) || (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage)) {
                prntParams.put("searchParentNum", data.getPrinterId());
                filterOnParent = true;
            } else {
                prntParams.remove("searchParentNum");
                filterOnParent = false;
            }
        } else {
            prntParams.put("showChildren", "1");
            prntParams.remove("searchParentNum");
            filterOnParent = false;
        }

        return filterOnParent;
    }
}
