/*
 * Edit screen for a service. It uses the ServiceInfoManager filter and the enabled service found
 * by ServiceUrlHelper to decide whether fields and the set-default switch are locked and whether a
 * save may go ahead. onServiceInfoLoaded turns the options menu off for an offline service, and
 * onServiceLoaded and onServiceAbsent lock fields or disable the default toggle once the form is
 * bound. isSaveAllowed also checks stored services with the same address through the
 * PrintServiceApi DAO. validate, from ValidationCallback, asks whether to save pending edits
 * before moving on.
 */
package com.sollavik.mobile.app.v4.ui.core.servicedetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;

import java.util.List;

public class ServiceDetailEditFragment extends ServiceDetailFormFragment implements ValidationCallback {

    @Override
    protected void onServiceInfoLoaded(PONServiceInfoWithStatus sInfo) {

        // The add screen (null sInfo) and an online service get the options menu; an offline
        // service gets none, so its accept item cannot be used.
        if (sInfo == null || sInfo.serviceInfo.isOnline()) {
            setHasOptionsMenu(true);

        } else {
            // Service is offline, disable the options menu.
            setHasOptionsMenu(false);
        }
    }

    // Tries to lock a UI
    @Override
    protected void onServiceLoaded(Context context, PONServiceInfoWithStatus sInfo) {
        ServiceFilter launched;
        launched = ServiceInfoManager.getInstance().getListener();

        // Add screen: a valid filter locks the fields outright. Otherwise the default toggle is
        // disabled when an enabled service exists and matches the filter, and either the filter
        // lacks capability 4112 or the info is secure.
        if (sInfo == null || sInfo.serviceInfo == null) {
            if (launched.isValid()) {
                lockFields(true, sInfo);
                return;
            }

            boolean isSecure = false;

            // sInfo may be null on this path; isSecure() then throws, the exception is logged, and
            // isSecure stays false.
            try {
                isSecure = sInfo.isSecure();
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }

            if ((!isServiceUnset(context) && !launched.isSupported(4112))) {
                disableDefaultToggle();
                return;
            }

            if (!isServiceUnset(context) && isSecure) {
                disableDefaultToggle();
                return;
            }

            return;
        }

        // For an existing service, only a match with the filter locks the fields; nothing here
        // unlocks them.
        if (launched != null) {
            if (launched.matches(sInfo.serviceInfo)) {
                lockFields(true, sInfo);
            }
        }

    }

    @Override
    protected void onServiceAbsent() {
        // Disable the default toggle.
        disableDefaultToggle();
    }

    /**
     * Returns true when the filter or the enabled service is missing, or when the filter does not
     * match the enabled service. It returns false only when an enabled service exists and matches.
     */
    private boolean isServiceUnset(Context context) {
        ServiceFilter listener;
        PONServiceInfo enabled;

        listener = ServiceInfoManager.getInstance().getListener();
        enabled = ServiceUrlHelper.findEnabledService(context);

        boolean unset = false;

        if (listener == null || enabled == null) {
            return true;
        }

        if (false == listener.matches(enabled)) {
            return true;
        }

        return unset;
    }


    @Override
    protected boolean isSaveAllowed(Context context, PONServiceInfo serviceInfo) {
        boolean isAllowed = false;

        // A null info is allowed here, though saveService never passes null.
        if (serviceInfo == null) {
            return true;
        }

        // Load the filter
        ServiceFilter listener = ServiceInfoManager.getInstance().getListener();

        // A valid filter without the capability forbids the save.
        if (listener.isValid() && !listener.isSupported(4112)) {
            return false;
        }

        PONServiceInfo enabled = ServiceUrlHelper.findEnabledService(context);
        boolean isSecure = true;

        if (serviceInfo != null) {
            isSecure = serviceInfo.isSecure();
        }
        // Past the check above, the save is allowed when there is no enabled service, when the
        // filter does not match it, when the new info is not secure, or when the filter supports
        // 4112. Example: the enabled service matches, the info is secure and the capability is
        // absent, giving false.
        isAllowed = (enabled == null || false == listener.matches(enabled) || !isSecure || listener.isSupported(4112));

        // Load the DAO
        PrintServiceApi dao = DaoFactory.getPrintServiceApi(context, false);
        if (dao != null) {
            // Any stored service with the same address that matches the filter blocks the save
            // unless the filter supports 4112. A null or empty lookup, or a missing DAO, keeps the
            // earlier result.
            List<PONServiceInfo> allServices = dao.getServicesByUrl(context, null, serviceInfo.address);
            if (allServices == null || allServices.isEmpty()) {
                return isAllowed;
            }

            for (PONServiceInfo service : allServices) {
                if (false == listener.matches(service)) {
                    continue;
                } else if (listener.isSupported(4112)) {
                    continue;
                }

                // A stored service with this address matches the filter
                isAllowed = false;
                break;
            }
        }

        return isAllowed;
    }

    @Override
    public boolean validate(boolean isNumberValid, boolean showError, boolean checkNext) {
        // Returns true, letting the caller continue, when there is no view or host text, when
        // nothing changed, or when checkNext is false. Only with checkNext and pending changes
        // does it show the save dialog and return false.
        boolean isValid = false;

        View view = getView();
        if (view == null || !hasHostInput(view)) {
            // Continue
            return true;
        }

        boolean hasChanged = hasChanges();
        isValid = false;

        if (checkNext && hasChanged) {
            showSaveChangesDialog();

        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Choosing no reports a cache-quota change to a CacheQuotaCallback host; choosing yes runs
     * saveService.
     */
    private void showSaveChangesDialog() {
        // Alert to check if user wants to continue
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        FragmentActivity activity;

        activity = getActivity();
        builder = new AlertDialog.Builder(activity);
        TextView messageView = new TextView(activity);

        messageView.setText(R.string.LABEL_SAVE_CHANGES);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(6, 28, 6, 8);

        messageView.setTypeface(null, Typeface.BOLD);

        builder.setView(messageView);
        builder.setNegativeButton(R.string.LABEL_NO, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                leaveWithoutSaving();
            }
        }).setPositiveButton(R.string.LABEL_YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ServiceDetailEditFragment.this.saveService();
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    private void leaveWithoutSaving() {

        FragmentActivity act = getActivity();

        if(act instanceof CacheQuotaCallback){
            CacheQuotaCallback callback = (CacheQuotaCallback)act;
            callback.onCacheQuotaChanged(false,0);
        }


    }

}
