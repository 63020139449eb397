/*
 * Chooses, for each data kind, between a storage.provider implementation and a database3
 * implementation. The choice rests on the static migrated flag and on whether the app status
 * content provider reports a done, succeeded migration, which is queried afresh on each call.
 * Without checkMigration every getter returns an object (except getPrinterRecordStore for an
 * unknown name); with checkMigration it returns null unless the migration succeeded. Each call
 * constructs a new instance, so nothing is shared between callers.
 */
package com.sollavik.mobile.library.v4.database2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.data.dao.CacheDao;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.data.dao.OAuth2InfoApi;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.data.dao.SettingsApi;
import com.sollavik.mobile.library.v4.storage.provider.AccountServiceLinkDao;
import com.sollavik.mobile.library.v4.storage.provider.AccountStore;
import com.sollavik.mobile.library.v4.storage.provider.OAuth2InfoDao;
import com.sollavik.mobile.library.v4.storage.provider.ParentPrinterDao;
import com.sollavik.mobile.library.v4.storage.provider.PrintJobDao;
import com.sollavik.mobile.library.v4.storage.provider.PrintJobPrinterDao;
import com.sollavik.mobile.library.v4.storage.provider.PrintServiceDao;
import com.sollavik.mobile.library.v4.storage.provider.PrintServiceQueryDao;
import com.sollavik.mobile.library.v4.storage.provider.SavedPrinterStore;
import com.sollavik.mobile.library.v4.storage.provider.SelectedPrinterDao;
import com.sollavik.mobile.library.v4.storage.provider.SettingsDao;
import com.sollavik.mobile.library.v4.database3.AccountServiceLinkStore;
import com.sollavik.mobile.library.v4.database3.AccountsTable;
import com.sollavik.mobile.library.v4.database3.AppConfigPrefs;
import com.sollavik.mobile.library.v4.database3.OAuth2InfoTable;
import com.sollavik.mobile.library.v4.database3.ParentPrintersTable;
import com.sollavik.mobile.library.v4.database3.PrintJobPrintersTable;
import com.sollavik.mobile.library.v4.database3.PrintJobsTable;
import com.sollavik.mobile.library.v4.database3.PrintServicesQueryTable;
import com.sollavik.mobile.library.v4.database3.PrintServicesTable;
import com.sollavik.mobile.library.v4.database3.SavedPrintersTable;
import com.sollavik.mobile.library.v4.database3.SelectedPrinterTable;

public class DaoFactory {
	
	/**
	 * Defaults to false; it is protected and static, so same-package or subclass code can set it.
	 * isReady requires it, and in checkMigration mode true picks the database3 type.
	 */
	protected static boolean migrated;
	
	public static boolean isReady(Context context) {
		// The non-short-circuit & runs hasSucceededMigration even when migrated is false, so every
		// call queries the provider.
		return migrated & hasSucceededMigration(context);
	}
	
	// Scans the app status rows for an entry flagged done with status "succeeded".
	private static boolean hasSucceededMigration(Context context) {
		// Stays false when context, resolver or cursor is null, so an unavailable provider reads
		// as not migrated.
		boolean hasSucceeded = false;
		if ( context != null ) {
			Uri appStatusUri = ProviderUris.getAppStatusUri();
			ContentResolver resolver = context.getContentResolver();
			if ( resolver != null ) {
				Cursor cursor = resolver.query(appStatusUri, null, null, null, null);
				if ( cursor != null ) {
					cursor.moveToFirst();
					hasSucceeded = false;
					// On an empty cursor moveToFirst leaves it after the last row, so the loop is
					// skipped and false is returned; one matching row is enough and later rows
					// cannot clear it.
					while ( !cursor.isAfterLast() ) {
						// Reads by position, so column 0 must be the done flag and column 1 the
						// status, since the null projection returns the provider's columns in its
						// own order.
						int isDone = cursor.getInt(0);
						String status = cursor.getString(1);
						// Example: rows (0, "succeeded") and (1, "failed") give false; adding (1,
						// "succeeded") gives true. The literal goes first so a null status is not
						// dereferenced.
						if ( isDone == 1 && "succeeded".equals(status) ) {
							hasSucceeded = true;
						}
						cursor.moveToNext();
					}
					cursor.close();
				}
			}
		}
		return hasSucceeded;
	}
	
	/**
	 * Matches storeName exactly and case-sensitively; any other name, including null, returns null
	 * in both modes.
	 */
	public static PrinterRecordStore2 getPrinterRecordStore(Context context, String storeName, boolean checkMigration) {
		PrinterRecordStore2 returnDao = null;
		if ( "savedPrinters".equals(storeName) ) {
			// Without checkMigration: SavedPrinterStore when isReady, else SavedPrintersTable;
			// with migrated false the result is SavedPrintersTable whatever the provider says.
			if ( !checkMigration ) {
				if ( isReady(context) ) {
					returnDao = new SavedPrinterStore();
				} else {
					returnDao = new SavedPrintersTable();
				}
			} else {
				// With checkMigration, no success row gives null; otherwise migrated true gives
				// SavedPrintersTable and false gives SavedPrinterStore, the reverse of the pairing
				// above. Example: success row present and migrated true yields SavedPrintersTable
				// here but SavedPrinterStore when checkMigration is false.
				if ( hasSucceededMigration(context) ) {
					if ( migrated ) {
						returnDao = new SavedPrintersTable();
					} else {
						returnDao = new SavedPrinterStore();
					}
				}
			}
		} else if ( "PrintJobPrinters".equals(storeName) ) {
			if ( !checkMigration ) {
				if ( isReady(context) ) {
					returnDao = new PrintJobPrinterDao();
				} else {
					returnDao = new PrintJobPrintersTable();
				}
			} else {
				if ( hasSucceededMigration(context) ) {
					if ( migrated ) {
						returnDao = new PrintJobPrintersTable();
					} else {
						returnDao = new PrintJobPrinterDao();
					}
				}
			}
		} else if ( "defaultPrinters".equals(storeName) ) {
			if ( !checkMigration ) {
				if ( isReady(context) ) {
					returnDao = new SelectedPrinterDao();
				} else {
					returnDao = new SelectedPrinterTable();
				}
			} else {
				if ( hasSucceededMigration(context) ) {
					if ( migrated ) {
						returnDao = new SelectedPrinterTable();
					} else {
						returnDao = new SelectedPrinterDao();
					}
				}
			}
		} else if ( "parentPrinters".equals(storeName) ) {
			if ( !checkMigration ) {
				if ( isReady(context) ) {
					returnDao = new ParentPrinterDao();
				} else {
					returnDao = new ParentPrintersTable();
				}
			} else {
				if ( hasSucceededMigration(context) ) {
					if ( migrated ) {
						returnDao = new ParentPrintersTable();
					} else {			
						returnDao = new ParentPrinterDao();
					}
				}
			}
		}
		return returnDao;
	}
	
	/**
	 * Same two-mode rule as getPrinterRecordStore, choosing PrintJobDao or PrintJobsTable, with
	 * null under checkMigration when no success row exists.
	 */
	public static JobInfoStore getJobInfoStore(Context context, boolean checkMigration) {
		JobInfoStore returnDao = null;
		if ( !checkMigration ) {
			if ( isReady(context) ) {
				returnDao = new PrintJobDao();
			} else {
				returnDao = new PrintJobsTable();
			}
		} else {
			if ( hasSucceededMigration(context) ) {
				if ( migrated ) {
					returnDao = new PrintJobsTable();
				} else {
					returnDao = new PrintJobDao();
				}
			}
		}
		return returnDao;
	}
	
	/**
	 * Same rule between AccountStore and AccountsTable; callers passing true must handle null.
	 */
	public static AccountDao getAccountDao(Context context, boolean checkMigration) {
		AccountDao returnDao = null;
		if ( !checkMigration ) {
			if ( isReady(context) ) {
				returnDao = new AccountStore();
			} else {
				returnDao = new AccountsTable();
			}
		} else {
			if ( hasSucceededMigration(context) ) {
				if ( migrated ) {
					returnDao = new AccountsTable();
				} else {			
					returnDao = new AccountStore();
				}
			}
		}
		return returnDao;
	}
	
	/**
	 * Same rule between PrintServiceDao and PrintServicesTable.
	 */
	public static PrintServiceApi getPrintServiceApi(Context context, boolean checkMigration) {
		PrintServiceApi returnApi = null;
		if ( !checkMigration ) {
			if ( isReady(context) ) {
				returnApi = new PrintServiceDao();
			} else {
				returnApi = new PrintServicesTable();
			}
		} else {
			if ( hasSucceededMigration(context) ) {
				if ( migrated ) {
					returnApi = new PrintServicesTable();
				} else {			
					returnApi = new PrintServiceDao();
				}
			}
		}
		return returnApi;
	}
	
	/**
	 * Same rule; AccountServiceLinkDao comes from storage.provider and AccountServiceLinkStore
	 * from database3.
	 */
	public static AccountIdStore getAccountIdStore(Context context, boolean checkMigration) {
		AccountIdStore returnApi = null;
		if ( !checkMigration ) {
			if ( isReady(context) ) {
				returnApi = new AccountServiceLinkDao();
			} else {
				returnApi = new AccountServiceLinkStore();
			}
		} else {
			if ( hasSucceededMigration(context) ) {
				if ( migrated ) {
					returnApi = new AccountServiceLinkStore();
				} else {			
					returnApi = new AccountServiceLinkDao();
				}
			}
		}
		return returnApi;
	}
	
	/**
	 * Same rule between PrintServiceQueryDao and PrintServicesQueryTable.
	 */
	public static CacheDao getCacheDao(Context context, boolean checkMigration) {
		CacheDao returnDao = null;
		if ( !checkMigration ) {
			if ( isReady(context) ) {
				returnDao = new PrintServiceQueryDao();
			} else {
				returnDao = new PrintServicesQueryTable();
			}
		} else {
			if ( hasSucceededMigration(context) ) {
				if ( migrated ) {
					returnDao = new PrintServicesQueryTable();
				} else {			
					returnDao = new PrintServiceQueryDao();
				}
			}
		}
		return returnDao;
	}
	
	public static OAuth2InfoApi getOAuth2InfoApi(Context context, boolean checkMigration) {
		OAuth2InfoApi returnApi = null;
		if ( !checkMigration ) {
			if ( isReady(context) ) {
				returnApi = new OAuth2InfoDao();
			} else {
				returnApi = new OAuth2InfoTable();
			}
		} else {
			if ( hasSucceededMigration(context) ) {
				if ( migrated ) {
					returnApi = new OAuth2InfoTable();
				} else {			
					returnApi = new OAuth2InfoDao();
				}
			}
		}
		return returnApi;
	}
	
	/**
	 * Same rule between SettingsDao and AppConfigPrefs.
	 */
	public static SettingsApi getSettingsApi(Context context, boolean checkMigration) {
		SettingsApi returnApi = null;
		if ( !checkMigration ) {
			if ( isReady(context) ) {
				returnApi = new SettingsDao();
			} else {
				returnApi = new AppConfigPrefs();
			}
		} else {
			if ( hasSucceededMigration(context) ) {
				if ( migrated ) {
					returnApi = new AppConfigPrefs();
				} else {			
					returnApi = new SettingsDao();
				}
			}
		}
		return returnApi;
	}
}
