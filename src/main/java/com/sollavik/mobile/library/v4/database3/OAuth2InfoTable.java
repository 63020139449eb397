/*
 * Stores OAuth2Info records in document_oauth_info, found by oauth_provider and optionally
 * oauth_account_title. Queries hand their cursor to the inherited readTokens. Writes update the
 * matching rows or insert one when none match, and deletes report how many rows went. Each method
 * opens a DatabaseOps helper from ServiceFactory, closes the database only when one was obtained
 * and always releases the helper.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.data.dao.OAuth2InfoApi;
import com.sollavik.mobile.library.v4.database.OAuth2TokenDao;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class OAuth2InfoTable extends OAuth2TokenDao implements OAuth2InfoApi{

    @Override
    public List<OAuth2Info> queryOAuth2Infos(Context context, AsyncTask task, String accountTitle, String provider) {
        List<OAuth2Info> result = new ArrayList<>();
        String where;
        String[] whereArgs;
        // A null or empty title widens the search to every account of the provider; otherwise both
        // columns must match.
        if (accountTitle == null || accountTitle.isEmpty()) {
            where = "oauth_provider = ? ";
            whereArgs = new String[]{provider};
        }
        else {
            where = "oauth_provider = ? AND oauth_account_title = ? ";
            whereArgs = new String[]{provider, accountTitle};
        }

        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.readable(dbHelper);
        if (database != null) {
            try {
                Cursor cursor = databaseHelper.query(database, "document_oauth_info", null, where, whereArgs, null, null, null);
                result = readTokens(cursor, task);
                // The cursor is closed here, once readTokens has built the list.
                cursor.close();
            }
            catch (SQLiteException ex) {
                ex.printStackTrace();
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    protected void updateRows(Context context, ContentValues values, String where,String[] whereArgs) {
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // Acts as an upsert: when no row matches where, values are inserted as a new row
            // instead.
            int recordsUpdated = databaseHelper.update(database, "document_oauth_info", values, where, whereArgs);
            if (recordsUpdated < 1) {
                databaseHelper.insert(database,"document_oauth_info", null, values);
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
    }

    @Override
    protected int deleteRows(Context context, String where, String[] whereArgs) {
        int result = 0;
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // Returns the number of rows removed, or 0 when no writable database was obtained.
            result = databaseHelper.delete(database, "document_oauth_info", where, whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }
}
