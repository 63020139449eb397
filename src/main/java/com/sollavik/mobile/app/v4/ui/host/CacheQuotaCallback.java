/*
 * Quota change with an enabled flag and a position, plus cancel and save requests.
 */
package com.sollavik.mobile.app.v4.ui.host;

public interface CacheQuotaCallback {
    void onCacheQuotaChanged(boolean enabled, int position);

    void onSelectionCancelled();

    void onSaveRequested();
}
