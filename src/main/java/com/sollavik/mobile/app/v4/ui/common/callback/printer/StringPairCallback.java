package com.sollavik.mobile.app.v4.ui.common.callback.printer;

/**
 * Receives a key and its new value as one pair.
 */
public interface StringPairCallback {
    /**
     * @param key   The key that is associated with the new value.
     * @param value The new value.
     */
    void onPairChanged(String key, String value);
}
