/*
 * Provider-backed storage for print service records in print_services. queryServices and
 * updateServices carry the parent ServiceInfoDao's read and write requests to the provider.
 * deletePrintServices removes services together with their rows in account_service_link, using the
 * same ids. A null context or missing URI makes each method return early, and
 * IllegalStateException is ignored.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database.ServiceInfoDao;

import java.util.ArrayList;
import java.util.List;

public class PrintServiceDao extends ServiceInfoDao
        implements PrintServiceApi {

    /**
     * Returns an empty list for a null context, a missing URI or a provider failure; otherwise
     * readServices fills the list from the cursor.
     */
    @Override
    protected List<PONServiceInfo> queryServices(Context context,
            AsyncTask task, String where, String[] whereValues) {
        List<PONServiceInfo> services = new ArrayList<>();
        if(context == null)
            return services;

        Uri uri = ProviderUris.getTableUri(context, "print_services");
        if(uri == null)
            return services;

        try{
            Cursor dbCursor = context.getContentResolver().query(uri, null,
                    where, whereValues, null);
            if (dbCursor != null) {
                services = readServices(dbCursor, task);
                dbCursor.close();
            }
        }
        catch(IllegalStateException ise){
            // ignore provider errors
        }

        return services;
    }

    /**
     * needAdd true inserts the values and ignores where; false updates the matching rows. The
     * nested if has no braces, so the else belongs to if (needAdd) and nothing runs when the URI
     * is null.
     */
    @Override
    protected void updateServices(Context context, ContentValues values,
            String where, String[] whereValues, boolean needAdd) {
        if(context == null)
            return;

        Uri uri = ProviderUris.getTableUri(context, "print_services");

        try {
            if (uri != null)
                if(needAdd)
                    context.getContentResolver().insert(uri, values);
                else
                    context.getContentResolver().update(uri, values, where, whereValues);
        }
        catch(IllegalStateException ise){
            // ignore provider errors
        }
    }

    /**
     * Returns the number of service rows deleted; links removed from the link table are not
     * counted. Both URIs must resolve before anything is deleted.
     */
    @Override
    public int deletePrintServices(Context context, String[] ids) {
        int result = 0;
        if(context == null)
            return result;

        Uri uri = ProviderUris.getTableUri(context, "print_services");
        Uri uriAccountServiceLink =
                ProviderUris.getTableUri(context, "account_service_link");

        if(uri == null || uriAccountServiceLink == null)
            return result;

        String where = null;

        try{
            // Builds one placeholder per id: the loop appends ", ? " length minus one times after
            // the first. Example: ids {"4", "9"} give "_id IN ( ? , ? ) ".
            if (ids != null && ids.length != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("_id")
                        .append(" IN ( ? ");
                for (int i = 0; i < ids.length - 1; i++) {
                    sb.append(", ? ");
                }
                sb.append(") ");
                where = sb.toString();

                result = context.getContentResolver().delete(uri,
                        where,
                        ids);

                where = null;

                // The same ids are matched against service_ext_id in the link table. This has its
                // own try, so an IllegalStateException here still leaves result holding the
                // service count.
                try {
                    sb = new StringBuilder();
                    sb.append("service_ext_id")
                            .append(" IN ( ? ");
                    for (int i = 0; i < ids.length - 1; i++) {
                        sb.append(", ? ");
                    }
                    sb.append(") ");
                    where = sb.toString();

                    context.getContentResolver().delete(uriAccountServiceLink, where, ids);

                } catch (IllegalStateException exception) {
                    // no table?
                }

            } else {

                // where is null here, so every service and every link is deleted, and result holds
                // the service count.
                result = context.getContentResolver().delete(uri,
                        where,
                        null);

                try {
                    context.getContentResolver().delete(uriAccountServiceLink, where, null);
                } catch (IllegalStateException exception) {
                    // no table?
                }
            }
        }
        catch(IllegalStateException ise){
            // ignore provider errors
        }

        return result;
    }

}
