package com.sollavik.mobile.library.v4.core.util;

import android.net.Uri;

import com.sollavik.mobile.library.v4.constants.LinkParams;

import java.util.HashMap;
import java.util.Map;

public class UrlQueryParser {
    /**
     * Returns null for a null or empty url. Otherwise the map holds only names from
     * LinkParams.names that appear in the query.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> paramValues = null;

        if (url != null && !url.isEmpty()) {
            paramValues = new HashMap<>();
            Uri uri = Uri.parse(url);

            /* Iterate through all the known parameter names. If "getQueryParameter" throws an
             * UnsupportedOperationException, the values collected so far are cleared and the
             * remaining names are still tried. */

            for (String name : LinkParams.names) {
                try {
                    String value = uri.getQueryParameter(name);

                    if (value != null) {
                        paramValues.put(name, value);
                    }
                }
                catch (UnsupportedOperationException e) {
                    // Android's Uri throws this for a non-hierarchical URI, and then every name
                    // throws, so the result is an empty map.
                    paramValues.clear();
                }
            }
        }

        return paramValues;
    }
}
