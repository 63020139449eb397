package com.sollavik.mobile.app.v4.ui.common.callback.printer;

import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;

/**
 * Answers configuration requests with an updated user configuration, a chosen printer, or a
 * changed enabled state.
 */
public interface UserConfigCallback {
    /**
     * @param userConfig The new user configuration.
     */
    void onUserConfigUpdated(UserConfigurationActionBase userConfig, boolean isUpdated);

    /**
     * @param printer The target printer object.
     */
    void onPrinterSelected(PONPrinter printer);

    void onEnabledChanged(boolean status);
}
