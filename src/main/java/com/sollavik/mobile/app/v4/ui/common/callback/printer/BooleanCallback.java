/*
 * Reports a single on or off result through onToggle.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.printer;

public interface BooleanCallback {
    void onToggle(boolean enabled);
}
