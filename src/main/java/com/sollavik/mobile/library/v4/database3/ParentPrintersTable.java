package com.sollavik.mobile.library.v4.database3;

/**
 * Printer records stored in "parent_printers_not_unique" (onCreate makes only that table, and the
 * upgrade copies parent_printers into it); all behaviour comes from PrinterTable.
 */
public class ParentPrintersTable extends PrinterTable {

    @Override
    protected String getTableName() {
        return "parent_printers_not_unique";
    }
}
