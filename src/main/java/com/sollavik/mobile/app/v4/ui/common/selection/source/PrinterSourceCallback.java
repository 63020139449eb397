package com.sollavik.mobile.app.v4.ui.common.selection.source;

import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.host.UriCallback;

/**
 * Combines the {@link CacheQuotaCallback} and {@link UriCallback} operations.
 */
public interface PrinterSourceCallback extends CacheQuotaCallback, UriCallback {
}
