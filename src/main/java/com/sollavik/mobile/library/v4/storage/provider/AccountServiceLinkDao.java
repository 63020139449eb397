/*
 * Reads and writes, through the app's content provider, a link table that pairs account ids with
 * service ids and holds per-link job info. Each method resolves the table URI first and does
 * nothing, or returns an empty list, when the URI is missing. Provider exceptions are caught, so
 * callers see empty results instead of errors. Query results are built by readStrings and readIds
 * from the parent lookup class. replaceServiceLinks rebuilds links by deleting before inserting.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.database.AccountServiceLookup;

import java.util.ArrayList;
import java.util.List;

public class AccountServiceLinkDao extends AccountServiceLookup
        implements AccountIdStore {

    /**
     * Returns an empty list when the URI is missing or the query throws SQLException or
     * IllegalStateException; both exceptions are printed and not rethrown.
     */
    @Override
    protected List<String> queryStrings(Context context,
            AsyncTask task, String[] columns, String where,
            String[] whereValues) {
        List<String> values = new ArrayList<>();
        Uri uri = ProviderUris.getTableUri(context, "account_service_link");
        if(uri == null)
            return values;

        Cursor dbCursor;
        try {
            dbCursor = context.getContentResolver().query(uri, columns, where, whereValues, null);
            if (dbCursor != null) {
                // readStrings builds the list from the cursor, and the cursor is closed here once
                // it returns.
                values = readStrings(dbCursor, task);
                dbCursor.close();
            }
        } catch (SQLException | IllegalStateException exception) {
            exception.printStackTrace();
        }

        return values;
    }

    /**
     * Works like queryStrings but returns ids, and a null context gives an empty list. Only
     * IllegalStateException is caught, so an SQLException from the provider reaches the caller.
     */
    @Override
    protected List<Integer> queryIds(Context context, AsyncTask task,
            String[] columns, String where, String[] whereValues) {
        List<Integer> values = new ArrayList<>();

        if(context == null)
            return values;

        Uri uri = ProviderUris.getTableUri(context, "account_service_link");
        if (uri != null) {
            Cursor dbCursor;
            try {
                dbCursor = context.getContentResolver().query(uri, columns, where, whereValues, null);
                if (dbCursor != null) {
                    values = readIds(dbCursor, task);
                    dbCursor.close();
                }
            } catch (IllegalStateException exception) {
                // no table?
            }
        }

        return values;
    }

    /**
     * Sets job_api_ext_info on the link that matches both the service and the account. Ids are
     * turned into text with String.valueOf, so a null id becomes the text "null". An update that
     * matches no row inserts nothing.
     */
    @Override
    public void updateJobApiExtInfo(Context context, Integer accountId,
            Integer serviceId, String printJobExtInfo) {
        if(context == null)
            return;

        Uri uri = ProviderUris.getTableUri(context, "account_service_link");
        if(uri == null)
            return;

        String where = "service_ext_id = ? AND account_ext_id = ? ";
        String[] whereValues = { String.valueOf(serviceId), String.valueOf(accountId) };

        ContentValues values = new ContentValues();
        values.put("job_api_ext_info", printJobExtInfo);

        try {
            context.getContentResolver().update(uri, values, where, whereValues);
        } catch (SQLException | IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * With objectIsJob set, every link of the account is removed first. Then, for each listed
     * service, all of that service's links to any account are removed and one account-to-service
     * link is inserted, so each listed service ends up linked to this account only. Example:
     * account 7 with services [3, 5] leaves rows (7,3) and (7,5) and no other rows for services 3
     * or 5. A null or empty list performs only the first step. An IllegalStateException partway
     * through leaves earlier deletes and inserts in place.
     */
    @Override
    public void replaceServiceLinks(Context context, Integer accountId,
            List<Integer> serviceIds, boolean objectIsJob) {
        if(context == null)
            return;

        Uri uri = ProviderUris.getTableUri(context, "account_service_link");
        if(uri == null)
            return;

        try {

            if (objectIsJob) {
                String where = "account_ext_id = ? ";
                String[] whereValues = { String.valueOf(accountId) };
                context.getContentResolver().delete(uri, where, whereValues);
            }

            if (serviceIds != null && !serviceIds.isEmpty()) {

                // delete existing mappings
                for(Integer serviceId : serviceIds) {
                    String where = "service_ext_id = ? ";
                    String[] whereValues = { String.valueOf(serviceId) };

                    context.getContentResolver().delete(uri, where, whereValues);

                    // store mapping to database
                    ContentValues values = new ContentValues();
                    values.put("account_ext_id", accountId);
                    values.put("service_ext_id", serviceId);

                    context.getContentResolver().insert(uri, values);
                }
            }
        } catch(IllegalStateException exception) {
            // no table?
        }
    }

    /**
     * Removes every link of the service, whatever account it belongs to. A null serviceId becomes
     * the text "null" through String.valueOf.
     */
    @Override
    public void deleteServiceLinks(Context context, AsyncTask task,
            String serviceId) {
        if(context == null)
            return;

        Uri uri = ProviderUris.getTableUri(context, "account_service_link");
        if (uri == null)
            return;

        // delete the service's account links
        String where = "service_ext_id = ? ";
        String[] whereValues = { String.valueOf(serviceId) };

        try {
            context.getContentResolver().delete(uri, where, whereValues);
        } catch(IllegalStateException ise) {
            // no table?
        }
    }
}
