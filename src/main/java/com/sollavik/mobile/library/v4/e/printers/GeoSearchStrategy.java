/*
 * Builds parameters for a location-based printer search and removes some pull printers from the
 * results. The single instance remembers the last geoLocation and page number between calls, so a
 * next-page request reuses the previous search's location and advances the page. The proximity
 * radius and the distance units come from Constants.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;

import com.sollavik.mobile.library.v4.directory.SearchResult;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeoSearchStrategy extends PrinterSearch {
    private static GeoSearchStrategy instance;

    private String geoLocation;
    private int pageNumber;

    protected GeoSearchStrategy() {
    }

    public static GeoSearchStrategy getInstance() {
        if (instance == null) {
            instance = new GeoSearchStrategy();
        }

        return instance;
    }

    @Override
    public PONAccount search(Context context, Map<String, String> params) {
        PONAccount acc = null;

        if (context != null && params != null) {
            boolean nextPage = Boolean.valueOf(params.get("arg_search_next_page"));

            // On a next-page request, the remembered location overwrites any location already in
            // params, so the follow-up query stays on the first search's area.
            if (nextPage) {
                pageNumber++;
                params.put("pageNum", String.valueOf(pageNumber));
                params.put("geoLocation", geoLocation);
            }

            params.put("searchType", "searchByCriteria");
            params.put("searchSiteClass", "all");
            params.put("searchAccessClass", "all");
            // The radius of 50 is searched in miles, while result distances are requested in km.
            params.put("geoProximity", Constants.getGeoProximity());
            params.put("geoProximityUnits", Constants.getProximityUnits());
            params.put("calcDistanceUnits", Constants.getCalcDistanceUnits());

            params.put("reportDetail", "9");
            params.put("showChildren", "1");
            params.put("maxResults", "10000");
            params.put("pageSize", "25");

            acc = lookupAccount(context, params);

            // Both values are saved after the lookup so the next-page call can restore them.
            // pageNum must hold an integer string here, or parsing throws.
            geoLocation = params.get("geoLocation");
            pageNumber = Integer.valueOf(params.get("pageNum"));
        }

        return acc;
    }

    @Override
    public void filterResults(SearchResult result, Map<String, String> params) {
        List<PONPrinterRecord> records = result.records;

        if (null != records && !records.isEmpty()) {
            // Matches are collected first and removed after the loop, because removing inside a
            // for-each loop would throw ConcurrentModificationException.
            List<PONPrinterRecord> obsolete = new ArrayList<>();

            for (PONPrinterRecord record : records) {
                // Only pull printers that are not parents are dropped. Parent pull printers and
                // all other printers stay in the list.
                if (record.isPullPrinter()) {
                    if (!record.isParent()) {
                        obsolete.add(record);
                    }
                }
            }

            records.removeAll(obsolete);
        }
    }

    @Override
    public boolean isGeoSearch() {
        return true;
    }
}
