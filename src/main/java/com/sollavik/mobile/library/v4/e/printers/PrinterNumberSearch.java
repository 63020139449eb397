/*
 * Looks up a printer by its number through the inherited lookupAccount, adding fixed search
 * parameters to the caller's map and asking for at most one result. Unlike the criteria search, it
 * keeps no state between calls and reports itself as a geo search.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.Map;

public class PrinterNumberSearch extends PrinterSearch
{
	private static PrinterNumberSearch instance = null;

	public static PrinterNumberSearch getInstance()
	{
		if (instance == null)
			instance = new PrinterNumberSearch();
		return instance;
	}
	
	@Override
	public PONAccount search(Context context, Map<String, String> params)
	{
		PONAccount results = null;
		// A null context or map skips the lookup and returns null.
		if (context != null && params != null)
		{
			// These entries overwrite any the caller set under the same keys.
			params.put("reportDetail", "9");
			params.put("searchType", "searchByPrinterNum");
			params.put("searchSiteClass", "all");
			params.put("searchAccessClass", "all");
			params.put("maxResults", "1");

			results = lookupAccount(context, params);
		}

		return results;
	}

	@Override
	public void filterResults(SearchResult result, Map<String, String> rules)
	{
		boolean wantsHidden = "1".equals(rules.get("showChildren"));
		if (!wantsHidden)
		{
			result.removeNonPublicRecords();
		}
	}

	@Override
	public boolean isGeoSearch()
	{
		return true;
	}
}
