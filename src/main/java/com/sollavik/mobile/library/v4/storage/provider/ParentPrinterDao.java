/*
 * Binds the shared printer record store to the parent_printers provider table.
 */
package com.sollavik.mobile.library.v4.storage.provider;

public class ParentPrinterDao extends PrinterRecordStore {

    @Override
    protected String getTableName() {
        return "parent_printers";
    }
}
