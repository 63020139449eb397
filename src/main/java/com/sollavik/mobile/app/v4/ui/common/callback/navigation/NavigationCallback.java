/*
 * Two notifications with no arguments: loading has started, and a refresh is requested.
 */
package com.sollavik.mobile.app.v4.ui.common.callback.navigation;

public interface NavigationCallback {
    void onLoadStarted();

    void onRefresh();
}
