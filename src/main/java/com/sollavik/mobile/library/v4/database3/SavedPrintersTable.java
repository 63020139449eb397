/*
 * Keeps printer records in "saved_printers_not_unique" using PrinterTable's operations.
 */
package com.sollavik.mobile.library.v4.database3;

public class SavedPrintersTable extends PrinterTable {

    @Override
    protected String getTableName() {
        return "saved_printers_not_unique";
    }
}
