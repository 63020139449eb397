/*
 * Stores connection history entries in print_services_query on behalf of ConnectionHistoryDao.
 * updateHistory inserts or updates, queryHistory reads rows through readHistory, and deleteRows
 * removes them. Each method does nothing on a null context or missing URI and swallows
 * IllegalStateException.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.object.serviceinfo.CachedValue;
import com.sollavik.mobile.library.v4.data.dao.CacheDao;
import com.sollavik.mobile.library.v4.database.ConnectionHistoryDao;

import java.util.ArrayList;
import java.util.List;

public class PrintServiceQueryDao extends ConnectionHistoryDao
        implements CacheDao {

    /**
     * needAdd true inserts the values and ignores where; false updates the matching rows. Because
     * the nested if has no braces, a null URI skips both.
     */
    @Override
    protected void updateHistory(Context context, ContentValues values,
            String where, String[] whereValues, boolean needAdd) {
        try {
            if(context == null)
                return;

            Uri uri = ProviderUris.getTableUri(context,
                "print_services_query");

            if (uri != null)
                if(needAdd)
                    context.getContentResolver().insert(uri, values);
                else
                    context.getContentResolver().update(uri, values, where, whereValues);
        }
        catch(IllegalStateException exception){
            // no table?
        }
    }

    /**
     * Returns an empty list on a null context, a missing URI or an IllegalStateException.
     */
    @Override
    protected List<CachedValue> queryHistory(Context context,
            AsyncTask task, String where, String[] whereValues) {
        List<CachedValue> values = new ArrayList<>();
        try{
            if(context == null)
                return values;

            Uri uri = ProviderUris.getTableUri(context, "print_services_query");
            if(uri == null)
                return values;

            Cursor dbCursor = context.getContentResolver().query(uri, null, where, whereValues, null);
            if (dbCursor != null) {
                values = readHistory(dbCursor, task);
                dbCursor.close();
            }
        }
        catch(IllegalStateException ise){
            // no table?
        }

        return values;
    }

    /**
     * Returns the number of rows deleted, or 0 when nothing could be attempted or the provider
     * threw.
     */
    @Override
    protected int deleteRows(Context context, String where, String[] whereValues) {
        int result = 0;

        try{
            if(context != null){
                Uri uri = ProviderUris.getTableUri(context, "print_services_query");
                if (uri != null) {
                    result = context.getContentResolver().delete(uri, where, whereValues);
                }
            }
        }
        catch(IllegalStateException exception){
            // no table?
        }

        return result;
    }

}
