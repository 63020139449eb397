/*
 * Shared storage logic for printer records. Each subclass names its table through getTableName, so
 * the same query, upsert, update and delete code serves several tables. Each method asks for the
 * name at call time and opens a DatabaseOps helper from ServiceFactory. It takes a readable or
 * writable database, closes it when one was obtained and always releases the helper. Rows hold
 * printer_id, printer_text, service_name and service_url, which queryPrinterRecords maps back into
 * PONPrinterRecord objects.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.database.PrinterRecordDao;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class PrinterTable extends PrinterRecordDao implements PrinterRecordStore2 {


    @Override
    public List<PONPrinterRecord> queryPrinterRecords(Context context, String where, String[] whereArgs) {
        List<PONPrinterRecord> ponPrinterRecords = new ArrayList<>();
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.readable(dbHelper);
        if (database != null) {
            Cursor cursor = databaseHelper.query(database, getTableName(), null, where, whereArgs, null, null, null);
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves it past the last row, so the loop never
                // runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns are found by name, so their order in the table does not matter.
                    String printerId = cursor.getString(cursor.getColumnIndex("printer_id"));
                    String printerDesc = cursor.getString(cursor.getColumnIndex("printer_text"));
                    String serviceName = cursor.getString(cursor.getColumnIndex("service_name"));
                    String serviceUrl = cursor.getString(cursor.getColumnIndex("service_url"));

                    // The first PONPrinterRecord argument is passed as null for every row read.
                    ponPrinterRecords.add(new PONPrinterRecord(null, printerId, printerDesc, serviceName, serviceUrl));

                    cursor.moveToNext();
                }
                cursor.close();
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return ponPrinterRecords;
    }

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
            // update returns a row count, which is held in rowId. Only when that count is 0 does
            // insert run, and rowId then holds insert's result instead.
            long rowId = databaseHelper.update(database,getTableName(),values,where, whereArgs);
            if (rowId == 0) {
                rowId = databaseHelper.insert(database,getTableName(),null,values);
            }
            // The result is true when at least one row was updated or when the insert gave a
            // positive row ID. Example: two matching rows give rowId 2 and true, with no insert.
            if (rowId > 0) {
                result = true;
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    public int update(Context context, ContentValues contentValues, String where, String[] whereArgs) {
        int result = 0;
        if (context == null) {
            return result;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // Returns the number of rows changed, or 0 for a null context or when no writable
            // database was obtained.
            result = databaseHelper.update(database,getTableName(),contentValues,where, whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    public int delete(Context context, String where, String[] whereArgs) {
        int result = 0;
        if (context == null) {
            return result;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // Returns the number of rows removed, or 0 for a null context or when no writable
            // database was obtained.
            result = databaseHelper.delete(database,getTableName(), where, whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    /**
     * Each subclass returns the table its records live in; the value is read on every call and
     * never stored.
     */
    protected abstract String getTableName();
}
