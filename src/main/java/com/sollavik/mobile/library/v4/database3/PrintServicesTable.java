/*
 * Keeps PONServiceInfo rows in print_services and removes a service's account links from
 * account_service_link before the service itself. Reads pass the cursor to the inherited
 * readServices, and writes insert or update according to a flag. Deletes build an IN clause with
 * one placeholder per ID. Each call opens a DatabaseOps helper from ServiceFactory, closes the
 * database when one was obtained and always releases the helper.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database.ServiceInfoDao;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class PrintServicesTable extends ServiceInfoDao implements PrintServiceApi {
    @Override
    protected List<PONServiceInfo> queryServices(Context context, AsyncTask task, String where, String[] whereArgs) {
        List<PONServiceInfo> result = new ArrayList<>();
        // A null context returns an empty list without opening the database.
        if (context == null) {
            return result;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.readable(dbHelper);
        if (database != null) {
            result = readServices(databaseHelper.query(database,"print_services", null, where, whereArgs, null, null, null), task);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    public int deletePrintServices(Context context, String[] serviceIds) {
        int result = 0;
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            String where = null;
            String[] whereArgs = null;

            // FIRST, remove all account links to the provided service IDs.
            if (serviceIds != null && serviceIds.length > 0) {
                StringBuilder whereBuilder = new StringBuilder();
                whereBuilder.append("service_ext_id");
                whereBuilder.append(" IN ( ? ");

                // Example: two IDs give "service_ext_id IN ( ? , ? )", with one placeholder for
                // each element of serviceIds.
                for (int idx = 0; idx < (serviceIds.length - 1); idx++) {
                    whereBuilder.append(", ? ");
                }

                whereBuilder.append(")");
                where = whereBuilder.toString();
                whereArgs = serviceIds;
            }
            // Links go first, so no account_service_link row is left pointing at one of the
            // services removed below.
            databaseHelper.delete(database,"account_service_link", where, whereArgs);

            // Initialize for the next SQL deletion statement; DON'T reuse the last string builder instance.
            whereArgs = null;
            if (serviceIds != null && serviceIds.length > 0) {
                StringBuilder whereBuilder = new StringBuilder();
                whereBuilder.append("_id");
                whereBuilder.append(" IN ( ? ");

                for (int idx = 0; idx < (serviceIds.length - 1); idx++) {
                    whereBuilder.append(", ? ");
                }

                whereBuilder.append(")");
                where = whereBuilder.toString();
                whereArgs = serviceIds;
            }
            // SECOND, remove all print services by ID
            result = databaseHelper.delete(database, "print_services", where, whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    protected void updateServices(Context context, ContentValues contentValues, String where, String[] whereArgs,boolean insertOrUpdate) {
        if (context == null) {
            return;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.readable(dbHelper);
        if (database != null) {

            // True inserts with insertOrThrow, ignores where, and lets any SQLException reach the
            // caller. False updates the rows matched by where and whereArgs.
            if (insertOrUpdate) {
                databaseHelper.insertOrThrow(database,"print_services",null, contentValues);
            }
            else {
                databaseHelper.update(database, "print_services", contentValues, where, whereArgs);
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
    }
}
