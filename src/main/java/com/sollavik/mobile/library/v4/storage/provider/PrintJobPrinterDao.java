/*
 * Binds the shared printer record store to the printjob_printers_not_unique provider table.
 */
package com.sollavik.mobile.library.v4.storage.provider;

public class PrintJobPrinterDao extends PrinterRecordStore {

    @Override
    protected String getTableName() {
        return "printjob_printers_not_unique";
    }
}
