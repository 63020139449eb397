/*
 * One notification, with no arguments, that a view was closed.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.view;

public interface DismissCallback {
    void onClose();
}
