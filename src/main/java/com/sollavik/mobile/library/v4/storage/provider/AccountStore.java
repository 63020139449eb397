/*
 * Reads, writes and deletes account rows through the content resolver, using the provider URIs
 * that ProviderUris returns for the accounts and account_service_link tables. BaseAccountDao
 * supplies the cursor parsing and saving; this class fills in its row-level query and write
 * methods. When a table URI is null, each method here does nothing and returns an empty list,
 * writes nothing, or returns 0.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.sollavik.mobile.library.v4.database.BaseAccountDao;
import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.ArrayList;
import java.util.List;

public class AccountStore extends BaseAccountDao implements AccountDao {

	private static final String TAG = AccountStore.class.getSimpleName();
	
	@Override
	protected List<PONAccount> queryAccountRows(Context context, AsyncTask task, String selection, String[] selectionArgs) {
		List<PONAccount> accounts = new ArrayList<PONAccount>();
		
		Uri tableUri = ProviderUris.getTableUri(context, "accounts");
		if(tableUri != null) {
			Cursor accountCursor = null;
			try {
				accountCursor = context.getContentResolver().query(tableUri, null, selection, selectionArgs, null);
		
				accounts = readAccounts(accountCursor, task, true);
				// migrationNeeded is inherited and checked only after readAccounts has run; when
				// it is set, the rows just read are written back through saveAccounts, and the
				// list it returns replaces them.
				if(migrationNeeded) {
					//Migration required. Update accounts.
					Log.i(TAG,"Migrating Database");
					accounts = saveAccounts(context, (ArrayList<PONAccount>)accounts);
				}
				
			} catch (Exception e) {
				// Any failure, including one during the migration save, is only printed; the
				// method returns the list last assigned, which stays empty if the query itself
				// failed.
				e.printStackTrace();
			} finally {
				if ( accountCursor != null ) {
					accountCursor.close();
				}
			}
		}
		return accounts;
	}

	@Override
	protected void writeAccountRows(Context context, ContentValues vals, String selection, String[] selectionArgs, boolean isNew) {
		Uri tableUri = ProviderUris.getTableUri(context, "accounts");
		try {
			if(tableUri != null) {
				
				// isNew selects insert; otherwise rows matching selection are updated, and neither
				// the new URI nor the update count is passed back.
				if(isNew) {
					context.getContentResolver().insert(tableUri, vals);
				} else {
					context.getContentResolver().update(tableUri, vals, selection, selectionArgs);
				}
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int deleteAccounts(Context context, String[] accountIDs) {
		
		
		int rowsSucess = 0;
		Uri accountTableUri = ProviderUris.getTableUri(context, "accounts");
		Uri uAcctSvcJoinUri = ProviderUris.getTableUri(context, "account_service_link");
		
		if(accountTableUri != null && uAcctSvcJoinUri != null) {
			try {
				//Delete Account
				if (accountIDs != null) {
					StringBuilder selectionString = new StringBuilder();
					selectionString.append("_id");
					selectionString.append (" IN ( ? ");
				
					// One placeholder per id: for three ids the clause becomes "_id IN ( ? , ? , ?
					// ) ", so the ids bind as arguments instead of being spliced into the SQL.
					for(int i=0; i<accountIDs.length-1; i++) {
						selectionString.append(", ? ");
					}
					selectionString.append(") ");
					rowsSucess = context.getContentResolver().delete(accountTableUri, selectionString.toString(), accountIDs);
				
					//Delete Account-Service Links
					selectionString = new StringBuilder();
					selectionString.append("account_ext_id");
					selectionString.append (" IN ( ? ");
				
					// The same ids are matched against account_ext_id so the deleted accounts'
					// link rows go too; this second count is not returned.
					for(int i=0; i<accountIDs.length-1; i++) {
						selectionString.append(", ? ");
					}
					selectionString.append(") ");
					context.getContentResolver().delete(uAcctSvcJoinUri, selectionString.toString(), accountIDs);
					
				} else {
					context.getContentResolver().delete(accountTableUri, null, null);
					context.getContentResolver().delete(uAcctSvcJoinUri, null, null);
				}
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		// number of deleted account rows; 0 when all accounts were deleted
		return rowsSucess;
	}

}
