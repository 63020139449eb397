/*
 * Adds reset and an entry opener to the printer-list events of PrinterListCallback.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.navigation;

import android.os.Bundle;

import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;

public interface SettingsNavigator extends PrinterListCallback {

    void onReset();

    void openEntry(int entryId, Bundle bundle);
}
