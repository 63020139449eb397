/*
 * Reports a saved account along with its username, password, caption and a Parcelable output. It
 * also reports user-configuration updates with the same signature as AccountActionCallback.
 */
package com.sollavik.mobile.app.v4.ui.reauthorize;

import android.os.Parcelable;

import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;

public interface AccountCallback {
    void onAccountSaved(PONAccount account, String username, String password, String caption, Parcelable output);

    void onUserConfigUpdated(UserConfigurationActionBase actionBase, boolean isUpdated);
}
