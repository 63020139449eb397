/*
 * Builds the request parameters for a directory search by criteria, and keeps the current page
 * number between calls in a single shared instance. Each search call fills in fixed paging and
 * scope values and resolves credentials through the inherited account lookup. It then reads
 * pageNum back so that a later next-page request can step on from it.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.util.Map;

public final class CriteriaSearchStrategy extends PrinterSearch {
    private static CriteriaSearchStrategy instance;

    private int pageNumber;

    public static CriteriaSearchStrategy getInstance() {
        if (null == instance) {
            instance = new CriteriaSearchStrategy();
        }

        return instance;
    }

    @Override
    public PONAccount search(Context context, Map<String, String> params) {
        PONAccount acc = null;

        if (context != null && params != null) {
            // A missing flag, or any value other than "true", parses as false. In that case the
            // page number the caller put in params is used as given.
            boolean nextPage = Boolean.valueOf(params.get("arg_search_next_page"));

            if (nextPage) {
                pageNumber++;
                params.put("pageNum", String.valueOf(pageNumber));
            }

            params.put("reportDetail", "9");
            params.put("searchType", "searchByCriteria");
            params.put("searchSiteClass", "all");
            params.put("maxResults", "10000");
            params.put("pageSize", "25");
            params.put("searchAccessClass", "private");

            acc = lookupAccount(context, params);

            // pageNum must be present as an integer string at this point, or parsing throws.
            pageNumber = Integer.valueOf(params.get("pageNum"));
        }

        return acc;
    }

    @Override
    public void filterResults(SearchResult result, Map<String, String> params) {
        // Private records are kept only when showChildren is exactly "1". Any other value,
        // including null, removes them.
        String showPrivates = params.get("showChildren");

        if (!"1".equals(showPrivates)) {
            result.removeNonPublicRecords();
        }
    }

    @Override
    public boolean isGeoSearch() {
        return false;
    }
}
