/*
 * Finds a printer by number or scanned code through a cloud search and decides what to offer for
 * the result: an error or sign-in dialog, a release panel that opens job history, a release button
 * that uploads a job, or plain selection. onMAMActivityCreated takes one of two paths. It either
 * feeds preloaded records straight into addRecord, or it sets printerSearch, auxPrinterRecords and
 * queueMonitorAction and then starts an asynchronous PrinterNumberSearch. Search results arrive
 * through onItem, which passes them to addRecord for filtering; the progress event later triggers
 * onPrinterEvent, which branches on how many records the list holds. Click listeners read the
 * shared fields when tapped, not when attached.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListAdapter;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.activity.PrinterSelectionActivity;
import com.sollavik.mobile.app.v4.ui.dialog.PrinterAuthDialogs;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.common.selection.source.PrinterSelectionData;
import com.sollavik.mobile.app.v4.ui.manualrelease.PrintJobCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsDelegate;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.e.printers.PrinterNumberSearch;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printer.PrinterEndpoint;
import com.sollavik.mobile.library.v4.object.printer.PrinterProperties;
import com.sollavik.mobile.library.v4.object.setting.RemoteQueueMonitorAction;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.service.credential.CredentialBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinterTriageFragment extends BasePrinterListFragment {
    /**
     * Set to true on activity creation and then overwritten from "arg_show_map_by_policy". It is
     * the value isSelectionEnabled returns.
     */
    private boolean showMapByPolicy;
    /**
     * Holds the sign-in check dialog from the 401 branch so that setupListView can dismiss it
     * before a new search.
     */
    private AlertDialog alertDialog;
    /**
     * Set only on the search path of onMAMActivityCreated. While it is null, addRecord adds every
     * record without filtering. Its active and alias values drive both the filtering and the
     * arguments passed when opening job history.
     */
    private PrinterEndpoint printerSearch;
    /**
     * Created empty only together with printerSearch. When a pull printer is the sole result, its
     * release page is read from this list only if it holds exactly one record.
     */
    private List<PONPrinterRecord> auxPrinterRecords;
    /**
     * Built from the same URL, id and child flag as the search, and handed to onJobUpload when the
     * release button is tapped. It stays null if no search was started.
     */
    private RemoteQueueMonitorAction queueMonitorAction;

    @Override
    public void onItem(PONPrinterRecord data) {
        // Every record delivered by the search goes through the filtering in addRecord rather than
        // straight into the base list.
        addRecord((PONPrinterRecord) data);
    }

    @Override
    protected void loadData() {
        // Loading only reveals the list; its content comes from the search callbacks or from the
        // preloaded records in the arguments.
        getListView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void releaseResources() {
        // Do nothing. Override base class.
    }

    @Override
    protected boolean isListVisible() {
        return false;
    }

    @Override
    public int getSectionId() {
        return R.id.module_entry_triage_printer;
    }

    @Override
    protected boolean canRefresh() {
        // Refresh is off because the list is filled once, either by one search or by the records
        // passed in the arguments.
        return false;
    }

    @Override
    protected boolean isSelectionEnabled() {
        return showMapByPolicy;
    }

    /**
     * Adds a record to the visible list only if it fits the selection usage, and also keeps
     * job-accepting records aside. With TO_PRINT and an active scanned printer aliased "A1", a
     * record whose domain is "a1" is added, since the match ignores case. With TO_PRINT and an
     * inactive printer, any record that can submit jobs is added and also stored in
     * auxPrinterRecords. With either release usage, every non-parent record is added whatever the
     * active flag.
     */
    @Override
    public void addRecord(PONPrinterRecord record) {
        Activity activity = getActivity();
        PrinterSelectionUsage usage;
        // Uses the same fallback as getUsage: TO_PRINT when the activity does not supply a usage.
        if (activity instanceof PrinterSelectionData) {
            usage = ((PrinterSelectionData) activity).getSelectionUsage();
        } else {
            usage = PrinterSelectionUsage.TO_PRINT;
        }
        // On the preloaded path printerSearch has not been set yet, so the else branch adds those
        // records unchanged.
        if (printerSearch != null) {
            boolean active = printerSearch.active;
            String alias = printerSearch.alias;
            boolean add = false;
            // The three checks below are alternatives, and any one of them that matches is enough
            // to add the record.
            if ((PrinterSelectionUsage.TO_RELEASE == usage ||
                 PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage) &&
                !record.isParent()) {
                add = true;
            }
            if (usage == PrinterSelectionUsage.TO_PRINT && active && alias != null &&
                alias.equalsIgnoreCase(record.domain)) {
                add = true;
            }
            if (usage == PrinterSelectionUsage.TO_PRINT && !active && record.canSubmitJob()) {
                add = true;
            }
            if (add) {
                super.addRecord(record);
            }
            // Records that accept jobs are also kept aside while the scanned printer is inactive.
            boolean forAux = false;
            if (usage == PrinterSelectionUsage.TO_PRINT && !active && record.canSubmitJob()) {
                forAux = true;
            }
            // The aux list is created in the same step as printerSearch, so inside this branch it
            // is present whenever the check is reached.
            if (forAux && auxPrinterRecords != null) {
                auxPrinterRecords.add(record);
            }
        } else {
            super.addRecord(record);
        }
    }

    @Override
    public void onPrinterEvent(int msgId, int msgType, int msgResultCode, String message, Parcelable responseObject) {
        switch (msgId) {
            case 34052:
                Activity activity = getActivity();
                PrinterSelectionUsage usage = getUsage(activity);
                ListAdapter adapter = getListAdapter();
                int count = adapter.getCount();
                if (count == 0) {
                    // With no records, result code 401 and type -1, the response is treated as a
                    // NetworkPrinterSearchOpResult. The inherited sessionKey and account are set
                    // from its account and service address before the sign-in check dialog is
                    // built.
                    if (401 == msgResultCode && msgType == -1) {
                        NetworkPrinterSearchOpResult opResult = (NetworkPrinterSearchOpResult) responseObject;
                        sessionKey = ServiceClient.joinTokenEntry(opResult.account.uuid, opResult.serviceInfo.address);
                        account = opResult.account;
                        alertDialog = new PrinterAuthDialogs().showAuthCheckDialog(activity,
                                                                                     opResult,
                                                                                     this.taskExecutor);
                        // showAuthCheckDialog can return null, and in that case nothing is shown
                        // and the field stays null.
                        if (alertDialog != null) {
                            alertDialog.show();
                        }
                    } else if (PrinterSelectionUsage.TO_RELEASE == usage ||
                               PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage) {
                        // show unable to find printer dialog
                        showErrorDialog(R.string.ERROR_QRRELEASENOTFOUND);
                    } else {
                        // show unable to find printer dialog
                        showErrorDialog(R.string.ERROR_QRNOTFOUND);
                    }
                } else if (count == 1) {
                    // With exactly one record, a non-empty jobs endpoint URL opens the release
                    // panel, but only for non-release usages. Under TO_RELEASE or
                    // TO_RELEASE_QR_CODE_ONLY the code falls through to the release page check
                    // below.
                    PONPrinterRecord record1 = (PONPrinterRecord) adapter.getItem(0);
                    String url;
                    ServiceAuthManager authManager = new ServiceAuthManager();
                    url = authManager.getJobsEndpointUrl(activity, null, record1.localPart);
                    // If this printer supports job release, always use existing print job release panel.
                    if (url != null && !url.isEmpty() &&
                        PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY != usage &&
                        PrinterSelectionUsage.TO_RELEASE != usage) {
                        showReleasePanel(record1, collectParentIds(adapter));
                    } else {
                        // For a pull printer the release page comes from the single aux record,
                        // and in that case only. For example, a pull printer under TO_PRINT with
                        // two aux records leaves releaseUrl as "", so the record is selected
                        // directly instead.
                        authManager = new ServiceAuthManager();
                        ServiceAuthHelper.ProviderType auth = authManager.getAuthStatus(activity, null, record1.localPart);
                        String releaseUrl = "";
                        if (record1.isPullPrinter()) {
                            if (auxPrinterRecords != null && auxPrinterRecords.size() == 1) {
                                releaseUrl = getReleasePageUrl(auxPrinterRecords.get(0));
                            }
                        } else {
                            releaseUrl = getReleasePageUrl(record1);
                        }
                        // The release button is offered only for TO_PRINT; for any other usage the
                        // single record is handed to handleRecordSelected.
                        if (releaseUrl != null && !releaseUrl.isEmpty() &&
                            PrinterSelectionUsage.TO_PRINT == usage) {
                            showReleaseButton(releaseUrl, true, auth);
                        } else {
                            handleRecordSelected(activity, record1);
                        }
                    }
                } else {
                    // With several records, only the first one is checked. A jobs endpoint opens
                    // the release panel whatever the usage, unlike the single-record case.
                    PONPrinterRecord record1 = (PONPrinterRecord) adapter.getItem(0);
                    String url;
                    ServiceAuthManager authManager = new ServiceAuthManager();
                    url = authManager.getJobsEndpointUrl(activity, null, record1.localPart);
                    if (url != null && !url.isEmpty()) {
                        showReleasePanel(record1, collectParentIds(adapter));
                    } else {
                        authManager = new ServiceAuthManager();
                        ServiceAuthHelper.ProviderType auth = authManager.getAuthStatus(activity, null, record1.localPart);
                        // Here a non-pull first record never gets a release page URL, so it always
                        // ends in the hidden-panel call below.
                        String releaseUrl = "";
                        if (record1.isPullPrinter()) {
                            if (auxPrinterRecords != null && auxPrinterRecords.size() == 1) {
                                releaseUrl = getReleasePageUrl(auxPrinterRecords.get(0));
                            }
                        }
                        if (releaseUrl != null && !releaseUrl.isEmpty() &&
                            PrinterSelectionUsage.TO_PRINT == usage) {
                            showReleaseButton(releaseUrl, true, auth);
                        } else {
                            // Passing show as false hides the panel and attaches no listener, so
                            // with several matches and no release page nothing is selected
                            // automatically.
                            showReleaseButton(null, false, auth);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int[] getProgressTargetIds() {
        // Progress is tracked only for the same message id that onPrinterEvent acts on.
        return new int[] { 34052 };
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        // Resets the list state, then takes at most one of two paths. Preloaded records win over a
        // new search, and when neither input is present the fragment stays idle.
        listUpdating = false;
        showMapByPolicy = true;
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<PONPrinterRecord> auxPrinterRecords =
                args.getParcelableArrayList("arg_aux_printer_records");
            showMapByPolicy =
                args.getBoolean("arg_show_map_by_policy", true);
            String printerId = args.getString("arg_printer_id");
            String searchUrl = args.getString("arg_service_url");
            boolean includeChildren = args.getBoolean("arg_direct_print");
            if (auxPrinterRecords != null && !auxPrinterRecords.isEmpty()) {
                // Runs the preloaded records through the same message, cancel and progress calls
                // that a live search would produce, ending with the record count as progress.
                onMessage(34050, 0, "");
                onCancel();
                // printerSearch is still null at this point, so every preloaded record is added
                // unfiltered.
                for (PONPrinterRecord r : auxPrinterRecords) {
                    addRecord(r);
                }
                onProgress(34050, 0, auxPrinterRecords.size(), null);
            } else if (printerId != null && searchUrl != null) {
                // Dismisses any sign-in dialog still showing from an earlier search before this
                // one begins.
                setupListView();
                // Both fields are set before the search starts, so every record it returns is
                // filtered by addRecord and can be collected as an aux record.
                this.auxPrinterRecords = new ArrayList<PONPrinterRecord>();
                this.printerSearch = new PrinterEndpoint(searchUrl, printerId, includeChildren);
                startPrinterSearch(printerId, searchUrl);
                // The child flag is stored as its string form, "true" or "false".
                queueMonitorAction =
                    new RemoteQueueMonitorAction(searchUrl, printerId,
                                                 String.valueOf(includeChildren));
            }
        }
    }

    /**
     * Trigger an async search of the cloud for this printer.  When the response comes back, we'll either
     * display one of the finalists or unable to find dialogs.
     */
    private void startPrinterSearch(String printerId, String serviceUrl) {
        // The same language string is sent under two parameter names.
        String language = getString(R.string.USER_LANG);
        HashMap<String, String> params = new HashMap<String, String>();
        Activity activity = getActivity();
        params.put("userLang", language);
        params.put("userLanguage", language);
        params.put("arg_trust_all_certificates", Boolean.FALSE.toString());
        try {
            // If the package lookup throws NameNotFoundException, clientSWVer is simply left out
            // and the search still runs.
            String clientVersion =
                getActivity().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            params.put("clientSWVer", clientVersion);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore.
        }
        params.put("searchPrinterNum", printerId);
        params.put("arg_service_url", serviceUrl);
        // Adds the showChildren parameter, plus the parent number for release usages, before the
        // request is sent.
        putSearchParams(activity, params);
        // This fragment is passed as the receiver, so results come back through onItem and
        // onPrinterEvent.
        PrinterNumberSearch.getInstance().executePrinterSearch(activity, this,
                                                      new PrinterProperties(params, "arg_designated_service")
                                                     );
    }

    /**
     * showChildren is always "1". Only TO_RELEASE and TO_RELEASE_QR_CODE_ONLY add searchParentNum,
     * taken from the activity's printer id, and the method returns true only in that case. Every
     * other case removes the key, so the map never carries a parent number for printing.
     */
    protected boolean putSearchParams(Activity activity, Map<String, String> params) {
        boolean isRelease = false;
        if (activity instanceof PrinterSelectionData) {
            PrinterSelectionData callback = (PrinterSelectionData) activity;
            PrinterSelectionUsage usage = callback.getSelectionUsage();
            params.put("showChildren", "1");
            if (PrinterSelectionUsage.TO_RELEASE == usage ||
                PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage) {
                params.put("searchParentNum", callback.getPrinterId());
                isRelease = true;
            } else {
                params.remove("searchParentNum");
            }
        } else {
            params.put("showChildren", "1");
            params.remove("searchParentNum");
        }
        return isRelease;
    }

    private String getReleasePageUrl(PONPrinterRecord record) {
        // Returns "" when the record or its printer is missing. The attribute lookup itself may
        // give null, which is why callers check for both null and empty.
        String url = "";
        if (record != null) {
            PONPrinter printer = record.printer;
            if (printer != null) {
                url = printer.getAttribute("key_print_job_release_page");
            }
        }
        return url;
    }

    /**
     * Shows the release panel and wires its button. A tap first reports a quota change of zero,
     * then opens print job history with the parent ids and the record's qualified name. If the
     * activity is not a SettingsDelegate, nothing else happens.
     */
    private void showReleasePanel(final PONPrinterRecord record,
                                  final String[] parentIds) {
        View view = getView();
        if (view != null) {
            View releasePanel = view.findViewById(R.id.fragment_printer_triage_release_panel);
            if (releasePanel != null) {
                releasePanel.setVisibility(View.VISIBLE);
                View releaseButton = view.findViewById(R.id.fragment_printer_triage_release_button);
                if (releaseButton != null) {
                    releaseButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Activity activity = getActivity();
                                if (activity instanceof CacheQuotaCallback) {
                                    ((CacheQuotaCallback) activity).onCacheQuotaChanged(false, 0);
                                }
                                if (activity instanceof SettingsDelegate) {
                                    SettingsDelegate delegate = (SettingsDelegate) activity;
                                    Bundle args = new Bundle();
                                    args.putStringArray("key_ParentPrinterIds", parentIds);
                                    args.putString("key_ReleasePrinterId", record.getQualifiedName());
                                    // The scanned printer is checked against the parent ids with a
                                    // case-sensitive match. For example, with parents ["P1"] and
                                    // alias "P2", the alias is sent as the scanned id. If that
                                    // printer is also active, the parents become ["P1","P2"]; if
                                    // it is inactive, they stay ["P1"].
                                    if (printerSearch != null && printerSearch.alias != null) {
                                        boolean exists = false;
                                        for (String s : parentIds) {
                                            if (printerSearch.alias.equals(s)) {
                                                exists = true;
                                                break;
                                            }
                                        }
                                        if (!exists) {
                                            args.putString("key_ScannedPrinterId",
                                                           printerSearch.alias);
                                        }
                                        // An active scanned printer missing from the parents is added to them.
                                        if (printerSearch.active && !exists) {
                                            // The list is copied into an ArrayList because the one
                                            // from Arrays.asList has a fixed size and cannot be
                                            // appended to.
                                            List<String> list = new ArrayList<String>(Arrays.asList(parentIds));
                                            list.add(printerSearch.alias);
                                            args.putStringArray("key_ParentPrinterIds",
                                                                list.toArray(new String[list.size()]));
                                        }
                                    }
                                    delegate.openEntry(R.id.module_entry_print_job_history, args);
                                }
                            }

                        });
                }
            }

        }
    }

    /**
     * Sets the panel's visibility from show and builds the credentials right away, so the click
     * listener only reads final values. The private account is looked up by serviceUrl, which is
     * null when the button is hidden.
     */
    private void showReleaseButton(final String serviceUrl,
                                   boolean show,
                                   ServiceAuthHelper.ProviderType auth) {
        View view = getView();
        if (view != null) {
            final String credentials;
            final byte[] password;
            View releasePanel = view.findViewById(R.id.fragment_printer_triage_release_panel);
            if (releasePanel != null) {
                releasePanel.setVisibility(show ? View.VISIBLE : View.GONE);
                Activity activity = getActivity();
                DesignatedServiceManager dsManager = new DesignatedServiceManager();
                PONAccount account = dsManager.findPrivateAccount(activity, null, serviceUrl);
                boolean hasAccount =
                    account != null && account.host != null && !account.host.isEmpty();
                final ServiceAuthHelper.ProviderType authType = auth;
                // Credentials are built from the account's host and user only when an account with
                // a host exists and the provider is not EXTERNAL; otherwise they stay "".
                if (hasAccount && auth != ServiceAuthHelper.ProviderType.EXTERNAL) {
                    CredentialBuilder builder = new CredentialBuilder();
                    credentials = builder.buildCredentials(account.host, account.user);
                } else {
                    credentials = "";
                }
                // password depends only on whether an account exists. With an account and
                // EXTERNAL, it is an empty array, but the click handler still sends null because
                // credentials are empty.
                if (hasAccount) {
                    password = credentials.getBytes();
                } else {
                    password = null;
                }
                View releaseButton = null;
                // The listener is attached only when the button is shown; a hidden panel keeps
                // whatever listener it had before.
                if (show) {
                    releaseButton = view.findViewById(R.id.fragment_printer_triage_release_button);
                    if (releaseButton != null) {
                        releaseButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Activity activity = getActivity();
                                    if (activity instanceof CacheQuotaCallback) {
                                        ((CacheQuotaCallback) activity).onCacheQuotaChanged(false,
                                                                                            0);
                                    }
                                    if (activity instanceof PrintJobCallback) {
                                        PrintJobCallback delegate = (PrintJobCallback) activity;
                                        // Empty credentials are sent as a null password. In both
                                        // branches the provider type is sent as a string, together
                                        // with queueMonitorAction from the search.
                                        if (credentials.isEmpty()) {
                                            delegate.onJobUpload(serviceUrl, null,
                                                                 authType.toString(), null,
                                                                 queueMonitorAction);
                                        } else {
                                            delegate.onJobUpload(serviceUrl, null,
                                                                 authType.toString(), password,
                                                                 queueMonitorAction);
                                        }
                                    }
                                }

                            });
                    }
                }
            }
        }
    }


    /**
     * The dialog cannot be cancelled, so the only way out is its OK button. Under QR-only release,
     * OK finishes a PrinterSelectionActivity and returns before the quota callback runs. In every
     * other case it only reports a quota change of zero.
     */
    private void showErrorDialog(int message) {
        final Activity activity = getActivity();
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(activity);
        errorDialog.setTitle(R.string.LABEL_FAILED);
        errorDialog.setMessage(message);
        errorDialog.setCancelable(false);
        errorDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity instanceof PrinterSelectionActivity) {
                        PrinterSelectionActivity printerSelectActivity =
                            (PrinterSelectionActivity) activity;
                        PrinterSelectionUsage type = printerSelectActivity.getSelectionUsage();
                        if (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == type) {
                            printerSelectActivity.finish();
                            return;
                        }
                    }
                    if (activity instanceof CacheQuotaCallback) {
                        ((CacheQuotaCallback) activity).onCacheQuotaChanged(false, 0);
                    }
                }

            });
        errorDialog.create().show();
    }

    /**
     * Return the printer selection usage of the activity. If unavailable, return default TO_PRINT.
     */
    protected PrinterSelectionUsage getUsage(Activity activity) {
        return (activity instanceof PrinterSelectionData) ? ((PrinterSelectionData) activity).getSelectionUsage() :
               PrinterSelectionUsage.TO_PRINT;
    }

    /**
     * Dismisses and drops any pending authentication dialog.
     */
    protected void setupListView() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    /**
     * Gathers the submit-job printer ids of all list items, skipping null items and null arrays,
     * and removes duplicates with a set. For example, items with ["A","B"] and ["B"] give two ids,
     * in no defined order. A null adapter gives an empty array.
     */
    private String[] collectParentIds(ListAdapter adapter) {
        Set<String> ids = new HashSet<String>();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                PONPrinterRecord record = (PONPrinterRecord) adapter.getItem(i);
                if (record != null) {
                    String[] paths = record.getSubmitJobPrinters();
                    if (paths != null) {
                        for (String path : paths) {
                            ids.add(path);
                        }
                    }
                }
            }
        }
        return ids.toArray(new String[ids.size()]);
    }
}
