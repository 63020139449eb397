/*
 * Abstracts where the cache lives for a Context and whether it is locked or read-only.
 */
package com.sollavik.mobile.library.v4.file;

import android.content.Context;

import java.io.File;

public interface CacheLocator {
    String getCachePath(Context context);
    File getCacheDir(Context context);
    boolean isCacheLocked();
    boolean isCacheReadOnly();
}
