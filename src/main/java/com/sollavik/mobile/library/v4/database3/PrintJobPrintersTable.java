/*
 * Keeps printer records in "printjob_printers_not_unique" using PrinterTable's operations.
 */
package com.sollavik.mobile.library.v4.database3;

public class PrintJobPrintersTable extends PrinterTable {

    @Override
    protected String getTableName() {
        return "printjob_printers_not_unique";
    }
}
