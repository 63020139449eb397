/*
 * Supplies one label string through getCacheLabel.
 */
package com.sollavik.mobile.app.v4.ui.useragent;

public interface CacheLabelProvider {
    String getCacheLabel();
}
