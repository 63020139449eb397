/*
 * Navigation hooks to open each settings page. AboutSettingsFragment and SettingsListFragment
 * require their activity to implement them.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.navigation;

import android.os.Bundle;

public interface SettingsDelegate {

    void openPrivateService();

    void openGeneral();

    void openLegal();

    void openAcknowledgements();

    void openCacheQuota();

    void openEntry(int entryId, Bundle bundle);

    void openAccounts();

    void openDiagnostics();
}
