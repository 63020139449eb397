/*
 * Stores PONAccount rows in the accounts table and keeps account_service_link in step when
 * accounts are deleted. Each method opens a DatabaseOps helper from ServiceFactory, takes a
 * readable or writable database and runs its statement. It then closes the database if one was
 * obtained and always releases the helper. Reads go through the inherited readAccounts and may
 * write the accounts back when a migration is flagged.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.database.BaseAccountDao;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class AccountsTable extends BaseAccountDao implements AccountDao {

        @Override
        protected List<PONAccount> queryAccountRows(Context context, AsyncTask task, String where, String[] whereArgs) {
            List<PONAccount> result = new ArrayList<>();
            DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
            Object dbHelper = databaseHelper.open(context);
            Object database = databaseHelper.readable(dbHelper);
            if (database != null) {
                result = readAccounts(databaseHelper.query(database,"accounts", null, where, whereArgs, null, null, null), task,true);
                // When the inherited migrationNeeded flag is set after the read, the rows are
                // passed to saveAccounts, and the list it returns replaces the one just read. This
                // happens before the read database is closed.
                if (migrationNeeded) {
                    Log.i("UserAccountHelper", "Migrating Database");
                    result = saveAccounts(context, (ArrayList)result);
                }
                databaseHelper.close(database);
            }
            databaseHelper.release(dbHelper);
            return result;
        }

        @Override
        protected void writeAccountRows(Context context, ContentValues values,String where,String[] whereArgs,boolean insertOrUpdate) {
            if (context == null) {
                return;
            }
            DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
            Object dbHelper = databaseHelper.open(context);
            Object database = databaseHelper.writable(dbHelper);
            if (database != null) {
                // True inserts and ignores where and whereArgs; false updates the rows they match.
                if (insertOrUpdate) {
                    databaseHelper.insert(database,"accounts", null, values);
                }
                else {
                    databaseHelper.update(database,"accounts",values,where,whereArgs);
                }
                databaseHelper.close(database);
            }
            databaseHelper.release(dbHelper);
        }

        @Override
        public int deleteAccounts(Context context, String[] accountIds) {
            int result = 0;
            DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
            Object dbHelper = databaseHelper.open(context);
            Object database = databaseHelper.writable(dbHelper);
            if (database != null) {
                // A null array clears both tables, and the method returns 0 because result is only
                // assigned in the other branch.
                if (accountIds == null) {
                    // NUCLEAR OPTION! Delete EVERY ACCOUNT!
                    databaseHelper.delete(database,"accounts", null, null);
                    databaseHelper.delete(database,"account_service_link", null, null);
                }
                else {
                    StringBuilder whereBuilder = new StringBuilder();
                    whereBuilder.append("_id");
                    whereBuilder.append(" IN ( ? ");

                    // The loop adds one placeholder for each ID after the first. Example: three
                    // IDs give "_id IN ( ? , ? , ? ) ", so the placeholder count matches
                    // accountIds, which is passed as the arguments.
                    for (int idx = 0; idx < (accountIds.length - 1); idx++) {
                        whereBuilder.append(", ? ");
                    }

                    whereBuilder.append(") ");
                    // The returned count covers only the accounts rows; the link rows removed next
                    // are not counted.
                    result = databaseHelper.delete(database,"accounts", whereBuilder.toString(), accountIds);

                    //Now clean up account/service links
                    whereBuilder = new StringBuilder();
                    whereBuilder.append("account_ext_id");
                    whereBuilder.append(" IN ( ? ");

                    for (int idx = 0; idx < (accountIds.length - 1); idx++) {
                        whereBuilder.append(", ? ");
                    }

                    whereBuilder.append(") ");
                    // Links are matched on account_ext_id with the same ID strings, so the links
                    // of the deleted accounts go too.
                    databaseHelper.delete(database,"account_service_link", whereBuilder.toString(), accountIds);
                }

                databaseHelper.close(database);
            }
            databaseHelper.release(dbHelper);
            return result;
        }
}
