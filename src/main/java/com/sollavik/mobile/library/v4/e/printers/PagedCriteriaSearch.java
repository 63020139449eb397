/*
 * Runs a paged criteria search for printers, keeping the last search text and page number in the
 * single shared instance between calls. A call that asks for the next page increments the stored
 * page and reuses the stored text. Every call then sets the remaining search parameters, runs
 * lookupAccount, and reads the text and page back from the map for the next call.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.Map;

public class PagedCriteriaSearch extends PrinterSearch
{
	private static PagedCriteriaSearch instance = null;

	public static PagedCriteriaSearch getInstance()
	{
		if (instance == null)
			instance = new PagedCriteriaSearch();
		return instance;
	}

	private String searchText;
	private int pageNumber = 0;

	@Override
	public PONAccount search(Context context, Map<String, String> params)
	{
		PONAccount results = null;
		if (context != null && params != null)
		{
			String argValue = params.get("arg_search_next_page");
			// Boolean.valueOf is true only for "true" in any letter case, so a missing or other
			// value means a fresh search.
			boolean wantsNextPage = Boolean.valueOf(argValue);

			// Example: after a search that sent pageNum "3" and searchText "lab", a next-page call
			// sends pageNum "4" and searchText "lab", whatever the caller put under those keys.
			if (wantsNextPage)
			{
				// display the next page of results
				pageNumber++;
				params.put("pageNum", String.valueOf(pageNumber));
				params.put("searchText", searchText);
			}

			params.put("reportDetail", "9");
			params.put("searchType", "searchByCriteria");
			params.put("searchSiteClass", "all");
			params.put("searchAccessClass", "all");
			params.put("maxResults", "10000");
			params.put("pageSize", "25");

			results = lookupAccount(context, params);

			// after we have run the search, we refresh control state
			searchText = params.get("searchText");
			// The stored page comes from the map, so the pageNum passed on a fresh search sets
			// where a later next-page call continues.
			pageNumber = Integer.valueOf(params.get("pageNum"));
		}

		return results;
	}

	@Override
	public void filterResults(SearchResult result, Map<String, String> rules)
	{
		// Only the exact string "1" keeps non-public records.
		boolean wantsHidden = ("1".equals(rules.get("showChildren")));
		if (!wantsHidden)
			result.removeNonPublicRecords();
	}

	@Override
	public boolean isGeoSearch()
	{
		return false;
	}

	public String getSearchText()
	{
		return searchText;
	}
}
