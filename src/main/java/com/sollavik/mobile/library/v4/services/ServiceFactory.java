/*
 * Creates service implementations from a registry that maps integer keys to classes; the registry
 * is filled once in a static block. Each public method requests one key and casts the new instance
 * to the interface it returns.
 */
package com.sollavik.mobile.library.v4.services;

import android.util.SparseArray;

import com.sollavik.mobile.library.v4.directory.RequestConverter;
import com.sollavik.mobile.library.v4.file.CacheLocator;
import com.sollavik.mobile.library.v4.file.DefaultCacheLocator;
import com.sollavik.mobile.library.v4.file.DefaultFileOps;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.net.request.HttpExecutor;
import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.database2.SqliteDatabaseOps;

public class ServiceFactory {
    /**
     * The keys are the integers passed to create. A key with no entry produces null.
     */
    protected static final SparseArray<Class> registry = new SparseArray<>();

    static {
        registry.put(9, DefaultFileOps.class);
        registry.put(19, DefaultCacheLocator.class);
        registry.put(17, SqliteDatabaseOps.class);
        registry.put(15, HttpExecutor.class);
    }

    /**
     * Instantiates the registered class through its no-argument constructor. An unknown key, or an
     * IllegalAccessException or InstantiationException, returns null instead of throwing.
     */
    private static Object create(int type) {
        Class impl = registry.get(type);
        Object value = null;

        if (impl != null) {
            try {
                value = impl.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                value = null;
            }
        }

        return value;
    }

    public static FileOps createSessionService() {

        return (FileOps) create(9);
    }

    public static CacheLocator createPrinterService() {

        return (CacheLocator) create(19);
    }

    public static DatabaseOps createDocumentService() {

        return (DatabaseOps) create(17);
    }

    public static RequestConverter createQueueService() {

        return (RequestConverter) create(15);
    }
}
