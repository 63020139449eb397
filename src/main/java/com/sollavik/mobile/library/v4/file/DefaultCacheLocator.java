/*
 * Places the cache on the app's external cache directory and reports it as never locked and never
 * read-only.
 */
package com.sollavik.mobile.library.v4.file;

import android.content.Context;

import java.io.File;

public class DefaultCacheLocator implements CacheLocator {

    @Override
    public String getCachePath(Context c) {
        String result = "";
        // Falls back to the internal cache directory when external storage gives null, so a path
        // is always returned.
        File xFile = c.getExternalCacheDir();
        if (xFile!=null)
            result = xFile.getAbsolutePath();
        else
            result = c.getCacheDir().getAbsolutePath();
        return result;
    }
    @Override
    public File getCacheDir(Context c) {
        // Unlike getCachePath there is no fallback, so this can be null; CacheManager checks for
        // that.
        File xFile = c.getExternalCacheDir();
        return xFile;
    }

    @Override
    public boolean isCacheLocked() {
        return false;
    }

    @Override
    public boolean isCacheReadOnly() {
        return false;
    }
}
