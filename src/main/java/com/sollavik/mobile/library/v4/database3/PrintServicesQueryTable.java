/*
 * Stores CachedValue history rows in the print_services_query table. Writes either insert or
 * update depending on a flag, and reads hand the cursor to the inherited readHistory. Deletes
 * return the removed count. Each call first returns early on a null context. It then opens a
 * DatabaseOps helper from ServiceFactory, closes the database when one was obtained and always
 * releases the helper.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.data.dao.CacheDao;
import com.sollavik.mobile.library.v4.database.ConnectionHistoryDao;
import com.sollavik.mobile.library.v4.object.serviceinfo.CachedValue;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class PrintServicesQueryTable extends ConnectionHistoryDao implements CacheDao {
    @Override
    protected void updateHistory(Context context, ContentValues contentValues, String where, String[] whereArgs,boolean insertOrUpdate) {
        if (context == null) {
            return;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // True inserts with insertOrThrow and ignores where; false updates the matching rows.
            // An insert error is not caught here, so it reaches the caller.
            if (insertOrUpdate) {
                databaseHelper.insertOrThrow(database,"print_services_query",null,contentValues);
            }
            else {
                databaseHelper.update(database,"print_services_query",contentValues,where,whereArgs);
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
    }

    @Override
    protected List<CachedValue> queryHistory(Context context, AsyncTask task, String whereClause, String[] whereArgs) {
        List<CachedValue> result = new ArrayList<>();
        if (context == null) {
            // A null context gives an empty list rather than null.
            return result;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.readable(dbHelper);
        if (database != null) {
            // readHistory builds the list from the cursor; with no readable database, the empty
            // list is returned.
            result = readHistory(databaseHelper.query(database,"print_services_query", null, whereClause, whereArgs, null, null, null), task);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    protected int deleteRows(Context context, String where, String[] whereArgs) {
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
            result = databaseHelper.delete(database,"print_services_query", where, whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }
}
