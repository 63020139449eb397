/*
 * Adds account selection to the parcel events of ParcelCallback. onUserConfigUpdated has the same
 * signature as in AccountCallback and UserConfigCallback, so one class can implement all three
 * with a single method.
 */
package com.sollavik.mobile.app.v4.ui.reauthorize;

import com.sollavik.mobile.app.v4.ui.common.callback.view.ParcelCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;

public interface AccountActionCallback extends ParcelCallback {

    void onAccountSelected(UserConfigurationActionBase actionBase, PONAccount account);

    void onUserConfigUpdated(UserConfigurationActionBase actionBase, boolean isUpdated);
}
