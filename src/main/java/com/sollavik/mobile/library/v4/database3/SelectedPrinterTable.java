/*
 * Replaces the whole selected_printer table with one record on each upsert; reads, updates and
 * deletes come from PrinterTable.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

public class SelectedPrinterTable extends PrinterTable {

    @Override
    public boolean upsert(Context context, ContentValues values, String where, String[] whereArgs) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // Only a single selected printer is kept in the table.
            databaseHelper.delete(database,getTableName(), null, null);

            try {
                // insertOrThrow reports failure with an SQLException, which is printed and leaves
                // result false.
                long rowId = databaseHelper.insertOrThrow(database,getTableName(), null, values);
                if (rowId > 0) {
                    result = true;
                }
            }
            catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    protected String getTableName() {
        return "selected_printer";
    }
}
