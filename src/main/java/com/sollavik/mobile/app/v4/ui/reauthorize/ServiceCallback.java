/*
 * One request, with no arguments, to refresh services.
 */
package com.sollavik.mobile.app.v4.ui.reauthorize;

public interface ServiceCallback {
    void onRefreshServices();
}
