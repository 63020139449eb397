/*
 * Builds content URIs by joining the content scheme, the authority field and a fixed path. Two
 * getters cover app status and app config, and getTableUri maps a table name to its path.
 */
package com.sollavik.mobile.library.v4.provider;

import android.content.Context;
import android.net.Uri;

public class ProviderUris {

	/**
	 * Read afresh on every call, so each URI reflects the value this field holds when the URI is
	 * built.
	 */
	private static String authority = "";
	
	public static Uri getAppStatusUri() {
		return Uri.parse("content://" + authority + "/appStatus");
	}	

	public static Uri getAppConfigUri() {
		return Uri.parse("content://" + authority + "/appConfig");
	}
	
	/**
	 * Table names must match exactly and are case-sensitive. The two _not_unique names reuse the
	 * paths of saved_printers and printjob_printers. A null context or a null table name returns
	 * null.
	 */
	public static Uri getTableUri(Context context, String tableName) {
		if (context != null && tableName != null) {
			if ("printjob_printers".equals(tableName)) {
				return Uri.parse("content://" + authority + "/PrintJobPrinters");
			} else if ("saved_printers".equals(tableName)) {
				return Uri.parse("content://" + authority + "/savedPrinters");
			} else if ("print_jobs".equals(tableName)) {
				return Uri.parse("content://" + authority + "/printJobs");
			} else if ("accounts".equals(tableName)) {
				return Uri.parse("content://" + authority + "/accounts");
			} else if ("print_services".equals(tableName)) {
				return Uri.parse("content://" + authority + "/services");
			} else if ("print_services_query".equals(tableName)) {
				return Uri.parse("content://" + authority + "/serviceQuery");
			} else if ("account_service_link".equals(tableName)) {
				return Uri.parse("content://" + authority + "/asLinks");
			} else if ("selected_printer".equals(tableName)) {
				return Uri.parse("content://" + authority + "/defaultPrinters");
			} else if ("document_oauth_info".equals(tableName)) {
				return Uri.parse("content://" + authority + "/oauthInfo");
			} else if ("saved_printers_not_unique".equals(tableName)) {
				return Uri.parse("content://" + authority + "/savedPrinters");
			} else if ("printjob_printers_not_unique".equals(tableName)) {
				return Uri.parse("content://" + authority + "/PrintJobPrinters");
	        }
		}
		// Reached for a null argument or for any name not listed above.
		return null;
	}
}
