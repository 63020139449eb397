/*
 * Shared base for a service detail screen. It reads a PONServiceInfoWithStatus from the fragment
 * arguments, passes it to the subclass hooks, and uses the ServiceInfoManager filter to decide
 * whether the form is locked or editable. The lifecycle order matters: onMAMAttach captures the
 * ServiceCallback host, onMAMCreate loads the info and calls onServiceInfoLoaded, and
 * onMAMActivityCreated fills and binds the form, calls onServiceLoaded and possibly
 * onServiceAbsent, and then rebuilds the menu. The menu shows either a lock item or an accept
 * item, and accept runs saveService, which hands a single service to ServiceInfoTaskLauncher.
 * Request code 34056 drives a spinner and then a result alert; progress on 33795 makes the host
 * refresh.
 */
package com.sollavik.mobile.app.v4.ui.core.servicedetail;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.ServiceCallback;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoTaskLauncher;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the form through the abstract hooks below. The fragment implements Callback so
 * it can be passed as the listener to ServiceInfoTaskLauncher for lookups and saves.
 */
public abstract class BaseServiceDetailFragment extends BaseListFragment implements
        Callback {

    /**
     * The service being shown, or null on the add/scan screen where no argument was passed.
     * saveService replaces it after a save, so later hasChanges calls compare against the saved
     * values.
     */
    private PONServiceInfoWithStatus serviceInfo;
    /**
     * Spinner for request 34056, kept so that onProgress and onMAMStop can dismiss it.
     */
    private ProgressDialog progressDialog4;
    /**
     * Result alert built in onProgress, kept so that onMAMStop can dismiss it.
     */
    private AlertDialog alertDialog;

    /**
     * Hosting activity, set in onMAMAttach; it is asked to refresh its services when request 33795
     * reports progress.
     */
    private ServiceCallback delegate;
    /**
     * Host-input state last seen by onMAMCreateOptionsMenu. onFormChanged compares against it so
     * the menu is only rebuilt when the accept item's enabled state would change.
     */
    private boolean formValid = false;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        Activity activity = getActivity();
        // The cast requires the host to be a ScreenActivity; any other activity fails here with
        // ClassCastException.
        ScreenActivity myAct = (ScreenActivity) activity;

        // The action bar title is changed only in single-pane mode.
        if (!myAct.isDualPane()) {
            ActionBar bar = myAct.getActionBar();
            if (bar != null) {
                bar.setTitle(R.string.LABEL_SERVICE);
            }
        }

        Bundle args = getArguments();

        PONServiceInfoWithStatus info = null;
        if (args != null) {
            // Without arguments, info stays null, which the hooks treat as the add screen.
            info = args.getParcelable("arg_service_info");
        }

        serviceInfo = info;
        // This runs before any view is created, so the hook cannot touch form widgets yet; the
        // edit subclass uses it to switch the options menu on or off.
        onServiceInfoLoaded(serviceInfo);
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        // The host must implement ServiceCallback, so a missing interface fails at attach time
        // instead of at the first refresh.
        if (!(activity instanceof ServiceCallback)) {
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }
        delegate = (ServiceCallback) activity;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        View view = getView();

        if (view != null) {
            // Fill form data if we have service info
            // Otherwise we are on the add/scan screen and
            // do not show the  data
            if (serviceInfo != null && serviceInfo.serviceInfo != null) {
                // The form is filled before bindViews adds its text watchers, so setting text here
                // does not trigger onFormChanged or the URL preview update.
                fillForm(
                        view, serviceInfo.serviceInfo,
                        serviceInfo.isSecure());
            }

            bindViews(view);
        }


        Activity activity = getActivity();
        // Called after the form is filled and bound, so subclasses can lock or disable widgets
        // that already hold data.
        onServiceLoaded(activity, serviceInfo);

        boolean hasService;
        ServiceFilter launched;
        ServiceInfoManager manager;
        ServiceFilter listener;

        // Disable things
        manager = ServiceInfoManager.getInstance();
        listener = manager.getListener();

        // Any exception while reading serviceInfo.serviceInfo, including serviceInfo itself being
        // null on the add screen, leaves hasService false.
        hasService = false;
        try {
            if (serviceInfo.serviceInfo != null) {
                hasService = true;
            }
        } catch (Exception e) {
        }

        // With a ready filter, onServiceAbsent runs when there is no service or when the shown
        // service does not match the filter. If the filter is not ready, neither branch runs.
        // Example: ready filter, service present but not matching, gives onServiceAbsent; a
        // matching service gives nothing.
        if (listener.isReady() && !hasService) {
            onServiceAbsent();
        } else if (hasService && listener.isReady()) {
            launched = listener;
            if (false == launched.matches(serviceInfo.serviceInfo)) {
                onServiceAbsent();
            }
        }

        // Makes onMAMCreateOptionsMenu run again now that the view and serviceInfo are known.
        refreshOptionsMenu();
    }

    protected abstract void onServiceLoaded(Context context, PONServiceInfoWithStatus serviceInfo);

    protected abstract void onServiceAbsent();

    protected abstract void onServiceInfoLoaded(PONServiceInfoWithStatus serviceInfo);

    protected abstract void bindViews(View view);

    protected abstract void fillForm(View view, PONServiceInfo sInfo, boolean isDefault);

    protected abstract boolean hasHostInput(View view);

    protected abstract PONServiceInfo collectServiceInfo();

    protected abstract boolean isSaveAllowed(Context context, PONServiceInfo info);

    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onMAMCreateOptionsMenu(menu, inflater);

        //hide accept and lock on empty view
        MenuItem lockMenu = menu.findItem(
                R.id.action_generic_lock);
        MenuItem accept = menu.findItem(
                R.id.action_generic_accept);

        View view = getView();
        if (view != null) {
            // formValid is refreshed only while a view exists; otherwise the previous value is
            // kept.
            formValid = hasHostInput(view);
        }

        // Hide Lock action if we are on the add screen
        if (serviceInfo == null) {
            lockMenu.setVisible(false);
            accept.setVisible(true);
            accept.setEnabled(formValid);
        } else {
            ServiceInfoManager manager;
            ServiceFilter callback;
            boolean isLocked = true;

            manager = ServiceInfoManager.getInstance();
            callback = manager.getListener();

            // A service that matches the filter counts as locked: the lock item is shown and
            // accept is hidden and disabled. Otherwise accept is shown and enabled only when the
            // host field has text.
            if (!callback.matches(serviceInfo.serviceInfo)) {
                isLocked = false;
            }

            if (isLocked) {
                lockMenu.setVisible(true);
                accept.setVisible(false);
                accept.setEnabled(false);
            } else {
                lockMenu.setVisible(false);
                accept.setVisible(true);
                accept.setEnabled(formValid);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        // Only the accept item is handled here; every other item goes to the superclass.
        if (itemId == R.id.action_generic_accept) {
            saveService();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onMAMStop() {
        super.onMAMStop();

        // Both dialogs are dismissed on stop so that neither stays open after the fragment is
        // stopped.
        if (progressDialog4 != null && progressDialog4.isShowing()) {
            progressDialog4.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public int getSectionId() {
        return R.id.module_entry_service_detail_edit;
    }

    @Override
    public void onMessage(int requestId, int what, String message) {
        super.onMessage(requestId, what, message);

        // Request 34056 opens a cancellable spinner. Cancelling it calls cancelServiceTasks on the
        // launcher instead of acting on this request alone.
        if (requestId == 34056) {

            Context context = getActivity();

            progressDialog4 = new ProgressDialog(context);
            progressDialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog4.setMessage(getString(R.string.PON_MESSAGE_7));
            progressDialog4.setCancelable(true);
            progressDialog4.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ServiceInfoTaskLauncher launcher = ServiceInfoTaskLauncher.getInstance();
                    launcher.cancelServiceTasks();
                }
            });
            progressDialog4.show();
        }
    }

    @Override
    protected int[] getProgressRequestCodes() {
        // Hands the single code 33795 to the superclass; 34056 is handled in onMessage and
        // onProgress without being listed here.
        int requestCodes[] = {
                33795,
        };

        return requestCodes;
    }

    @Override
    public void onProgress(int requestId, int progress, int cancellable, String message) {
        super.onProgress(requestId, progress, cancellable, message);

        FragmentActivity activity = getActivity();

        // The spinner is replaced by an alert whose icon and title depend on the cancellable
        // argument. For example, 204 gives the success icon and title, while 404 or 0 gives the
        // failure pair. No alert is built once the activity is gone.
        if (requestId == 34056) {

            if (progressDialog4 != null && progressDialog4.isShowing()) {
                progressDialog4.dismiss();
            }

            if (activity != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // cancellable is an HTTP status here...
                if (cancellable >= 200
                        && cancellable < 300) {
                    builder.setIcon(R.drawable.ic_ios_job_success);
                    builder.setTitle(R.string.LABEL_SUCCESS);
                } else {
                    builder.setIcon(R.drawable.ic_ios_job_fail);
                    builder.setTitle((R.string.LABEL_FAILED));
                }

                alertDialog = builder.create();
                alertDialog.show();
            }
        }

        // For 33795, the delegate is asked to refresh its services. A host that also implements
        // CacheQuotaCallback is told the quota changed, with false and 0.
        if (requestId == 33795) {

            // Notify the delegate and the hosting activity
            if (delegate != null) {
                delegate.onRefreshServices();
            }

            if (activity instanceof CacheQuotaCallback) {
                CacheQuotaCallback callback = (CacheQuotaCallback) activity;
                callback.onCacheQuotaChanged(false, 0);
            }
        }
    }


    // ==================
    // Task
    // ==================

    // Start a task with this fragment attached as callback
    protected boolean runTask(String url) {
        // Returns whatever startServiceFind reports; openUrl shows a toast when the result is
        // false.
        ServiceInfoTaskLauncher launcher;

        launcher = ServiceInfoTaskLauncher.getInstance();
        Context context = getActivity();

        return launcher.startServiceFind(context, this, url);

    }

    // If a call was made to update the fragments form
    // then it is time to rebuild the menu

    protected void onFormChanged(boolean isValid) {
        // Example: formValid is true and the host field is emptied, so isValid is false. The menu
        // is rebuilt and onMAMCreateOptionsMenu stores false, and further edits that leave it
        // empty do not rebuild it again.
        if (isValid == formValid) {
            // Do nothing, onCreateOptionsMenu handles it all
            return;
        }

        refreshOptionsMenu();
    }

    private void refreshOptionsMenu() {
        // Invalidate the menu in either case, serviceInfo is NULL
        // in the add / scan screen.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // invalidateOptionsMenu makes the activity call onMAMCreateOptionsMenu again; without
            // an activity nothing is rebuilt.
            activity.invalidateOptionsMenu();
        }
    }

    protected void saveService() {
        // A null result means the host field was empty. That case falls through to the error
        // toast, as does a rejection by isSaveAllowed.
        PONServiceInfo info = collectServiceInfo();

        if (info != null && isSaveAllowed(getActivity(), info)) {
            PONServiceInfo updated = null;

            // When editing, only an online original is saved: a new PONServiceInfo is built from
            // the original plus the form's name, address and secure flag, while an offline
            // original produces no save. On the add screen the form's info is saved as it is.
            if (serviceInfo != null) {
                PONServiceInfo original = serviceInfo.serviceInfo;
                if (original != null && original.isOnline()) {
                    updated = new PONServiceInfo(original, info.name, info.address, info.isSecure());
                }
            } else {
                updated = info;
            }

            if (updated != null) {
                List<PONServiceInfo> services = new ArrayList<>();
                services.add(updated);
                // The list holds exactly one service, and this fragment is passed as the callback.
                ServiceInfoTaskLauncher.getInstance().saveServices(getActivity(), this, services);
            }

            // serviceInfo now wraps the saved value, or null when the original was offline;
            // hasChanges compares later edits against it.
            serviceInfo = new PONServiceInfoWithStatus(updated);
        } else {
            Toast.makeText(getActivity(), R.string.LABEL_ERROR, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the form with serviceInfo.serviceInfo field by field. A null name or address from
     * the form counts as unchanged for that field, while the isSecure values are always compared.
     * Example: the form has the same address and name but a toggled secure flag, so the result is
     * true.
     */
    protected boolean hasChanges() {
        PONServiceInfo serviceInfo;
        PONServiceInfo original;

        serviceInfo = collectServiceInfo();

        // Nothing entered, so nothing to save
        if (serviceInfo == null) {
            return false;
        }

        // New service or no stored info: treat as changed
        if (this.serviceInfo == null) {
            return true;
        }

        original = this.serviceInfo.serviceInfo;
        if (original == null) {
            return true;
        }

        boolean changed = false;

        if (serviceInfo.address != null) {
            if (false == serviceInfo.address.equals(original.address)) {
                changed = true;
            }
        }

        if (serviceInfo.name != null) {
            if (false == serviceInfo.name.equals(original.name)) {
                changed = true;
            }
        }

        if (serviceInfo.isSecure() != original.isSecure()) {
            changed = true;
        }

        return changed;
    }
}
