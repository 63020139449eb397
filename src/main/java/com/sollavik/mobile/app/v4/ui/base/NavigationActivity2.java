/*
 * Turns callbacks from account, service, printer and print-job screens into navigation. Most
 * handlers put arguments in a Bundle and call startScreen; some start separate activities, and in
 * dual-pane mode some replace or clear the auxiliary pane. Two fields each hold one pending
 * callback. selectionCallback is set by onJobUserConfig, onJobAction and onJobPrinterConfig, and
 * is consumed by a PrintJob result in onUserConfigUpdated or by onMAMActivityResult.
 * printerCallback is set by onPrinterSaveRequest and used once by onToggle. A newer request
 * overwrites any pending callback. goBack uses leftScreen so that repeated back requests collapse
 * while a pop is still pending.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.common.selection.source.PrinterSourceCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountActionCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.ServiceCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.ServiceInfoCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.BooleanCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.PrinterConfigCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.UserConfigCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterChangeCallback;
import com.sollavik.mobile.app.v4.ui.manualrelease.PrintJobCallback;
import com.sollavik.mobile.app.v4.ui.manualrelease.PrintJobViewCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsNavigator;
import com.sollavik.mobile.app.v4.ui.backpress.BackHandler;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.manager.impl.AccountTaskManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;
import com.sollavik.mobile.library.v4.object.setting.ActionType;
import com.sollavik.mobile.library.v4.object.setting.PrinterSearchAction;
import com.sollavik.mobile.library.v4.object.setting.RemoteQueueMonitorAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.object.setting.UserReAuthorizeAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class NavigationActivity2 extends PrintSubmitActivity implements PrinterSourceCallback,
        SettingsNavigator, PrinterConfigCallback, BooleanCallback, UserConfigCallback, PrinterChangeCallback,
        PrintJobCallback, PrintJobViewCallback, AccountCallback, AccountActionCallback, ServiceCallback,
        ServiceInfoCallback {

    /**
     * Subclass-supplied entry id that launchPrintService passes to BackHandler.performBack
     * together with both container ids.
     */
    protected abstract int getEntryId();

    protected abstract BackHandler getBackHandler();

    /**
     * Used to return callback to users when Activity exit with a result.
     */
    private UserConfigCallback selectionCallback;

    // The screen the last goBack left; its pop is posted, so it may still be on top.
    private Fragment leftScreen;

    /**
     * Used to give feedback when user sets values for a printer.
     */
    private BooleanCallback printerCallback;

    /**
     * Opens the web authorization screen with the token and authorize URLs. The value received as
     * cacheQuota is what the screen gets under arg_account_token, and the account and command
     * travel as Parcelables.
     */
    @Override
    public void onAccountSaved(PONAccount account, String cacheQuota, String tokenUrl, String authUrl,
                               Parcelable userConfigAction) {
        // Open a new screen to continue web authentication
        Bundle params = new Bundle();
        String pageTitle = getString(R2.String.LABEL_USERCREDENTIALS);
        params.putInt("arg_ga_view_id", R2.Id.module_entry_user_authen_author_page);
        params.putString("arg_web_page_title", pageTitle);
        params.putString("arg_module_usage", "printer_oauth_cps");
        params.putString("arg_oauth_token_url", tokenUrl);
        params.putString("arg_oauth_authorize_url", authUrl);
        params.putString("arg_account_token", cacheQuota);
        params.putParcelable("arg_module_data", account);
        params.putParcelable("arg_module_command", userConfigAction);
        startScreen(R2.Id.module_entry_user_authen_author_page, params);
    }

    @Override
    public void onServiceInfoLoaded(PONServiceInfoWithStatus serviceInfoWithStatus) {
        // Show a new screen for editing the service.
        Bundle params = new Bundle();
        params.putParcelable("arg_service_info", serviceInfoWithStatus);

        startScreen(R2.Id.module_entry_service_detail_edit, params);
    }

    @Override
    public void onRefreshServices() {
        // Only dual-pane mode reloads the service list in the auxiliary pane; in single-pane mode
        // this does nothing.
        if (isDualPane()) {
            replaceAuxScreen(R2.Id.module_entry_service_list);
        }
    }

    @Override
    public void onJobUserConfig(UserConfigurationActionBase command, UserConfigCallback callback) {
        Bundle params = new Bundle();
        params.putParcelable("arg_module_command", command);
        startScreen(R2.Id.module_entry_account_list, params);

        // Set after the screen starts. It is consumed when a PrintJob command reaches
        // onUserConfigUpdated, and a later request replaces it.
        selectionCallback = callback;
    }

    @Override
    public void onCacheQuotaChanged(boolean success, int code) {
        // The success flag and code are ignored; every result goes back one screen.
        goBack();
    }

    /** Goes back once from the screen on top: a second call before its pop has run is the same return. */
    private void goBack() {
        // Example: the first call finds fragment A on top, stores it and cancels. A second call
        // made before the pop has run still finds A, which equals leftScreen, so it does nothing.
        // Once the pop has run, B is on top and differs from A, so the next call goes back again.
        // An empty container (null) cancels on every call.
        Fragment top = getSupportFragmentManager().findFragmentById(getPrimaryContainerId());
        if (top == null || top != leftScreen) {
            leftScreen = top;
            onSelectionCancelled();
        }
    }

    @Override
    public void onAccountSelected(UserConfigurationActionBase command, PONAccount account) {
        // Open the account detail screen for editing
        Bundle params = new Bundle();
        params.putParcelable("arg_account_info", account);
        params.putParcelable("arg_module_command", command);
        startScreen(R2.Id.module_entry_account_detail_edit, params);
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        // The callback is forwarded without being cleared, so the same pending callback can
        // receive several changes and still get the final result later.
        if (selectionCallback != null) {
            selectionCallback.onEnabledChanged(isEnabled);
        }
    }

    @Override
    public void onUserConfigUpdated(UserConfigurationActionBase command, boolean isUpdated) {
        // for user account and printer selection , we will move forward to
        // printing module
        // for other account action , we will just back to previous page
        if (command == null)
            return;
        // Only ReAuthorize and action types not listed below set this flag, which makes goBack run
        // at the end.
        boolean turnBack = false;
        ActionType actionType = command.getActionType();
        // Both action types are cast to PrinterSearchAction, so a RemoteQueueMonitor command has
        // to be an instance of it, or the cast throws ClassCastException.
        if (actionType == ActionType.PrinterSearch || actionType == ActionType.RemoteQueueMonitor) {
            PrinterSearchAction printerAction = (PrinterSearchAction) command;
            // The BackHandler navigation runs first, so the triage screen opens after it.
            launchPrintService();
            if (isUpdated) {
                String serviceUri = printerAction.getPrinterId();
                // A null or empty printer id opens no triage screen; only the back navigation
                // happens.
                if (serviceUri != null && !serviceUri.isEmpty()) {
                    Bundle args = new Bundle();
                    args.putString("arg_printer_id", printerAction.getPrinterId());
                    args.putString("arg_service_url", printerAction.getServiceUrl());
                    args.putBoolean("arg_direct_print", printerAction.isDirectPrint());

                    startScreen(R2.Id.module_entry_triage_printer, args);
                }
            }
        } else if (actionType == ActionType.PrintJob) {
            if (selectionCallback != null) {
                // The field is cleared before the callback runs, so a callback that starts a new
                // selection, and sets a new callback, does not have it wiped afterwards.
                UserConfigCallback callback = selectionCallback;
                selectionCallback = null;
                callback.onUserConfigUpdated(command, isUpdated);
            }

            launchPrintService();
        } else if (actionType == ActionType.Generic) {
            if (isDualPane()) {
                // In single-pane mode a Generic command does nothing at all, not even goBack.
                AccountTaskManager.getInstance().markBusy();
                replaceAuxScreen(R2.Id.module_entry_account_list);
            }
        } else if (actionType == ActionType.ReAuthorize) {
            if (isDualPane()) {
                UserReAuthorizeAction action = (UserReAuthorizeAction) command;
                // In dual-pane mode, a reauthorization tied to a job shows that job's detail
                // again, and goBack still runs afterwards.
                if (action.printJobInfo != null) {
                    Bundle args = new Bundle();
                    args.putParcelable("arg_print_job_info", action.printJobInfo);
                    onJobBundle(args);
                }
            }
            turnBack = true;
        } else {
            turnBack = true;
        }

        if (turnBack) {
            goBack();
        }
    }

    @Override
    public void onListCleared() {
        startActivity(new Intent(this, getPrinterSelectionActivityClass()));
    }

    @Override
    public void onJobAction(UserConfigCallback callback, PONPrintJobInfo job, String serviceUri,
                            boolean releaseViaQrCode) {
        Intent intent = new Intent(this, getPrinterSelectionActivityClass());
        // The QR-code flag selects TO_RELEASE_QR_CODE_ONLY. The Parcelable cast chooses the
        // putExtra(String, Parcelable) overload.
        PrinterSelectionUsage usage = releaseViaQrCode ? PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY
                : PrinterSelectionUsage.TO_RELEASE;
        intent.putExtra("arg_print_job_info", job);
        intent.putExtra("arg_printer_selector_usage", (Parcelable) usage);
        intent.putExtra("arg_service_url", serviceUri);
        // 1022: request code for the printer selection result
        this.startActivityForResult(intent, 1022);

        // Consumed in onMAMActivityResult only when the selection returns RESULT_OK with request
        // code 1022; if the user cancels, it stays set until a later request replaces it.
        selectionCallback = callback;
    }

    @Override
    public void onJobBundle(Bundle args) {
        startScreen(R2.Id.module_entry_print_job_detail, args);
    }

    @Override
    public void onJobProgress(PONPrintJobInfo printJob, int nRet) {
        if (isDualPane()) {
            FragmentManager fm = getSupportFragmentManager();
            // An empty auxiliary pane is filled with the detail of the job in progress; if
            // something is already shown there, it is left alone.
            Fragment frag = fm.findFragmentById(getAuxContainerId());
            if (frag == null) {
                // If dash board is not displayed, select the print job being
                // processed by the daemon.
                Bundle bundle = new Bundle();
                bundle.putParcelable("arg_print_job_info", printJob);
                onJobBundle(bundle);
            }
        }
    }

    @Override
    public void onJobNameChanged(String url, PONPrintJobInfo printJob) {
        Bundle params = new Bundle();
        params.putString("arg_web_page_title", getString(R2.String.TITLE_AUTHJOB));
        params.putString("arg_url_path", url);
        params.putInt("arg_ga_view_id", R2.Id.module_entry_print_job_authenticate);
        params.putString("arg_module_usage", "printer_sollavik");
        params.putParcelable("arg_module_data", printJob);
        // The command is explicitly null, unlike onJobUpload, which passes its finish action.
        params.putParcelable("arg_module_command", null);

        startScreen(R2.Id.module_entry_user_authen_author_page, params);
    }

    @Override
    public void onJobUpload(String message, PONPrintJobInfo printJob, String jobIssuerInfo, byte[] webPageCredentials,
                            RemoteQueueMonitorAction finishAction) {
        Bundle params = new Bundle();
        params.putString("arg_web_page_title", getString(R2.String.LABEL_RELEASING));
        params.putString("arg_url_path", message);
        params.putInt("arg_ga_view_id", R2.Id.module_entry_print_job_web_release);
        params.putString("arg_module_usage", "printer_sollavik");
        params.putString("arg_issuer_type", jobIssuerInfo);
        // The credential bytes are stored in the Bundle exactly as received.
        params.putByteArray("arg_login_web_credential", webPageCredentials);
        params.putParcelable("arg_module_data", printJob);
        params.putParcelable("arg_module_command", finishAction);

        startScreen(R2.Id.module_entry_user_authen_author_page, params);
    }

    @Override
    public void onSaveRequested() {
        // The current activity finishes. The main activity is then started with CLEAR_TOP and an
        // extra whose key is prefixed with the package name.
        finish();
        // Always restart with the main activity.
        Intent intent = new Intent(this, getMainActivityClass()).setAction(Intent.ACTION_MAIN).putExtra(
                getPackageName() + ".arg_show_main_UI", true);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onPrinterAdded(String emailAddress, PONPrinter p) {
        try {
            // The value received as emailAddress is parsed as a URI and viewed; if no app can
            // handle it, the exception is swallowed and nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emailAddress));
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onPrinterRemoved(String reportDetails, PONPrinter p) {
        // reportDetails becomes the scheme-specific part of a mailto URI, and the user picks the
        // mail app from a chooser.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", reportDetails, null));
        try {
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onPrinterUpdated(String url, PONPrinter printer) {
        try {
            // A missing address or organization throws NullPointerException, which is caught along
            // with a missing map app, so the map is simply not shown.
            String address = printer.getAddress().toString();
            String name = printer.getOrganization().getName();
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://maps.google.com/maps?q=" + address + "(" + name + ")"));
            startActivity(mapIntent);
        } catch (ActivityNotFoundException | NullPointerException ignored) {
        }
    }

    @Override
    public void onPrinterCleared(String reason) {
        if (isDualPane()) {
            // Go back to the saved printers list.
            replaceAuxScreen(R2.Id.module_entry_saved_printer);
        }
    }

    @Override
    public void onPrintersLoaded(List<PONPrinterRecord> printerRecords, boolean useGPS) {
        // One record opens its detail screen, several open the triage list, and an empty list does
        // nothing.
        if (printerRecords.size() == 1) {
            PONPrinterRecord printerRecord = printerRecords.get(0);
            if (printerRecord != null) {
                Bundle params = new Bundle();
                params.putParcelable("arg_printer_record", printerRecord);
                // The map is shown when GPS was used or in single-pane mode. For example, dual
                // pane without GPS gives false.
                params.putBoolean("arg_show_map_by_policy", useGPS || !isDualPane());
                startScreen(R2.Id.module_entry_local_printer_detail, params);
            }
        } else if (printerRecords.size() > 1) {
            // Show a new screen to display the list of printers whose locations
            // are known.
            Bundle params = new Bundle();
            ArrayList<PONPrinterRecord> arrayList = new ArrayList<>();
            // The records are copied because putParcelableArrayList accepts only an ArrayList,
            // while the parameter is any List.
            arrayList.addAll(printerRecords);
            params.putParcelableArrayList("arg_aux_printer_records", arrayList);
            params.putBoolean("arg_show_map_by_policy", useGPS || !isDualPane());
            startScreen(R2.Id.module_entry_triage_printer, params);
        }
    }

    @Override
    public void openEntry(int itemId, Bundle params) {
        // Job history runs as its own activity, with the params nested as a Bundle extra; every
        // other id goes to startScreen.
        if (R2.Id.module_entry_print_job_history == itemId) {
            // for print job history, start a new activity.
            Intent intent = new Intent(this, getJobHistoryActivityClass());
            intent.putExtra("key_of_print_job_release", params);
            this.startActivity(intent);
        } else {
            startScreen(itemId, params);
        }
    }

    protected void launchPrintService() {
        BackHandler navigator = getBackHandler();
        // Back navigation is delegated to the subclass's handler, which receives both containers
        // and the entry id.
        navigator.performBack(this, getPrimaryContainerId(), getAuxContainerId(), getEntryId());
    }

    /**
     * Handles the result of the printer selection started by onJobAction and
     * hands the selected printer to the pending callback.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {

        // The selected printer is read only when all three conditions hold; any other result
        // leaves selectionCallback pending.
        if (resultCode == RESULT_OK && requestCode == 1022 && selectionCallback != null) {
            PONPrinter printer = data.getParcelableExtra("arg_printer");
            selectionCallback.onPrinterSelected(printer);
            selectionCallback = null;
        }

        // The superclass is always called, so request codes other than 1022 still reach it.
        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPrinterSelected(PONPrinter printer) {
        // Printer selection results are delivered through onMAMActivityResult.
    }

    /**
     * Removes the fragment shown in the auxiliary pane when in dual pane mode.
     */
    @Override
    public void onParcelReceived(Parcel p) {
        // In single-pane mode this does nothing, and the parcel itself is never read.
        if (isDualPane()) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment frag = fm.findFragmentById(getAuxContainerId());

            if (frag != null) {
                // commit throws IllegalStateException once the activity state has been saved; the
                // exception is logged, and the fragment stays in place.
                try {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(frag);
                    ft.commit();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onToggle(boolean isChecked) {
        if (printerCallback != null) {
            printerCallback.onToggle(isChecked);
            // Used once: cleared after the first toggle, so later toggles are dropped until
            // another save request.
            printerCallback = null;
        }
    }

    @Override
    public void onPrinterSaveRequest(PONPrinter printer, HashMap<String, String> parameters, BooleanCallback callback) {
        final Bundle args = new Bundle();
        args.putParcelable("arg_printer", printer);
        args.putSerializable("arg_parameters", parameters);
        // Shown as a dialog fragment tied to the auxiliary container. The callback is stored after
        // the dialog is shown and replaces any earlier one.
        FragmentSwitcher.showDialogFragment(this, R2.Id.module_entry_print_settings, args, getAuxContainerId());
        printerCallback = callback;
    }

    @Override
    public void onJobPrinterConfig(PONPrinter printSource, HashMap<String, String> params, UserConfigCallback callback) {
        final Bundle args = new Bundle();
        args.putParcelable("arg_printer", printSource);
        args.putSerializable("arg_parameters", params);

        FragmentSwitcher.showDialogFragment(this, R2.Id.module_entry_job_accounting_inputs, args, getAuxContainerId());
        // Shares selectionCallback with onJobAction and onJobUserConfig, so whichever of these was
        // called last owns the result.
        selectionCallback = callback;
    }
}
