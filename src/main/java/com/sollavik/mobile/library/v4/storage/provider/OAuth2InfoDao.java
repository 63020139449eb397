/*
 * Stores OAuth2 token records in the provider table document_oauth_info on behalf of the parent
 * token class. queryOAuth2Infos filters by provider type, optionally also by account title, and
 * passes the cursor to readTokens. updateRows updates matching rows and inserts when none matched,
 * and deleteRows removes matches and returns their count. A missing URI makes each method a no-op
 * or an empty result, and provider exceptions are printed rather than thrown.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.data.dao.OAuth2InfoApi;
import com.sollavik.mobile.library.v4.database.OAuth2TokenDao;

import java.util.ArrayList;
import java.util.List;

public class OAuth2InfoDao extends OAuth2TokenDao
        implements OAuth2InfoApi {

    /**
     * The type is always the first argument. Example: account "a" with type "t" binds (t, a); a
     * null or empty account binds only (t), which lists every record of that provider.
     */
    @Override
    public List<OAuth2Info> queryOAuth2Infos(Context context,
            AsyncTask task, String account, String type) {
        String where = null;
        String[] whereValues = null;
        if (account != null && !account.isEmpty()) {
            where = "oauth_provider = ? AND oauth_account_title = ? ";
            String[] values = { type, account };
            whereValues = values;
        } else {
            where = "oauth_provider = ? ";
            String[] values = { type };
            whereValues = values;
        }

        List<OAuth2Info> accounts = new ArrayList<>();

        Uri uri = ProviderUris.getTableUri(context, "document_oauth_info");
        if (uri != null) {
            try {
                Cursor dbCursor = context.getContentResolver().query(uri, null, where, whereValues, null);
                if (dbCursor != null) {
                    accounts = readTokens(dbCursor, task);
                    dbCursor.close();
                }
            } catch (IllegalStateException exception) {
                // no table?
                exception.printStackTrace();
            }
        }
        return accounts;
    }

    /**
     * Upsert: when the update changes zero rows, the values are inserted as a new row. The where
     * clause is not carried into the insert, so the values alone define that row.
     */
    @Override
    protected void updateRows(Context context, ContentValues values,
            String where, String[] whereValues) {
        Uri uri = ProviderUris.getTableUri(context, "document_oauth_info");

        if (uri != null) {
            try {
                int result = context.getContentResolver().update(uri, values,
                        where, whereValues);
                if (result == 0) {
                    // next try inserting
                    uri = context.getContentResolver().insert(uri, values);
                    if(uri != null) {
                        String result2 = uri.getPath();
                    }
                }
            } catch (SQLException | IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns the number of rows deleted, or 0 when the URI is missing or the delete fails.
     */
    @Override
    protected int deleteRows(Context context, String where,
            String[] whereValues) {
        int result = 0;
        Uri uri = ProviderUris.getTableUri(context, "document_oauth_info");

        if(uri != null) {
            try {
                result = context.getContentResolver().delete(uri,
                        where,
                        whereValues);
            } catch (SQLException | IllegalStateException exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

}
