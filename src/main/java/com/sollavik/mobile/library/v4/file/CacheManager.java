/*
 * Deletes, checks and looks up files under the app's cache directory, which each method fetches
 * afresh from the printer service on every call, together with a FileOps from the session service
 * for building File objects. Before anything is deleted the path is matched by string prefix
 * against the cache directory's absolute path, and a path that does not match is left alone with
 * false returned. deleteCachedFile and isInCache also accept paths under a sibling cache
 * directory, found by swapping one package directory name in the cache path for the other.
 */
package com.sollavik.mobile.library.v4.file;

import android.content.Context;

import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.File;

public class CacheManager {
    public CacheManager() {

    }


    /**
     * When wipeFolder is false only the named entry is deleted; the result is true only if that
     * delete succeeded.
     */
    public boolean deleteCacheEntry(Context context, String cachePath, boolean wipeFolder) {
        boolean isSuccess = false;
        File cDir = ServiceFactory.createPrinterService().getCacheDir(context);
        FileOps fOps = ServiceFactory.createSessionService();

        // A null cache directory or a null or empty path deletes nothing and returns false.
        if (cDir!=null && (cachePath != null && !cachePath.isEmpty())) {
            String cacheDirPath = cDir.getAbsolutePath();
            // The path is compared as text, exactly as given, so it must start with the same
            // absolute form as the cache directory.
            if (cachePath.startsWith(cacheDirPath)) {
                try {
                    // create is false, so pathFile only builds the File and never makes it.
                    File cacheItem = fOps.pathFile(cachePath, false, false);
                    // Example with cache "/c": path "/c/site/job.pdf" empties "/c/site" and then
                    // deletes it, while "/c/job.pdf" sits directly in the cache root, so only that
                    // file goes and the root is never emptied.
                    if (wipeFolder) {
                        File parentFile = cacheItem.getParentFile();
                        if (parentFile != null) {
                            if (!parentFile.getAbsolutePath().equals(cacheDirPath)) {
                                File[] files = parentFile.listFiles();
                                if (files != null) {
                                    for (File f : files) {
                                        // File.delete cannot remove a non-empty subfolder, so such
                                        // a child stays and the folder delete below then returns
                                        // false; each child's result is ignored.
                                        f.delete();
                                    }
                                }
                                isSuccess = parentFile.delete();
                            } else {
                                isSuccess = cacheItem.delete();
                            }
                        }
                    } else {
                        isSuccess = cacheItem.delete();
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Deletes a single file and returns the result of whichever delete ran last, or false when no
     * prefix matched.
     */
    public boolean deleteCachedFile(Context context, String filePath) {
        boolean isSuccess = false;
        File cDir = ServiceFactory.createPrinterService().getCacheDir(context);
        FileOps fOps = ServiceFactory.createSessionService();

        if (cDir != null && filePath!=null && !filePath.isEmpty()) {
            String cacheDirPath = cDir.getAbsolutePath();
            if (filePath.startsWith(cacheDirPath)) {
                try {
                    File cachedFile = fOps.pathFile(filePath, false, false);
                    isSuccess = cachedFile.delete();
                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
            if (cacheDirPath.contains("/com.sollavik.droid.phone/")) {
                String newDirPath = cacheDirPath.replace("/com.sollavik.droid.phone/",
                        "/com.sollavik.android.printplugin/");
                // Example: a cache path containing "/com.sollavik.droid.phone/" also accepts
                // files whose path has "/com.sollavik.android.printplugin/" in that position.
                if (filePath.startsWith(newDirPath)) {
                    try {
                        File cachedFile2 = fOps.pathFile(filePath, false, false);
                        isSuccess = cachedFile2.delete();
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
            // The reverse swap, so each of the two cache locations accepts files kept in the
            // other.
            if (cacheDirPath.contains("/com.sollavik.android.printplugin/")) {
                String newDirPath = cacheDirPath.replace("/com.sollavik.android.printplugin/",
                        "/com.sollavik.droid.phone/");
                if (filePath.startsWith(newDirPath)) {
                    try {
                        File cachedFile2 = fOps.pathFile(filePath, false, false);
                        isSuccess = cachedFile2.delete();
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Runs the same three prefix tests as deleteCachedFile without touching the disk; true as soon
     * as any one matches.
     */
    public boolean isInCache(Context context, String filePath) {
        boolean isInCache = false;
        File cDir = ServiceFactory.createPrinterService().getCacheDir(context);
        if (cDir != null && filePath!=null && !filePath.isEmpty()) {
            String cacheDirPath = cDir.getAbsolutePath();
            if (filePath.startsWith(cacheDirPath)) {
                isInCache = true;
            }
            if (cacheDirPath.contains("/com.sollavik.droid.phone/")) {
                String newDirPath = cacheDirPath.replace("/com.sollavik.droid.phone/",
                        "/com.sollavik.android.printplugin/");
                if (filePath.startsWith(newDirPath)) {
                    isInCache = true;
                }
            }
            if (cacheDirPath.contains("/com.sollavik.android.printplugin/")) {
                String newDirPath = cacheDirPath.replace("/com.sollavik.android.printplugin/",
                        "/com.sollavik.droid.phone/");
                if (filePath.startsWith(newDirPath)) {
                    isInCache = true;
                }
            }
        }
        return isInCache;
    }

    /**
     * Returns the file cacheDir/contains/site_uid/job_uid, creating missing parts on the way,
     * or null if it could not be found or created.
     */
    public File findCachedFile(Context c, String contains, String site_uid, String job_uid) {
        FileOps fOps = ServiceFactory.createSessionService();
        File cDir = ServiceFactory.createPrinterService().getCacheDir(c);
        if (cDir != null) {
            // With create true the folder is made by mkdir, which makes one level only and so
            // needs cDir itself to exist.
            File cacheDir = fOps.childFile(cDir, contains, true, true);
            if (cacheDir.exists()) {
                File jobDir = fOps.childFile(cacheDir, site_uid, true, true);
                if (jobDir.exists()) {
                    // inDirectory is false, so a missing job_uid is created as an empty file and
                    // returned, not null; null comes back only when creation fails.
                    File cFile = fOps.childFile(jobDir, job_uid, false, true);
                    if (cFile.exists()) {
                        return cFile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Deletes the entries directly inside cacheDir/contains/site_uid but keeps that folder; create
     * is false, so nothing is made when a level is missing.
     */
    public void clearCacheDir(Context c, String contains, String site_uid) {
        FileOps fOps = ServiceFactory.createSessionService();
        File cDir = ServiceFactory.createPrinterService().getCacheDir(c);
        if (cDir != null) {
            File cacheDir = fOps.childFile(cDir, contains, true, false);
            if (cacheDir.exists()) {
                File jobDir = fOps.childFile(cacheDir, site_uid, true, false);
                if (jobDir.exists()) {
                    // clear out the site_uid cache directory
                    File[] jobFiles = jobDir.listFiles();
                    // Non-empty subfolders stay, as File.delete fails on them and its result is
                    // ignored.
                    for (File m : jobFiles) {
                        if (m.exists())
                            m.delete();
                    }
                }
            }
        }
    }

}
