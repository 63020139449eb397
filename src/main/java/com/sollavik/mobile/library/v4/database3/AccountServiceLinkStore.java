/*
 * Reads and writes the account_service_link table, whose rows pair an account_ext_id with a
 * service_ext_id and can carry job_api_ext_info. Every method follows the same sequence. It gets a
 * DatabaseOps from ServiceFactory, opens a helper handle with the context and takes a writable or
 * readable database from it. It then runs the statement, closes the database only when one was
 * obtained, and always releases the helper last. The two query methods hand their cursor to the
 * inherited readIds or readStrings to build the result list.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.database.AccountServiceLookup;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class AccountServiceLinkStore extends AccountServiceLookup implements AccountIdStore {

    @Override
    public void updateJobApiExtInfo(Context context, Integer accountId, Integer serviceId, String extInfo) {
        // A null context makes the call a no-op before any helper is opened, so there is nothing
        // to release.
        if (context == null) {
            return;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            String where = "service_ext_id = ? AND account_ext_id = ? ";
            // The arguments follow the placeholder order in the where clause: service first, then
            // account.
            String[] args =new String[]{String.valueOf(serviceId), String.valueOf(accountId)};
            ContentValues values = new ContentValues();
            values.put("job_api_ext_info", extInfo);
            databaseHelper.update(database,"account_service_link", values, where,args);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
    }

    @Override
    public void replaceServiceLinks(Context context, Integer accountId, List<Integer> serviceIds, boolean cleanSlate) {
        if (context == null) {
            return;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // With cleanSlate, every link of this account goes first, so after the loop the
            // account is linked to exactly the listed services. Without it, the account's existing
            // links to other services remain.
            if (cleanSlate) {
                // FIRST, remove all existing links to the provided account ID.
                String where = "account_ext_id = ? ";
                String[] whereArgs = new String[]{String.valueOf(accountId)};
                databaseHelper.delete(database,"account_service_link", where, whereArgs);
            }

            // A null or empty list inserts nothing, so with cleanSlate the account is left with no
            // links at all.
            if (serviceIds != null && !serviceIds.isEmpty()) {
                String serviceWhere = "service_ext_id = ? ";

                // Deleting by service before inserting means each listed service ends up linked
                // only to this account, losing any link it had to another account. Example:
                // account 7, services [3, 5], cleanSlate true. The links of 7 are cleared, then
                // the links of 3 and 5 to any account, and then rows (7,3) and (7,5) are inserted.
                // A duplicate ID deletes the row just inserted and inserts it again, so it still
                // yields one row.
                for (Integer serviceId : serviceIds) {
                    // FIRST, Remove this service ID from links
                    databaseHelper.delete(database,"account_service_link",serviceWhere,new String[]{String.valueOf(serviceId)});

                    // SECOND, Add/insert this service to the account list.
                    ContentValues values = new ContentValues();
                    values.put("account_ext_id", accountId);
                    values.put("service_ext_id", serviceId);
                    databaseHelper.insert(database,"account_service_link",null, values);
                }
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
    }

    @Override
    public void deleteServiceLinks(Context context, AsyncTask task, String serviceId) {
        if (context == null) {
            return;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            String where = "service_ext_id = ? ";
            String[] whereArgs = new String[]{serviceId};
            // Removes this service's links for all accounts, not for a single one.
            databaseHelper.delete(database,"account_service_link", where, whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
    }

    @Override
    protected List<Integer> queryIds(Context context, AsyncTask task, String[] selectionArgs, String whereClause, String[] whereArgs) {
        List<Integer> result = new ArrayList<>();
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.readable(dbHelper);
        if (database != null) {
            // selectionArgs goes in the column-list position of the query, and readIds builds the
            // returned list from the cursor.
            Cursor cursor = databaseHelper.query(database, "account_service_link",selectionArgs,whereClause,whereArgs,null,null,null);

            result = readIds(cursor,task);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    protected List<String> queryStrings(Context context, AsyncTask task, String[] selectionArgs, String whereClause, String[] whereArgs) {
        List<String> result = new ArrayList<>();
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.readable(dbHelper);
        if (database != null) {
            try {
                Cursor cursor = databaseHelper.query(database, "account_service_link", selectionArgs, whereClause, whereArgs, null, null, null);
                result = readStrings(cursor,task);
            }
            catch (SQLiteException ex) {
                ex.printStackTrace();
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }
}
