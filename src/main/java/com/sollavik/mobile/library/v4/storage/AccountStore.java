/*
 * Writes account fields back into existing rows of the accounts table, encrypting two of them with
 * CipherUtil on the way. saveAccount builds the column values from a PONAccount and hands them to
 * updateRows, which issues an UPDATE keyed on _id. saveAllAccounts reads the table through the
 * inherited readAccounts and passes each result to saveAccount. Rows are only updated, never
 * inserted, so an account whose position matches no _id changes nothing.
 */
package com.sollavik.mobile.library.v4.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.sollavik.mobile.library.v4.database3.AccountsTable;
import com.sollavik.mobile.library.v4.util.crypto.CipherUtil;
import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.List;

public class AccountStore extends AccountsTable {
    /**
     * A null database skips the write silently, and the changed-row count returned by update is
     * discarded, so callers cannot tell whether any row matched.
     */
    private static void updateRows(final SQLiteDatabase db, final ContentValues values, final String whereClause, final String[] whereArgs) {
        if (db != null)
        {
                db.update("accounts", values, whereClause, whereArgs);
        }
    }

    public static void saveAccount(final SQLiteDatabase writableDatabase,
            final PONAccount account) {
        String host;
        String password;
        // host and user are encrypted under the same fixed key string. If either call throws, the
        // method returns before building any values, so the row keeps its old contents.
        try {
            host = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", account.host);
            password = CipherUtil.encrypt("ENCRYPTION_KEY_PLACEHOLDER", account.user);
        }
        catch (Exception e) {
            return;
        }
        // The two encrypted values go to the name and password columns, while name, uuid and url
        // are stored unencrypted in login_name, email and type.
        final ContentValues localContentValues = new ContentValues();
        localContentValues.put("name", host);
        localContentValues.put("password", password);
        localContentValues.put("login_name", account.name);
        localContentValues.put("email", account.uuid);
        localContentValues.put("type", account.url);
        // account.position selects the row by _id; it goes through String.valueOf because
        // whereArgs must be strings.
        AccountStore.updateRows(writableDatabase, localContentValues, "_id = ? ", new String[]{String.valueOf(account.position)});
    }

    public void saveAllAccounts(final SQLiteDatabase writableDatabase) {
        // The query has no selection, so all rows of accounts are read. writableDatabase must be
        // non-null here, because query is called on it before updateRows gets a chance to check
        // for null.
        List<PONAccount> persisted = readAccounts(writableDatabase.query("accounts", null, null, null, null, null, null), null, false);
        for (PONAccount acct : persisted) {
            saveAccount(writableDatabase, acct);
        }

    }
}
