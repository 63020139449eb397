/*
 * Reports a changed value together with the key it belongs to.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.printer;

public interface StringCallback {
    void onValueChanged(String key, String value);
}
