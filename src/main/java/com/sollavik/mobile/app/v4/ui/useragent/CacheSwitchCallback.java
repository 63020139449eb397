package com.sollavik.mobile.app.v4.ui.useragent;

/**
 * Receives the cache switch state together with the chosen quota position.
 */
public interface CacheSwitchCallback {
    /**
     * @param enabled  True if caching is enabled, false if it is disabled.
     * @param position The selected position.
     */
    void onCacheQuotaSelected(boolean enabled, int position);
}
