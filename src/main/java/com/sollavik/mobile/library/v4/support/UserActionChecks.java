/*
 * Sorts user configuration actions by their action type, reads the target url or account from the
 * matching subclass, and turns an action into service info. getServiceInfo builds on
 * getActionTarget, and both rely on each action type being paired with the subclass it is cast to,
 * or the casts throw ClassCastException.
 */
package com.sollavik.mobile.library.v4.support;

import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.setting.ActionType;
import com.sollavik.mobile.library.v4.object.setting.PrinterSearchAction;
import com.sollavik.mobile.library.v4.object.setting.RemoteQueueMonitorAction;
import com.sollavik.mobile.library.v4.object.setting.UserAccountMatchAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.object.setting.UserReAuthorizeAction;

public class UserActionChecks {

    public static boolean isPrinterSearchAction(UserConfigurationActionBase action) {
        return (action != null)
                && (action.getActionType() == ActionType.PrinterSearch);
    }//end isPrinterSearchAction()

    /**
     * True for exactly four types, PrinterSearch, PrintJob, RemoteQueueMonitor and ReAuthorize; a
     * null action or any other type gives false.
     */
    public static boolean isSupportedAction(UserConfigurationActionBase action) {
        boolean supported = false;

        if (action != null) {
            ActionType t = action.getActionType();
            if (t == ActionType.PrinterSearch) supported = true;
            if (t == ActionType.PrintJob) supported = true;
            if (t == ActionType.RemoteQueueMonitor) supported = true;
            if (t == ActionType.ReAuthorize) supported = true;

        }//end if

        return supported;

    }//end isSupportedAction()

    public static String getActionTarget(UserConfigurationActionBase action) {
        String target = null;

        // ReAuthorize, and any type without a branch here, leaves the target null.
        if (action != null) {
            if (action.getActionType() == ActionType.PrinterSearch) {
                target = ((PrinterSearchAction) action).getServiceUrl();

            }//end if printer search

            // PrintJob actions hold an account target rather than a service url.
            if (action.getActionType() == ActionType.PrintJob) {
                target = ((UserAccountMatchAction) action).getAccountTarget();

            }//end if print job

            if (action.getActionType() == ActionType.RemoteQueueMonitor) {
                target = ((RemoteQueueMonitorAction) action).getServiceUrl();

            }//end if remote queue monitor

        }//end if not null action

        return target;

    }//end getActionTarget()

    public static PONServiceInfo getServiceInfo(UserConfigurationActionBase action, boolean createNew) {
        PONServiceInfo serviceInfo = null;

        if (action != null) {
            // ReAuthorize actions already carry their service info, which is returned as is
            // whatever createNew says.
            if (action.getActionType() == ActionType.ReAuthorize) {
                UserReAuthorizeAction ra = (UserReAuthorizeAction) action;
                serviceInfo = ra.serviceInfo;

            }//end if reauth
            else {
                String targetId = getActionTarget(action);

                // A new info object is built only on request and only when the action has a
                // target, so a PrintJob action without an account target yields null.
                if (createNew && targetId != null) {
                    //build the basic service info from the target
                    serviceInfo = new PONServiceInfo("", targetId, false);

                }//end if create new

            }//end else not reauth

        }//end if not null action

        return serviceInfo;

    }//end getServiceInfo()

}//end UserActionChecks
