/*
 * Reads and writes string settings through the provider's app-config URI, with one row per key and
 * the value held in the _data1 column.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.data.dao.SettingsApi;

public class SettingsDao implements SettingsApi {

    /**
     * Only updates an existing row for the key; a key with no row is not created. An
     * IllegalStateException is printed and not rethrown.
     */
    @Override
    public int putSetting(Context context, String key, String value) {
        int result = 0;
        if(context != null) {
            Uri uri = ProviderUris.getAppConfigUri();

            String[] whereValues = { key };

            ContentValues values = new ContentValues();
            // The value goes into the "_data1" column, on the row whose key column equals key.
            values.put("_data1", value);

            try {
                context.getContentResolver().update(uri, values, "key = ? ",
                        whereValues);
            } catch (IllegalStateException exception) {
                // no table?
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null for a null context or an IllegalStateException. It returns an empty string when
     * the cursor is null or has no row. Otherwise it returns the first row's _data1.
     */
    @Override
    public String getSetting(Context context, String key) {
        String result = null;
        if(context != null) {
            Uri uri = ProviderUris.getAppConfigUri();

            Cursor dbCursor;
            String[] whereValues = { key };
            try {
                dbCursor = context.getContentResolver().query(uri, null,
                        "key = ? ",
                        whereValues, null);
                String value = "";
                if (dbCursor != null) {
                    // Only the first matching row is read; any further rows with the same key are
                    // ignored.
                    dbCursor.moveToFirst();
                    if (!dbCursor.isAfterLast()) {
                        value = dbCursor.getString(dbCursor.getColumnIndex("_data1"));
                    }
                    dbCursor.close();
                }
                result = value;
            } catch (IllegalStateException exception) {
                // no table?
            }
        }
        return result;
    }

}
