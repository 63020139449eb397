/*
 * Manages the default printer for an account. It loads the record from the "defaultPrinters" store
 * once and caches it in memory. It answers whether a given record is that default by comparing
 * qualified names, and it writes records to both variants of that store. The cache is shared by
 * all callers of the single instance and changes only through setCachedPrinter or the lazy load. A
 * load that returns null leaves the cache empty, so the next call queries the store again.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.storage.PrinterStore;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

public class DefaultPrinterStore extends PrinterTaskRunner {
    private static DefaultPrinterStore instance;

    private transient PONPrinterRecord cachedPrinter;

    public static DefaultPrinterStore getInstance() {
        if (instance == null) {
            instance = new DefaultPrinterStore();
        }

        return instance;
    }

    /**
     * The email is used only on the first successful load. After that, the cached record is
     * returned even when a different email is passed.
     */
    public PONPrinterRecord getDefaultPrinter(Context context, String email) {
        if (cachedPrinter == null) {
            cachedPrinter = loadDefaultPrinter(context, email);
        }

        return cachedPrinter;
    }

    /**
     * Compares the cached record and the given record by qualified name. A null or empty cached
     * name never matches, so records without a name are never reported as the default.
     */
    public boolean isDefaultPrinter(Context context, String email, PONPrinterRecord record) {
        boolean isDefault = false;

        if (cachedPrinter == null) {
            cachedPrinter = loadDefaultPrinter(context, email);
        }

        if (cachedPrinter != null && record != null) {
            String cachedQualName = cachedPrinter.getQualifiedName();
            String currentQualName = record.getQualifiedName();

            if (cachedQualName != null && !cachedQualName.isEmpty() &&
                    cachedQualName.equals(currentQualName)) {
                isDefault = true;
            }
        }

        return isDefault;

    }

    public void setCachedPrinter(Context context, PONPrinterRecord record) {
        cachedPrinter = record;
    }

    private PONPrinterRecord loadDefaultPrinter(Context context, String email) {
        PONPrinterRecord record = null;

        // The false flag picks one variant of the store; saveRecord writes to both the false and
        // the true variants.
        PrinterRecordStore2 printerDao = DaoFactory.getPrinterRecordStore(context, "defaultPrinters", false);

        if (printerDao != null) {
            record = printerDao.findPrinterRecord(context, null, "", email);
        }

        return record;
    }

    public void saveDefaultPrinter(Context context, String email, String serviceUrl) {
        PrinterStore store = new PrinterStore();
        store.syncPrinters(context, "defaultPrinters", email, serviceUrl, true);
    }

    @Override
    public void saveRecord(Context context, PONPrinterRecord record) {
        // Writes the same record first to the false-flag store and then to the true-flag store.
        // Each write is skipped if its store cannot be obtained.
        PrinterRecordStore2 printerDao = DaoFactory.getPrinterRecordStore(context, "defaultPrinters", false);

        if (printerDao != null) {
            printerDao.savePrinterRecord(context, record);
        }

        printerDao = DaoFactory.getPrinterRecordStore(context, "defaultPrinters", true);

        if (printerDao != null) {
            printerDao.savePrinterRecord(context, record);
        }
    }

    @Override
    public String getTaskName() {
        return "defaultPrinters";
    }
}
