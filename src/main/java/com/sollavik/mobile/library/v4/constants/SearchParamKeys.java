/*
 * Builds once, when the class is first used, the ordered list of 49 parameter keys a search
 * request may carry, with no duplicates.
 */
package com.sollavik.mobile.library.v4.constants;

import java.util.ArrayList;

/**
 * Class SearchParamKeys
 *
 * Contains all the API parameter keys that can appear in a search request
 *
 */
public class SearchParamKeys {
    /**
     * Declared as a public ArrayList, so callers can add to it and every reader sees the change; a
     * contains check scans the entries one by one.
     */
    public static final ArrayList<String> searchParamNames;
    static {
        searchParamNames = new ArrayList<String>();
        // The first ten keys name the API function, the client software and the site and user
        // credentials; the search criteria start at "searchHidden".
        searchParamNames.add("ponAPIfunc");
        searchParamNames.add("clientAPIver");
        searchParamNames.add("clientSWKey");
        searchParamNames.add("clientSWName");
        searchParamNames.add("clientSWVer");
        searchParamNames.add("siteUID");
        searchParamNames.add("siteAuth");
        searchParamNames.add("userUID");
        searchParamNames.add("userEmail");
        searchParamNames.add("userPassword");
        searchParamNames.add("searchHidden");
        searchParamNames.add("searchType");
        searchParamNames.add("searchText");
        searchParamNames.add("searchCompany");
        searchParamNames.add("searchStreet");
        searchParamNames.add("searchCity");
        searchParamNames.add("geoLocation");
        searchParamNames.add("searchExtUID");
        searchParamNames.add("searchSiteStatus");
        // Distance keys come in value and unit pairs: geoProximity with geoProximityUnits,
        // calcDistanceFrom with calcDistanceUnits.
        searchParamNames.add("geoProximity");
        searchParamNames.add("geoProximityUnits");
        searchParamNames.add("calcDistanceFrom");
        searchParamNames.add("calcDistanceUnits");
        searchParamNames.add("searchSubmitType");
        searchParamNames.add("searchSiteClass");
        searchParamNames.add("searchAccessClass");
        searchParamNames.add("searchCountry");
        searchParamNames.add("searchState");
        searchParamNames.add("searchColor");
        searchParamNames.add("searchNetwork");
        searchParamNames.add("siteBrand");
        searchParamNames.add("searchManufacturer");
        searchParamNames.add("searchOnline");
        searchParamNames.add("searchPrinterNum");
        searchParamNames.add("searchSiteNum");
        searchParamNames.add("searchServiceID");
        searchParamNames.add("searchLocationType");
        searchParamNames.add("searchAddress");
        searchParamNames.add("searchRelease");
        searchParamNames.add("searchSizeNum");
        // From here the keys shape the reply rather than filter it: detail level, auth data,
        // result count and paging, language and child listing.
        searchParamNames.add("reportDetail");
        searchParamNames.add("authData");
        searchParamNames.add("maxResults");
        searchParamNames.add("pageNum");
        searchParamNames.add("pageSize");
        // Both language spellings are accepted, as in the job pass-through list.
        searchParamNames.add("userLang");
        searchParamNames.add("userLanguage");
        searchParamNames.add("showChildren");
        searchParamNames.add("searchParentNum");
    }

}
