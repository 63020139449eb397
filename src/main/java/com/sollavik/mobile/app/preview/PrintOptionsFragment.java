/*
 * Adds print-option handling on top of the preview base, and additionally requires the host to
 * implement PrinterConfigCallback and PrinterActionCallback. The option map comes from the
 * fragment arguments or saved state, is seeded with defaults when first loaded, and is re-synced
 * with the default printer on each start. applyPrintOptions then decides whether to restart the
 * preview job or reuse it. onPrint runs a chain of checks on the default printer and hands off to
 * the host at the first gap, otherwise calling prepareJob. Host callbacks for enable changes and
 * user-config updates set resumeBlocked and may retry onPrint.
 */
package com.sollavik.mobile.app.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.sollavik.mobile.app.common.R;
import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.BooleanCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.PrinterConfigCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.UserConfigCallback;
import com.sollavik.mobile.app.v4.ui.host.PrinterActionCallback;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.setting.UserAccountMatchAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.app.manager.preview.TaskLauncher;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.directory.JaiOptions;
import com.sollavik.mobile.library.v4.core.util.PrinterMediaUtil;
import com.sollavik.mobile.library.document.PageRangeParser;

import java.util.HashMap;
import java.util.Map;

public abstract class PrintOptionsFragment extends PreviewFragment implements ValidationCallback, BooleanCallback, UserConfigCallback {

    /**
     * Option map shared with the host and subclasses; the same instance is saved to state, passed
     * to listener callbacks and changed in place by the fill, sync and print paths.
     */
    private HashMap<String, String> printParameters;

    /**
     * Host seen as PrinterConfigCallback; it receives settings, configuration and list-cleared
     * requests.
     */
    private PrinterConfigCallback listener;
    /**
     * Document being previewed; a different URI in the arguments replaces the option map.
     */
    private String fileType;
    private Uri fileUri;
    /**
     * True while the host has disabled printing or an account configuration update was reported.
     * Subclasses read it through isResumeBlocked().
     */
    private boolean resumeBlocked;
    /**
     * Host seen as PrinterActionCallback, exposed to subclasses.
     */
    protected PrinterActionCallback printDelegate;
    /**
     * Key of a preview job already started; when it is non-empty, applyPrintOptions may reuse the
     * preview instead of restarting it.
     */
    private String pendingJobKey;

    @Override
    public void onPrinterSelected(PONPrinter p) {
        // Nothing to do.
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);

        if (!(activity instanceof PrinterConfigCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }

        listener = (PrinterConfigCallback) activity;
        
        if (!(activity instanceof PrinterActionCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }

        printDelegate = (PrinterActionCallback) activity;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        
        resumeBlocked = false;
    }
    
    protected boolean isResumeBlocked() {
        return resumeBlocked;
    }
    
    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        Activity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {

            loadArguments(savedInstanceState);
        }
    }
    
    /**
     * With no options held yet, they are taken from the arguments (an empty map if none were
     * passed) or else from saved state, then seeded with defaults. With options already held, new
     * arguments with a different URI replace them and are seeded; any other case only resyncs
     * them. It ends by calling showLoadError with an empty message.
     */
    private void loadArguments(Bundle savedInstanceState) {
        String fileType = null;
        Uri fileUri = null;
        HashMap<String, String> printOptions = null;

        if (null == this.fileUri || null == this.printParameters) {
            Bundle arguments = getArguments();

            if (null != arguments) {
                fileType = arguments.getString("arg_print_file_type");
                fileUri = arguments.getParcelable("arg_print_file_uri");
                printOptions = (HashMap<String, String>) arguments.getSerializable("arg_parameters");
                if (null == printOptions) {
                    printOptions = new HashMap<String, String>();
                }

                this.fileType = fileType;
                this.fileUri = fileUri;
                this.printParameters = printOptions;

                fillDefaultOptions(this.printParameters);
            } else if (null != savedInstanceState) {

                fileType = savedInstanceState.getString("arg_print_file_type");
                fileUri = savedInstanceState.getParcelable("arg_print_file_uri");
                printOptions = (HashMap<String, String>) savedInstanceState.getSerializable("arg_parameters");

                this.fileType = fileType;
                this.fileUri = fileUri;
                this.printParameters = printOptions;

                fillDefaultOptions(this.printParameters);
            }
        } else {

            Bundle arguments = getArguments();

            if (arguments != null) {

                fileType = arguments.getString("arg_print_file_type");
                fileUri = arguments.getParcelable("arg_print_file_uri");
                
                // The same document URI, or none given, keeps the user's edited options and only
                // resyncs them.
                if (null != fileUri && !this.fileUri.equals(fileUri)) {

                    printOptions = (HashMap<String, String>) arguments.getSerializable("arg_parameters");
                    if (null == printOptions) {
                        printOptions = new HashMap<String, String>();
                    }

                    this.fileType = fileType;
                    this.fileUri = fileUri;
                    this.printParameters = printOptions;

                    fillDefaultOptions(this.printParameters);
                }
                else {
                    syncPrinterOptions(this.printParameters);
                }
            }
            else {
                syncPrinterOptions(this.printParameters);
            }
        }
        
        showLoadError("");
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        super.onMAMSaveInstanceState(outState);

        outState.putParcelable("arg_print_file_uri", fileUri);
        outState.putSerializable("arg_parameters", printParameters);
        outState.putString("arg_print_file_type", fileType);
    }

    @Override
    public void onMAMStart() {
        super.onMAMStart();

        syncPrinterOptions(this.printParameters);
        applyPrintOptions();
    }

    @Override
    public void onMAMDestroy() {
        super.onMAMDestroy();

        TaskLauncher.getInstance().cancelAll();
    }

    @Override
    public void onEnabledChanged(boolean enable) {
        resumeBlocked = !enable;
        
        if (!enable && isResumed()) {
            onPrint();
        }
    }

    @Override
    public void onUserConfigUpdated(UserConfigurationActionBase config, boolean isUpdated) {
        // An updated configuration sets the block and, while resumed, re-enters onPrint; otherwise
        // the block is only cleared.
        resumeBlocked = isUpdated;
        if (isUpdated && isResumed()) {
            onPrint();
        }
    }

    @Override
    public boolean validate(boolean printerDefined, boolean printerCfgDefined, boolean userConfigDefined) {
        boolean rvalue = false;
        
        if (!printerDefined) {
            
            String str = getPrintParameters().get("key_delete_raw_file");
            boolean deleteOnExit = "true".equalsIgnoreCase(str);
            showDocumentInfo(deleteOnExit);
            rvalue = true;
        }
        
        return rvalue;
    }

    @Override
    protected void onCancel() {
        showDocumentInfo(true);
    }

    @Override
    protected void onPrint() {
        FragmentActivity activity = getActivity();
        PONPrinterRecord pr;

        String language = getString(R.string.USER_LANG);
        DefaultPrinterStore store = DefaultPrinterStore.getInstance();
        pr = store.getDefaultPrinter(activity, language);

        HashMap<String, String> parameters = getPrintParameters();
        
        if (null != pr) {

            PONPrinter printer = pr.printer;
            String url = printer.getServiceUri();

            if ((null == url) || (0 == url.length())) {
                
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                
            } else {
                ServiceFilter filter = ServiceInfoManager.getInstance().getListener();
                if ((null != filter) && filter.isValid() && !filter.matchesUrl(url)) {
                    
                    AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(activity);
                    confirmationDialogBuilder.setMessage(R.string.ERROR_RESTRICTED);
                    confirmationDialogBuilder.setTitle(R.string.LABEL_ERROR);
                    confirmationDialogBuilder.setCancelable(false);
                    confirmationDialogBuilder.setPositiveButton(R.string.LABEL_OK, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            
                            dialog.dismiss();
                        }
                    });

                    confirmationDialogBuilder.show();
                }
                else if (!isMediaSizeSupported(printer, parameters)) {
                    startPrintSettings(printer);
                } else {
                    // Account fields are filled whenever a matching account exists, and an account
                    // is mandatory only when the printer sets key_job_auth_use.
                    PONAccount acct = DesignatedServiceManager.findAccountForPrinter(getActivity(), printer);
                    
                    String eType = printer.getAttribute("key_job_auth_use");
                    // Any non-empty key_job_auth_use value turns job authentication on, and the
                    // value itself is passed to UserAccountMatchAction.
                    boolean isJobAuth = ((null != eType) && !eType.isEmpty());
                    if (isJobAuth) {
                        if (acct == null) {
                            // Job auth is required but no account matches, so ask for user configuration.
                            UserAccountMatchAction action = new UserAccountMatchAction(printer.getServiceUri(), pr.domain, eType);
                            listener.onJobUserConfig(action, this);
                            return;
                        }
                        JaiOptions.fillAccountFields(printer, parameters, acct);

                    } else if (acct != null) {
                        JaiOptions.fillAccountFields(printer, parameters, acct);
                    }

                    if (!JaiOptions.isReadyToSubmit(printer, parameters)) {
                        // The host gets the live map and this fragment as UserConfigCallback,
                        // whose onUserConfigUpdated retries onPrint when resumed.
                        listener.onJobPrinterConfig(printer, parameters, (UserConfigCallback) this);
                    } else {
                        removeNotSetOrientation(printer, parameters);
                        
                        prepareJob(pr.printer);
                    }
                }
            }
        } else {
            listener.onListCleared();
        }
    }

    /**
     * An orientation of "NotSet" in any case is removed so the job carries no orientation; the
     * printer argument is not consulted.
     */
    private void removeNotSetOrientation(PONPrinter printer, Map<String, String> parameters) {
        if (parameters != null && "NotSet".equalsIgnoreCase(parameters.get("poOrientation"))) {
            parameters.remove("poOrientation");
        }
    }

    /**
     * Parses poMediaSizeNum and asks PrinterMediaUtil whether the printer lists that size; returns
     * false when the printer or the map is null.
     */
    private boolean isMediaSizeSupported(PONPrinter p, Map<String, String> parameters) {
        
        boolean rc = false;

        if (p != null && parameters != null) {
            int mediaSize = Integer.valueOf(parameters.get("poMediaSizeNum"));
            rc = PrinterMediaUtil.hasMediaSize(p, mediaSize);
        }

        return rc;
    }
    
    @Override
    public void onToggle(boolean reprint) {
        if (reprint) {
            applyPrintOptions();
        }
    }
    
    /**
     * Compares the chosen media size and orientation with those last recorded by
     * saveMediaSizeUsed, and checks whether the preview service changed. With no pending job the
     * preview job always starts.
     */
    protected void applyPrintOptions() {
        int mediaSizeNum = 1;
        int usedMediaSizeNum = 1;
        Integer tmp = null;

        boolean sizeChanged = false;
        boolean orientationChanged = false;
        boolean refresh = false;

        HashMap<String, String> printOptions = getPrintParameters();
        String orient = "";
        if (null != printOptions) {

            String p = printOptions.get("poMediaSizeNum");
            // A missing or empty size is written back as "1"; an unparsable one leaves
            // mediaSizeNum at 1 without touching the map.
            if ((null != p) && !p.isEmpty()) {

                try {
                    tmp = Integer.valueOf(p);
                    mediaSizeNum = tmp;
                } catch (Exception ex) {
                    // Nothing necessary.
                }
            } else {
                printOptions.put("poMediaSizeNum", String.valueOf(mediaSizeNum));
            }

            String ms = printOptions.get("key_print_option_media_size_used");
            // Without a usable last-used size, the chosen size counts as used, so no size change
            // is seen; chosen "4" and used "9" give sizeChanged true, while a missing used value
            // gives false.
            if ((null != ms) && !ms.isEmpty()) {

                try {
                    tmp = Integer.valueOf(ms);
                    usedMediaSizeNum = tmp;
                } catch (Exception ex) {
                    usedMediaSizeNum = mediaSizeNum;
                }
            } else {
                usedMediaSizeNum = mediaSizeNum;
            }

            sizeChanged = (usedMediaSizeNum != mediaSizeNum);

            orient = printOptions.get("poOrientation");
            String used = printOptions.get("key_print_option_orientation_used");
            // Orientation counts as changed only when both values are present and differ ignoring
            // case.
            if ((null != orient) && (null != used) && !orient.isEmpty() && !used.isEmpty()) {

                orientationChanged = !orient.equalsIgnoreCase(used);
            }

            refresh = needsPreviewRefresh(printOptions);

        }

        // With a pending job key the preview job is restarted only when the options changed.
        if (hasPendingJobKey()) {
            // The service-change result counts only if shouldRefreshPreview agrees, which it never
            // does in this class.
            if (sizeChanged || orientationChanged || shouldRefreshPreview(refresh)) {
                showDocumentInfo(false);
                startPreviewJob(mediaSizeNum, orient);
            } else {
                startPreview();
            }
        } else {
            startPreviewJob(mediaSizeNum, orient);
        }

    }

    protected String getPendingJobKey() {
        return this.pendingJobKey;
    }
    
    protected void setPendingJobKey(String key) {
        this.pendingJobKey = key;
    }
    
    protected boolean hasPendingJobKey() {
        return (null != pendingJobKey) && !pendingJobKey.isEmpty();
    }

    protected HashMap<String, String> getPrintParameters() {
        return this.printParameters;
    }

    protected Uri getFileUri() {
        return this.fileUri;
    }

    protected String getFileType() {
        return this.fileType;
    }
    
    /**
     * Copies the current media size and orientation into the last-used keys, so the next
     * applyPrintOptions sees no change until they are edited.
     */
    protected void saveMediaSizeUsed() {
        
        if (null != printParameters) {
            
            String mediaSizeStr = printParameters.get("poMediaSizeNum");
            printParameters.put("key_print_option_media_size_used", mediaSizeStr);
            
            String orientation = printParameters.get("poOrientation");
            printParameters.put("key_print_option_orientation_used", orientation);
        }
    }
    
    /**
     * Normalizes a custom page range against the page count through PageRangeParser, leaving "All"
     * and a missing range alone; if the result is empty and there are pages, the last page is
     * used, so an empty result with 12 pages stores "12".
     */
    protected void resolvePageRange() {
        if (null != printParameters) {
            
            String tmp = printParameters.get("poPageRange");
            if (null != tmp && !"All".equals(tmp)) {
                int total = getTotalPages();
                String pageRange = PageRangeParser.formatPageRange(tmp, getTotalPages());
                if (pageRange.isEmpty() && total > 0) {
                    pageRange = String.valueOf(total);
                }
                printParameters.put("poPageRange", pageRange);
            }
        }
    }

    @Override
    protected void startPrintSettings(PONPrinter printer) {
        HashMap<String, String> parameters = getPrintParameters();

        parameters.put("key_total_page_number", String.valueOf(getTotalPages()));
        listener.onPrinterSaveRequest(printer, parameters, (BooleanCallback) this);
    }
    
    /**
     * Tells whether the preview must be restarted when the preview service changed. Returns false here.
     * 
     * @param refresh whether the preview service differs from the one last used
     * @return true to restart the preview job
     */
    protected boolean shouldRefreshPreview(boolean refresh) {
        
        return false;
    }

    /**
     * Compares the preview service last used with the default printer's localPart. The result is
     * true when they differ ignoring case or when nothing was recorded yet, and false when there
     * is no localPart; an empty recorded value with a set localPart gives true.
     */
    protected boolean needsPreviewRefresh(Map<String, String> parameters) {

        boolean refresh = false;
        String usedUrl = "";
        String printerUrl = "";

        if (null != parameters) {

            usedUrl = parameters.get("key_preview_service_url_used");

            FragmentActivity activity = getActivity();
            String language = getString(R.string.USER_LANG);

            DefaultPrinterStore store = DefaultPrinterStore.getInstance();
            PONPrinterRecord pr = store.getDefaultPrinter(activity, language);

            if (null != pr) {
                
                printerUrl = pr.localPart;
            }

        }

        if ((null != printerUrl) && !printerUrl.isEmpty()) {

            refresh = (null != usedUrl) && !usedUrl.isEmpty() && !usedUrl.equalsIgnoreCase(printerUrl);
            refresh = refresh || (null == usedUrl) || usedUrl.isEmpty();
        }

        return refresh;
    }
    
    /**
     * Starts rendering with the given media size id and orientation; the orientation may be empty
     * or null.
     */
    protected abstract void startPreviewJob(int mediaSizeNum, String orient);
    
    protected abstract void showDocumentInfo(boolean deleteOnExit);
    
    /**
     * Called by onPrint once every check has passed.
     */
    protected abstract void prepareJob(PONPrinter printer);
    
    /**
     * Shows the existing preview when a job is pending and the options are unchanged.
     */
    protected abstract void startPreview();
}
