/*
 * Shows one print job's details and drives the actions around it: status polling, release,
 * re-authentication, resubmission and transfer of the raw document. The job lives in printJobInfo,
 * which is set from the fragment arguments and replaced by each polled onResult and by a resubmit.
 * While the status is PROCESSING, PENDING_SERVER or PENDING_CLIENT, each timeout with no load in
 * flight asks the job launcher for that job by print time and reschedules itself. onResult then
 * rebinds the status and reloads the printer. Resubmitting runs applySessionSettings, which may
 * hand off to the host for account matching or printer settings and is re-entered through
 * onUserConfigUpdated or onEnabledChanged(false) until prepareAuthentication reports the job
 * ready.
 */
package com.sollavik.mobile.app.v4.ui.core.printjob;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.UserConfigCallback;
import com.sollavik.mobile.app.v4.ui.manualrelease.PrintJobCallback;
import com.sollavik.mobile.app.v4.ui.dialog.PrinterAuthDialogs;
import com.sollavik.mobile.app.v4.ui.host.UriCallback;
import com.sollavik.mobile.app.v4.ui.host.PrinterActionCallback;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider;
import com.sollavik.mobile.library.v4.printcode.AccountPrintCodes;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.constants.JobFieldLists;
import com.sollavik.mobile.library.v4.directory.JaiOptions;
import com.sollavik.mobile.library.v4.events.jobs.JobResultCallback;
import com.sollavik.mobile.library.v4.events.jobs.JobErrorCallback;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSort;
import com.sollavik.mobile.library.v4.object.setting.ActionType;
import com.sollavik.mobile.library.v4.object.setting.UserAccountMatchAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.jobs.JobSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractPrintJobDetailFragment extends PrintJobDetail
        implements UserConfigCallback, JobResultCallback, JobErrorCallback {

    /**
     * Current job; null until onMAMActivityCreated reads the arguments, and replaced by onResult
     * and resubmitPrintJob.
     */
    private PONPrintJobInfo printJobInfo = null;
    /**
     * Printer chosen through onPrinterSelected, possibly null; onJobError reads its release page
     * and service URI for pull printers.
     */
    private PONPrinter printer;
    /**
     * Host callback set in onMAMAttach; it is used for account matching, printer configuration,
     * job actions and the authentication URL.
     */
    private PrintJobCallback delegate2;
    /**
     * Settings map that prepareAuthentication hands to the host and applySessionSettings reads
     * back. It is created lazily and afterwards only cleared, never reassigned, so the host and
     * this fragment keep sharing one instance.
     */
    private HashMap<String, String> sessionParams;

    /**
     * The host activity must implement PrintJobCallback or attach throws, so delegate2 is set
     * before any later callback uses it.
     */
    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        if (!(activity instanceof PrintJobCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }
        delegate2 = (PrintJobCallback) activity;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        boolean update = false;
        PONPrintJobInfo argInfo = null;
        if (getArguments() != null) {
            argInfo = (PONPrintJobInfo) getArguments().getParcelable("arg_print_job_info");
        }
        // Keep the retained info when the argument names the same job (same print time,
        // case-insensitive), so status set since then by onResult or a resubmit is not
        // lost. A different job replaces it and counts as an update.
        if (argInfo != null && printJobInfo != null) {
            String fromObject = argInfo.getValue("key_print_time");
            String fromClass = printJobInfo.getValue("key_print_time");
            if (fromObject != null && fromObject.equalsIgnoreCase(fromClass)) {
                update = false;
            } else {
                printJobInfo = argInfo;
                update = true;
            }
        } else {
            printJobInfo = argInfo;
            update = true;
        }
        View content = getView();
        if (content != null) {
            // The third argument is true only when the retained info was kept for the same job; a
            // first or different job passes false.
            bindDetails(printJobInfo, content, !update);
        }
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        // Stored under the same key that the fragment arguments use for the job.
        outState.putParcelable("arg_print_job_info", printJobInfo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        // Only the send item is handled here; it asks for confirmation before transferring the raw
        // file, and other items go to the superclass.
        if (item.getItemId() == R.id.action_generic_send) {
            confirmResubmit();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onMAMCreateOptionsMenu(menu, inflater);

        boolean reloadItem = true;
        boolean xferItem = false;

        if (printJobInfo != null) {
            PONPrintJobInfo.ResultCode jobStatus;
            // Enum.valueOf throws NullPointerException when key_status is missing; that case is
            // treated as no status, which leaves the reload item hidden.
            try {
                String val = printJobInfo.getValue("key_status");
                jobStatus = PONPrintJobInfo.ResultCode.valueOf(val);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                jobStatus = null;
            }
            // reloadItem is true for every status except PENDING_SERVER, and a true value hides
            // the reload item below, so reload appears only for a job pending on the server.
            reloadItem = !PONPrintJobInfo.ResultCode.PENDING_SERVER.equals(jobStatus);
            //add transfer button if appropriate.
            boolean jobFinished = PONPrintJobInfo.ResultCode.FAILED.equals(jobStatus)
                    || PONPrintJobInfo.ResultCode.SUCCESSFUL.equals(jobStatus);
            JobSource jobSource = null;
            // A missing key_job_source leaves jobSource null, which does not by itself block the
            // transfer.
            try {
                jobSource = JobSource.valueOf(printJobInfo.getValue("key_job_source"));
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
            // The transfer item needs a finished job (FAILED or SUCCESSFUL) and a source other
            // than JobApi, and below also a raw file that still exists and a host using the
            // default save target.
            xferItem = jobFinished;
            if (JobSource.JobApi.equals(jobSource)) {
                xferItem = false; //no file to transfer
            }

            //check if raw file still exists
            String rawFilePath = printJobInfo.getValue("key_document_path");
            xferItem = ServiceFactory.createSessionService().exists2(rawFilePath) && xferItem;
        } else {
            reloadItem = true;
        }

        FragmentActivity parent = getActivity();
        // A detached fragment or a host that is not a SaveTargetProvider never shows the transfer
        // item.
        if (parent != null && parent instanceof SaveTargetProvider) {
            SaveTargetProvider act = (SaveTargetProvider) parent;
            SaveTargetProvider.SaveTarget target = act.getSaveTarget();
            if (target != SaveTargetProvider.SaveTarget.SaveToDefault) {
                //only enable transfers for the default save target.
                xferItem = false;
            }
        } else {
            xferItem = false;
        }

        MenuItem actionReload = menu.findItem(R.id.action_update_single);
        if (actionReload != null) {
            if (reloadItem) {
                actionReload.setVisible(false);
            } else {
                actionReload.setVisible(true);
                // While a poll is in flight the visible reload item uses the indeterminate
                // progress layout as its action view.
                if (loading) {
                    actionReload.setActionView(R.layout.actionbar_indeterminate_progress);
                }
            }
        }
        MenuItem actionResubmit = menu.findItem(R.id.action_generic_send);
        if (actionResubmit != null) {
            actionResubmit.setVisible(xferItem);
        }
    }

    @Override
    protected synchronized void onTaskTimeout() {

        boolean doTask = true;
        // While loading, no new request is sent; the timeout is only rescheduled.
        if (loading) {
            startDelayedTask();
        } else {
            //start task
            if (printJobInfo != null) {
                String statusString = printJobInfo.getValue("key_status");

                if (statusString != null) {
                    PONPrintJobInfo.ResultCode statusCode = PONPrintJobInfo.ResultCode.valueOf(statusString);
                    // Only these three in-progress states keep polling. Any other status, a
                    // missing status or no job ends it, since startDelayedTask is not called again
                    // on that path.
                    if (PONPrintJobInfo.ResultCode.PROCESSING.equals(statusCode)
                            || PONPrintJobInfo.ResultCode.PENDING_SERVER.equals(statusCode)
                            || PONPrintJobInfo.ResultCode.PENDING_CLIENT.equals(statusCode)) {
                        doTask = true;
                    } else {
                        doTask = false;
                    }
                } else {
                    doTask = false;
                }

            } else {
                doTask = false;
            }
            if (doTask) {
                List<String> pathList = new ArrayList<>();
                // The job is looked up by its print time alone, so a job with print time T is
                // polled with the one-element paths {T}; this fragment is passed as the launcher's
                // callback.
                pathList.add(printJobInfo.getValue("key_print_time"));
                String[] paths = pathList.toArray(new String[pathList.size()]);
                PrintJobTaskLauncher.getInstance().startJobWithSort(getActivity(), this,
                        new PrintJobSort(PrintJobSort.SortKey.PrintTime, paths));
                startDelayedTask();
            }
        }
    }

    @Override
    public void onJobError(final int reqCode, int errorCode, String errorDesc) {
        FragmentActivity activity = getActivity();
        // Only request code 33291 is handled, and only while attached, because the toast and
        // dialogs need the activity.
        if (reqCode == 33291 && activity != null) {
            // 200 counts as success and shows only a toast.
            if (200 == errorCode) {
                try {
                    Toast.makeText(activity, R.string.LABEL_SUCCESS, Toast.LENGTH_SHORT).show();
                } catch (NullPointerException ex) {
                    //no toast message.
                }
            } else {
                String message = getString(R.string.ERROR_RELEASE);
                // 403 uses the not-enabled text, any other positive code is formatted into the
                // status text (500 gives ERROR_RELEASE_STATUS filled with 500), and zero or
                // negative codes keep the generic release error.
                if (errorCode == 403) {
                    message = getString(R.string.ERROR_RELEASE_NOTENABLED);
                } else if (errorCode > 0) {
                    String formatString = getString(R.string.ERROR_RELEASE_STATUS);
                    message = String.format(formatString, errorCode);
                }
                // 401 shows no dialog and reopens the job actions with true, the same call
                // reauthenticate makes with false.
                if (errorCode == 401) {
                    if (printJobInfo != null) {
                        showJobActions(printJobInfo, true);

                    }
                } else {
                    String releaseUri = null;
                    PONPrinterRecord record = getPrinterRecord();
                    ServiceAuthHelper.ProviderType providerType = ServiceAuthHelper.ProviderType.UNKNOWN;
                    ServiceAuthManager authManager = new ServiceAuthManager();

                    // Pull printers take the release page and auth status from the printer chosen
                    // in onPrinterSelected; if none was chosen the URI stays null and the generic
                    // error dialog follows. Other printers use the job's own remote release and
                    // service URIs.
                    if (record != null && record.isPullPrinter()) {
                        if (printer != null) {
                            releaseUri = printer.getAttribute("key_print_job_release_page");
                            providerType = authManager.getAuthStatus(activity,
                                    null, printer.getServiceUri());
                        }
                    } else {

                        releaseUri = printJobInfo.getValue("key_remote_release_uri");
                        providerType = authManager.getAuthStatus(activity,
                                null, printJobInfo.getValue("key_service_uri"));
                    }

                    if (releaseUri != null) {
                        // Parsing and rebuilding turns the stored string into the Uri class's own
                        // string form before it reaches the dialog.
                        Uri uri = Uri.parse(releaseUri);
                        uri = uri.buildUpon().build();
                        releaseUri = uri.toString();
                    }

                    // Without a release URI only the message is shown; with one, the
                    // manual-release dialog gets the URI, the job and the provider type, which
                    // stays UNKNOWN when no lookup above ran.
                    if (releaseUri == null || releaseUri.isEmpty()) {
                        //show generic error
                        PrinterAuthDialogs authDlgs = new PrinterAuthDialogs();
                        authDlgs.showErrorDialog(activity, message);
                    } else {
                        PrinterAuthDialogs authDlgs = new PrinterAuthDialogs();
                        authDlgs.showManualReleaseDialog(activity, message, releaseUri, printJobInfo, providerType);
                    }
                }
            }
        }
    }

    @Override
    public void onItem(PONPrintJobInfo printJob) {
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Only a change to disabled reapplies the session settings, which can resubmit the job;
        // enabling does nothing.
        if (!enabled) {
            applySessionSettings();
        }
    }

    @Override
    public void onUserConfigUpdated(UserConfigurationActionBase base,
                                    boolean isUpdated) {

        if (base != null) {
            ActionType actionType = base.getActionType();
            // Only an updated PrintJob action applies them. Other action types and calls that
            // report no update are ignored.
            if (ActionType.PrintJob == actionType) {
                if (isUpdated) {
                    applySessionSettings();
                }
            }
        }

    }


    /**
     * Copies the pass-through and local optional fields found in sessionParams into the job's
     * value map, leaving keys absent there as they were, then updates the account's stored print
     * codes and resubmits once prepareAuthentication reports the job ready. Without a printer
     * record holding a printer, only the field copy runs.
     */
    private void applySessionSettings() {
        Map<String, String> fields = printJobInfo.getValues();
        for (String key : JobFieldLists.jobPassThroughFields) {
            String val = sessionParams.get(key);
            if (val != null) {
                fields.put(key, val);
            }
        }
        for (String key : JobFieldLists.localOptionalKeys) {
            String val = sessionParams.get(key);
            if (val != null) {
                fields.put(key, val);
            }
        }

        PONPrinterRecord record = getPrinterRecord();
        if (record != null && record.printer != null) {
            AccountPrintCodes printCodes = new AccountPrintCodes();
            PONAccount account = DesignatedServiceManager.findAccountForPrinter(getActivity(), record.printer);

            // One sessionMetaData value serves both print code types. Each type is saved only when
            // the printer enables it, the value is non-empty and it differs from the code already
            // stored for the account, so an unchanged code is not rewritten.
            String jaiPrintCode = sessionParams.get("sessionMetaData");
            String currPrintCode = printCodes.getPrintCode(account, AccountPrintCodes.PrintCodeType.RICOH_LOCKED_PRINT_CODE);
            boolean jaiEnabled = record.printer.getBooleanAttribute("key_jai_ricoh_locked_print_enabled");
            if (jaiEnabled && jaiPrintCode != null && !jaiPrintCode.isEmpty() && !jaiPrintCode.equals(currPrintCode)) {
                printCodes.savePrintCode(getActivity(), account, record.printer, jaiPrintCode, null, AccountPrintCodes.PrintCodeType.RICOH_LOCKED_PRINT_CODE);
            }

            currPrintCode = printCodes.getPrintCode(account, AccountPrintCodes.PrintCodeType.XEROX_SECURE_PRINT_CODE);
            jaiEnabled = record.printer.getBooleanAttribute("key_jai_xerox_locked_print_enabled");
            if (jaiEnabled && jaiPrintCode != null && !jaiPrintCode.isEmpty() && !jaiPrintCode.equals(currPrintCode)) {
                printCodes.savePrintCode(getActivity(), account, record.printer, jaiPrintCode, null, AccountPrintCodes.PrintCodeType.XEROX_SECURE_PRINT_CODE);
            }

            // When the job is not ready, prepareAuthentication has already handed off to the host,
            // and a later callback re-enters this method.
            if (prepareAuthentication(getActivity(), fields, record.printer)) {
                resubmitPrintJob(printJobInfo);
            }
        }
    }

    /**
     * Returns true only when JaiOptions judges the filled fields ready to submit. A printer with a
     * non-empty key_job_auth_use and no matching account sends a UserAccountMatchAction to the
     * host, with this fragment as the UserConfigCallback, and returns false at once without the
     * readiness check.
     */
    private boolean prepareAuthentication(Context context, Map<String, String> fields, PONPrinter printer) {
        boolean isReady = false;

        PONAccount account = DesignatedServiceManager.findAccountForPrinter(context, printer);
        String jobAuthReq = printer.getAttribute("key_job_auth_use");
        boolean requiresAuth = jobAuthReq != null && !jobAuthReq.isEmpty();

        if (!requiresAuth) {
            if (account != null) {
                JaiOptions.fillAccountFields(printer, fields, account);
            }
        } else {
            if (account == null) {
                UserAccountMatchAction matchAction = new UserAccountMatchAction(
                        printer.getServiceUri(), printer.getPrinterId(), jobAuthReq);

                delegate2.onJobUserConfig(matchAction, this);
                return isReady;
            } else {
                JaiOptions.fillAccountFields(printer, fields, account);
            }
        }

        // When the job is not ready, sessionParams is emptied before the host gets it, so values
        // from an earlier round cannot be applied again.
        isReady = JaiOptions.isReadyToSubmit(printer, fields);
        if (!isReady) {
            //we have no account or user need to configure printer
            if (sessionParams == null) {
                sessionParams = new HashMap<>();
            } else {
                sessionParams.clear();
            }

            delegate2.onJobPrinterConfig(printer, sessionParams, this);

        }

        return isReady;
    }

    @Override
    public void onResult(PONPrintJobInfo printJob) {
        View view = getView();
        if (printJob != null) {
            // The polled job replaces the current one. reloadPrinter receives the printer ID as
            // its domain and the service URI as its localPart, and fetches again only when no
            // record is cached or the ID differs from the cached record's domain.
            printJobInfo = printJob;
            bindStatus(printJobInfo, view, false);
            reloadPrinter(printJob.getValue("key_printer_id"), printJob.getValue("key_service_uri"));
        }
    }

    @Override
    protected void showReleaseCode() {
        PONPrinterRecord record = getPrinterRecord();
        // When a valid service filter exists, a service URL it does not match stops the release
        // with the restricted-error dialog. The URL is the record's localPart, or the job's
        // service URI when no record is loaded yet.
        ServiceFilter filter = ServiceInfoManager.getInstance().getListener();
        if (filter != null && filter.isValid()) {
            String serviceUrl = (record != null) ? record.localPart : printJobInfo.getValue("key_service_uri");
            if (!filter.matchesUrl(serviceUrl)) {
                PrinterAuthDialogs authDialogs = new PrinterAuthDialogs();
                authDialogs.showRestrictedErrorDialog(getActivity());
                return;
            }
        }

        Bundle args = getArguments();

        // A release printer named in the arguments goes straight to confirmation by that name.
        // Otherwise pull printers go to the host's job action along with filter.isSupported(4102),
        // which is false when there is no filter, and all other printers confirm with no printer.
        if (args != null && args.containsKey("arg_print_job_release_printer")) {
            PrinterAuthDialogs authDialogs = new PrinterAuthDialogs();
            authDialogs.showReleaseConfirmDialog(getActivity(), null, printJobInfo,
                    args.getString("arg_print_job_release_printer"), this);
        } else {

            boolean isPullSupported = false;

            if (filter != null) {
                isPullSupported = filter.isSupported(4102);
            }

            if (record != null && record.isPullPrinter()) {

                delegate2.onJobAction(this, printJobInfo, record.localPart, isPullSupported);
            } else {

                this.onPrinterSelected((PONPrinter) null);
            }
        }
    }

    @Override
    protected void reauthenticate() {
        if (printJobInfo != null) {
            showJobActions(printJobInfo, false);
        }
    }

    @Override
    protected void requestAuthentication() {
        String code = printJobInfo.getValue("key_authentication_url");
        delegate2.onJobNameChanged(code, printJobInfo);
    }

    @Override
    protected void authenticateJob() {
        // Starts a fresh round: with sessionParams empty, applySessionSettings copies no fields
        // and saves no print code, so only the account and readiness steps in
        // prepareAuthentication take effect.
        if (sessionParams == null) {
            sessionParams = new HashMap<>();
        } else {
            sessionParams.clear();
        }
        applySessionSettings();
    }

    private void resubmitPrintJob(PONPrintJobInfo info) {
        FragmentActivity parent = getActivity();

        // Only a PrinterActionCallback host can resubmit; otherwise nothing changes. Polling is
        // cancelled and the job is rebound as PROCESSING (old fields plus that status) before the
        // host receives it, so the screen shows the resubmit at once.
        if (parent instanceof PrinterActionCallback) {
            //show processing message.
            cancelDelayedTask();
            Map<String, String> fields = info.getValues();
            HashMap<String, String> itemFields = new HashMap<>();
            itemFields.put("key_status", PONPrintJobInfo.ResultCode.PROCESSING.name());
            printJobInfo = new PONPrintJobInfo(fields, itemFields);
            View view = getView();
            bindStatus(printJobInfo, view, false);
            PrinterActionCallback displayer = (PrinterActionCallback) parent;
            displayer.onPrintJobReady(printJobInfo, this);
        }
    }

    @Override
    public void onJobEvent(int errorCode, int res_code, int res_code0,
                           String s, Parcelable data) {

    }

    @Override
    public void onProgress(int errorCode, int event, int status,
                           String message) {
        super.onProgress(errorCode, event, status, message);
        // Error code 33287 schedules the next poll after the superclass has handled the progress.
        if (errorCode == 33287) {
            startDelayedTask();
        }
    }

    @Override
    protected int[] getProgressRequestCodes() {
        // No progress request codes are registered by this class.
        return new int[]{};
    }

    @Override
    public void onCancel() {

    }

    @Override
    public int getSectionId() {
        return R.id.module_entry_print_job_detail;
    }

    private void confirmResubmit() {

        // Back or an outside touch cannot dismiss the dialog; OK starts the transfer through
        // sendDocument.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set dialog message
        alertDialogBuilder
                .setTitle(R.string.LABEL_JOB)
                .setMessage(R.string.LABEL_RE_SUBMIT_PRINT_JOB)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendDocument();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        // The buttons are looked up after show and null-checked, then given their labels as
        // content descriptions for accessibility services.
        View buttonPos = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (buttonPos != null) {
            buttonPos.setContentDescription(getString(android.R.string.ok));
        }
        View buttonNeg = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (buttonNeg != null) {
            buttonNeg.setContentDescription(getString(android.R.string.cancel));
        }


    }

    protected void sendDocument() {
        FragmentActivity activity = getActivity();
        // Does nothing without job info or a UriCallback host. Only the listed
        // descriptive fields go along, and key_delete_raw_file is false, so the raw file stays on
        // disk for later transfers.
        if (printJobInfo != null && activity instanceof UriCallback) {
            UriCallback xferCb = (UriCallback) activity;
            File rawFile = new File(printJobInfo.getValue("key_document_path"));
            Uri source = Uri.fromFile(rawFile);
            HashMap<String, String> itemFields = new HashMap<>();
            itemFields.put("key_job_source", printJobInfo.getValue("key_job_source"));
            itemFields.put("key_job_title", printJobInfo.getValue("key_job_title"));
            itemFields.put("key_doc_name", printJobInfo.getValue("key_doc_name"));
            itemFields.put("key_web_title", printJobInfo.getValue("key_web_title"));
            itemFields.put("key_web_url", printJobInfo.getValue("key_web_url"));
            itemFields.put("key_email_subject", printJobInfo.getValue("key_email_subject"));
            itemFields.put("key_email_from", printJobInfo.getValue("key_email_from"));
            itemFields.put("key_geometry_info", printJobInfo.getValue("key_geometry_info"));
            itemFields.put("key_delete_raw_file", Boolean.FALSE.toString());
            xferCb.onFileSelected(source, itemFields);
        }
    }

    @Override
    public void onPrinterSelected(PONPrinter printer) {
        // The chosen printer, even null, is kept so onJobError can read a pull printer's release
        // page; here the confirmation gets no release printer name, unlike the argument path in
        // showReleaseCode.
        this.printer = printer;
        PrinterAuthDialogs authDialogs = new PrinterAuthDialogs();
        authDialogs.showReleaseConfirmDialog(getActivity(), printer, printJobInfo,
                null, this);
    }

}
