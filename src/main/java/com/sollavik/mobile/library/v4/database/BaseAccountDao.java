/*
 * Maps account objects to rows of an account table and back, storing the host and user fields
 * encrypted in the name and password columns. saveAccount encrypts, hands the row to the subclass
 * through writeAccountRows, then reads it back with findAccounts, which matches the encrypted
 * fields together with the plain columns; queryAccounts matches on the row key alone. readAccounts
 * turns a cursor into accounts, trying the current decryption first and the legacy scheme second.
 * Any legacy hit is recorded in the shared migrationNeeded flag. Subclasses supply the actual
 * storage calls, writeAccountRows and queryAccountRows.
 */
package com.sollavik.mobile.library.v4.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAccountDao {

    private static final String logTag = BaseAccountDao.class.getSimpleName();

    /**
     * Set by readAccounts: reset to false at the start of each read of a non-null cursor, and set
     * to true once any row's name or password decrypts only with the legacy scheme. It then stays
     * true for the rest of that read. As an instance field it reflects only the latest
     * readAccounts call on this object.
     */
    public boolean migrationNeeded = false;

    /**
     * Returns the stored copy of the account, or null when encryption fails or the row cannot be
     * found again afterwards. The position field serves as the _id key for an update.
     */
    public PONAccount saveAccount(Context context, PONAccount account) {
        PONAccount result = null;
        String ename;
        String epwd;

        try {
            // Both encryptions must succeed before anything is written; if either throws, null is
            // returned and no write takes place.
            ename = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.encrypt(
                    "CIPHER_KEY_PLACEHOLDER", account.host);
            epwd = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.encrypt(
                    "CIPHER_KEY_PLACEHOLDER", account.user);
        } catch (Exception e) {
            return result;
        }

        ContentValues values = new ContentValues();
        // Column mapping, which readAccounts reverses: name gets the encrypted host, password the
        // encrypted user, login_name the name, email the uuid, type the url, str_ext_1 the token
        // and str_ext_2 the secret.
        values.put("name", ename);
        values.put("password", epwd);
        values.put("login_name", account.name);
        values.put("email", account.uuid);
        values.put("type", account.url);
        values.put("str_ext_1", account.token);
        values.put("str_ext_2", account.secret);

        String selection = "_id = ? ";
        String[] selectionArgs = { String.valueOf(account.position) };
        // needAdd is the inverse of isSaved(), so an unsaved account is added and a saved one
        // updates the row whose _id equals position.
        writeAccountRows(context, values, selection, selectionArgs, !account.isSaved());

        // The row is read back by its content rather than by its key, because a newly added row's
        // key is not known here. With a null task the lookup cannot be cancelled. If several rows
        // hold identical values, the first row the query returns is used.
        List<PONAccount> newAccount = findAccounts(context, null, account);
        if (!newAccount.isEmpty()) {
            result = newAccount.get(0);
        }

        return result;
    }

    /**
     * Saves accounts one at a time in list order; a failed save adds a null entry, so the result
     * keeps the input's size and order.
     */
    protected ArrayList<PONAccount> saveAccounts(Context context,
            ArrayList<PONAccount> accounts) {
        ArrayList<PONAccount> result = new ArrayList<>();
        for (PONAccount account : accounts) {
            result.add(saveAccount(context, account));
        }
        return result;
    }

    /**
     * Starts at the first row and reads until the cursor is exhausted or the task is cancelled; a
     * cancelled task yields only the rows read so far. A non-null cursor is closed here, so
     * callers must not reuse it. A null cursor gives an empty list.
     */
    protected ArrayList<PONAccount> readAccounts(Cursor dbCursor,
            AsyncTask task, boolean needEncode) {
        ArrayList<PONAccount> accounts = new ArrayList<>();

        if (dbCursor != null) {
            dbCursor.moveToFirst();

            // Column indexes are resolved once per cursor and reused for every row.
            int accountKeyIdx = dbCursor.getColumnIndex("_id");
            int emailColIdx = dbCursor.getColumnIndex("email");
            int nameColIdx = dbCursor.getColumnIndex("login_name");
            int encryptedAccountNameColIdx = dbCursor.getColumnIndex("name");
            int encryptedPasswordColIdx = dbCursor.getColumnIndex("password");
            int typeColIdx = dbCursor.getColumnIndex("type");
            int strExt1ColIdx = dbCursor.getColumnIndex("str_ext_1");
            int strExt2ColIdx = dbCursor.getColumnIndex("str_ext_2");

            migrationNeeded = false;

            while (!dbCursor.isAfterLast() && (task == null || !task.isCancelled())) {
                int accountKey = dbCursor.getInt(accountKeyIdx);
                String emailAddress = dbCursor.getString(emailColIdx);
                String userName = dbCursor.getString(nameColIdx);
                String encryptedAccountName = dbCursor.getString(encryptedAccountNameColIdx);
                String encryptedPassword = dbCursor.getString(encryptedPasswordColIdx);
                String type = dbCursor.getString(typeColIdx);
                String token = dbCursor.getString(strExt1ColIdx);
                String secret = dbCursor.getString(strExt2ColIdx);

                // These empty defaults remain when both decryption schemes fail for a field.
                String accountName = "";
                String password = "";

                // try the current decryption first
                try{
                    accountName = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.decrypt(
                            "CIPHER_KEY_PLACEHOLDER", encryptedAccountName);
                }
                catch(Exception e2){
                    // fall back to the legacy decryption; such data needs migration
                    try{
                        accountName = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.decryptLegacy(
                                "CIPHER_KEY_PLACEHOLDER", encryptedAccountName);
                        migrationNeeded = true;
                    }
                    catch(Exception e3){
                        // if this doesn't work either, just ignore it
                    }
                }

                // try the current decryption first
                try {
                    password = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.decrypt(
                            "CIPHER_KEY_PLACEHOLDER", encryptedPassword);
                }
                catch (Exception e) {
                    // fall back to the legacy decryption; such data needs migration
                    try{
                        password = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.decryptLegacy(
                                "CIPHER_KEY_PLACEHOLDER", encryptedPassword);
                        migrationNeeded = true;
                    }
                    catch(Exception e4){
                        // if this doesn't work either, just ignore it
                    }
                }

                // The flag is not reset per row, so once it is set the message is logged for that
                // row and for every later row of this read.
                if(migrationNeeded)
                    Log.i(logTag, "DB Migration Needed");

                // When decoding, a row whose name failed both schemes or decrypted to an empty
                // string is dropped. A password that fails both schemes does not drop the row; the
                // row simply carries an empty password.
                if (needEncode) {
                    // only keep accounts whose name could be decrypted
                    if (!"".equals(accountName))
                        accounts.add(new PONAccount(accountKey, accountName, emailAddress,
                                userName, password, type, token, secret));
                } else {
                    // just return the credentials, encrypted
                    accounts.add(new PONAccount(accountKey, encryptedAccountName, emailAddress,
                            userName, encryptedPassword, type, token, secret));
                }
                dbCursor.moveToNext();
            }
            dbCursor.close();
        }

        return accounts;
    }

    /**
     * Subclass hook: needAdd true adds the values as a new row; false updates the rows matched by
     * where and whereValues.
     */
    protected abstract void writeAccountRows(Context context, ContentValues updateValues, String where,
            String[] whereValues, boolean needAdd);

    /**
     * Subclass hook that runs the query and converts the rows into accounts; the task allows the
     * read to be cancelled.
     */
    protected abstract List<PONAccount> queryAccountRows(Context context, AsyncTask task,
            String where, String[] whereValues);

    /**
     * A null or empty key leaves both the selection and its arguments null when passed to
     * queryAccountRows. Any other key is compared as text against _id.
     */
    public List<PONAccount> queryAccounts(Context context, AsyncTask task, String key) {
        String where = null;
        String[] whereValues = null;
        if (key != null && !key.isEmpty()) {
            where = "_id = ? ";
            String[] keys = { key };
            whereValues = keys;
        }
        return queryAccountRows(context, task, where, whereValues);
    }

    /**
     * Looks up rows by comparing freshly encrypted host and user values with the stored
     * ciphertext. This only matches if encryption gives the same output for the same input. If
     * either encryption throws, an empty list is returned without querying.
     */
    public List<PONAccount> findAccounts(Context context,
            AsyncTask task, PONAccount account) {
        String ename = null;
        try {
            ename = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.encrypt(
                    "CIPHER_KEY_PLACEHOLDER", account.host);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String epwd = null;
        try {
            epwd = com.sollavik.mobile.library.v4.util.crypto.CipherUtil.encrypt(
                    "CIPHER_KEY_PLACEHOLDER", account.user);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<PONAccount> accounts = new ArrayList<>();
        if (epwd == null || ename == null)
            return accounts;

        String where = "";
        String[] whereValues = null;

        // In SQL, "column = ?" never matches a NULL value, so token and secret are compared only
        // when non-null. Example: token "t" with a null secret gives six conditions, including
        // str_ext_1 = t, and rows match whatever their str_ext_2 holds.
        if (account.token != null && account.secret != null) {
            where = "name = ? AND login_name = ? AND email = ? AND password = ? AND type = ? AND str_ext_1 = ? AND str_ext_2 = ? ";
            whereValues = new String [] { ename, account.name, account.uuid, epwd, account.url,
                    account.token, account.secret };
        } else if (account.token != null) {
            where = "name = ? AND login_name = ? AND email = ? AND password = ? AND type = ? AND str_ext_1 = ? ";
            whereValues = new String [] { ename, account.name, account.uuid, epwd, account.url, account.token };
        } else if (account.secret != null) {
            where = "name = ? AND login_name = ? AND email = ? AND password = ? AND type = ? AND str_ext_2 = ? ";
            whereValues = new String [] { ename, account.name, account.uuid, epwd, account.url, account.secret };
        } else {
            where = "name = ? AND login_name = ? AND email = ? AND password = ? AND type = ? ";
            whereValues = new String [] { ename, account.name, account.uuid, epwd, account.url };
        }

        return queryAccountRows(context, task, where, whereValues);
    }
}
