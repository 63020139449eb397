/*
 * Shared printer detail behaviour: updatePrinter builds a property map from the current record and
 * starts a printer-number search with this fragment as the callback, and the outcome comes back
 * through onItem, onProgress, onMessage and onPrinterEvent. onItem stores and binds a fresh record
 * and sets the updated flag, onMessage clears it, and onPrinterEvent reads it to choose between a
 * success and a failure message for the update event. Each callback that touches the UI first
 * checks that the fragment is visible, attached and not being removed. The map and no-map
 * subclasses override how a location is shown and which section id is reported.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.contacts.ContactSync;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.events.printers.PrinterResultCallback;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.printers.PrinterNumberSearch;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.storage.PrinterStore;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;
import com.sollavik.mobile.app.v4.ui.dialog.PrinterAuthDialogs;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

public abstract class PrinterDetailBaseFragment extends PrinterActionFragment
        implements PrinterResultCallback {

    /**
     * Set by onItem and cleared by onMessage; onPrinterEvent treats it, or a positive result, as
     * proof that the update succeeded.
     */
    private boolean updated;

    /**
     * Applies a record delivered by the search: saves it over the old one, refreshes its contact,
     * replaces printerRecord, refreshes the cached default printer when this record is the default
     * for the device language, rebinds the views and rebuilds the options menu. A null record, or
     * a fragment that is hidden, detached or being removed, is ignored and leaves updated
     * unchanged.
     */
    @Override
    public void onItem(final PONPrinterRecord newRecord) {

        if (newRecord != null && !isRemoving() && !isDetached() && isVisible()) {
            Activity activity = getActivity();

            // Runs before printerRecord is replaced, because updateRecords is given both the old
            // and the new record.
            PrinterStore.updateRecords(activity, printerRecord, newRecord);
            ContactSync.refreshContact(activity, newRecord);

            printerRecord = newRecord;
            // An IllegalStateException from the default-printer lookup, such as getResources on a
            // fragment that is no longer attached, is logged so the record is still bound below.
            try {
                DefaultPrinterStore dpStore = DefaultPrinterStore.getInstance();
                Locale current = getResources().getConfiguration().locale;

                if (DefaultPrinterStore.getInstance().isDefaultPrinter(activity, current.getLanguage(), printerRecord)) {
                    dpStore.setCachedPrinter(activity, printerRecord);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            bindRecord(printerRecord);

            if (activity != null) {
                activity.invalidateOptionsMenu();
            }

            updated = true;
        }
    }

    @Override
    public void onResult(final PONPrinterRecord newRecord) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Clears updated after the base handling, so a message that follows onItem makes the next
     * successful update event report failure unless its result is positive.
     */
    @Override
    public void onMessage(int domain, int code, final String message) {
        super.onMessage(domain, code, message);

        updated = false;
    }

    /**
     * Acts only on completion (code 0) and failure (code -1 or -2). Completion in domain 34060 or
     * 34058 goes to handleResult, always under 34060. Failure shows the generic error dialog for
     * domains 34068, 34070, 34060 and 34058 and is ignored for any other domain.
     */
    @Override
    public void onProgress(int domain, int code, int progress, final String message) {
        super.onProgress(domain, code, progress, message);

        if (!isVisible() || isRemoving() || isDetached()) {
            return;
        }

        if (code == 0) {
            if (domain == 34060 || domain == 34058) {
                handleResult(34060, message);
            }
        } else if (code == -1 || code == -2) {
            if (domain != 34068 && domain != 34070) {
                if (domain == 34060 || domain == 34058) {
                    showErrorDialog(R2.String.LABEL_ERROR);
                }
            } else {
                showErrorDialog(R2.String.LABEL_ERROR);
            }
        }
    }

    /**
     * Handles only domain 34052. With severity 0 it shows the updated message when updated is set
     * or result is positive, else the update error. With severity -1 or -2 an HTTP 401 or 400
     * result opens the auth check dialog, and any other result shows the update error.
     */
    @Override
    public void onPrinterEvent(int domain, int severity, int result, final String message, Parcelable data) {
        if (!isVisible() || isRemoving() || isDetached()) {
            return;
        }

        int event = domain;
        int code = severity;
        if (code == 0) {
            if (event == 34052) {
                if (updated || result > 0) {
                    showErrorDialog(R2.String.LABEL_PRINTER_UPDATED);
                } else {
                    showErrorDialog(R2.String.ERROR_UPDATEPRINTER);
                }
            }
        } else if ((code == -1 || code == -2) && event == 34052) {
            if (HttpURLConnection.HTTP_UNAUTHORIZED == result ||
                    HttpURLConnection.HTTP_BAD_REQUEST == result) {

                // data must be a NetworkPrinterSearchOpResult here; a token built from its account
                // uuid and service address, and its account, are stored in inherited fields before
                // the dialog opens, and a null dialog is simply not shown.
                authToken = ServiceClient.joinTokenEntry(((NetworkPrinterSearchOpResult) data).account.uuid, ((NetworkPrinterSearchOpResult) data)
                        .serviceInfo
                        .address);

                account = ((NetworkPrinterSearchOpResult) data).account;

                PrinterAuthDialogs dialog = new PrinterAuthDialogs();
                AlertDialog authDialog = dialog.showAuthCheckDialog(getActivity(), (NetworkPrinterSearchOpResult) data, authManager);

                if (authDialog != null) {
                    authDialog.show();
                }
            } else {
                showErrorDialog(R2.String.ERROR_UPDATEPRINTER);
            }
        }
    }

    /**
     * Builds a non-cancelable dialog whose whole content is a centred bold TextView with the given
     * string resource, closed with OK; it serves success messages as well as errors. Padding is in
     * raw pixels.
     */
    private void showErrorDialog(int messageId) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        TextView title = new TextView(getActivity());

        title.setText(messageId);
        title.setGravity(Gravity.CENTER);
        title.setPadding(6, 28, 6, 8);
        title.setTypeface(null, Typeface.BOLD);

        b.setView(title);

        b.setCancelable(false).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = b.create();
        alertDialog.show();
    }

    /**
     * When the service filter rejects the service URL, shows a restricted-service error and
     * searches nothing; otherwise, for a non-null record, requests page 1 of a search keyed on the
     * record's domain and localPart, with the user language under two key names. showChildren is
     * added only for records that can submit jobs.
     */
    @Override
    protected void updatePrinter() {

        if (isRestricted(printerRecord)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R2.String.LABEL_ERROR).setMessage(R2.String.ERROR_RESTRICTED).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (printerRecord != null) {
            String userLang = getString(R2.String.USER_LANG);

            HashMap<String, String> propertiesMap = new HashMap<String, String>();

            propertiesMap.put("searchPrinterNum", printerRecord.domain);
            propertiesMap.put("arg_service_url", printerRecord.localPart);
            propertiesMap.put("userLang", userLang);
            propertiesMap.put("userLanguage", userLang);

            if (printerRecord.canSubmitJob()) {
                propertiesMap.put("showChildren", "1");
            }

            PackageManager manager = null;
            // If the app's own package info cannot be read, the search is sent without
            // clientSWVer.
            try {
                manager = getActivity().getPackageManager();
                PackageInfo pInfo = manager.getPackageInfo(getActivity().getPackageName(), 0);

                propertiesMap.put("clientSWVer", pInfo.versionName);

            } catch (PackageManager.NameNotFoundException e) {
            }

            propertiesMap.put("pageNum", "1");

            PrinterProperties props = new PrinterProperties(propertiesMap, "arg_designated_service");
            // Results come back through this fragment's callbacks, such as onItem and
            // onPrinterEvent.
            PrinterNumberSearch.getInstance().executePrinterSearch(getActivity(),

                    this, props);
        }
    }

    @Override
    public int getSectionId() {
        return R2.Id.module_entry_local_printer_detail;
    }

    @Override
    protected boolean canUpdate() {
        return true;
    }

    @Override
    protected ValueCallback<PONPrinterRecord> getPrinterStore() {
        return this;
    }

    /**
     * Restricted only when a service filter is registered, valid and does not match the service
     * URL; a null record or a missing or invalid filter means not restricted.
     */
    private boolean isRestricted(final PONPrinterRecord record) {

        boolean restricted = false;
        if (record != null) {
            ServiceFilter filter = ServiceInfoManager.getInstance().getListener();
            restricted = (filter != null && filter.isValid() && !filter.matchesUrl(printerRecord.localPart));
        }
        return restricted;
    }

}
