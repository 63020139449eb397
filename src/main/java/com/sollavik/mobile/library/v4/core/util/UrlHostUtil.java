/*
 * Compares URL strings for a shared base address or host, and pulls the host name out of http and
 * https URLs. sameBaseUrl normalizes both strings before comparing, while sameHost falls back on
 * extractHost when the strings differ.
 */
package com.sollavik.mobile.library.v4.core.util;

import java.util.Locale;

public class UrlHostUtil {
    /**
     * Offsets where the host begins after each scheme prefix: 8 for https, 7 for http.
     */
    private static final int httpsPrefixLength = "https://".length();
    private static final int httpPrefixLength = "http://".length();

    public static boolean sameBaseUrl(String one, String two) {
        boolean result = false;

        // A null on either side always gives false.
        if (one != null && two != null) {
            // A fixed locale keeps the lowercasing independent of the device's default locale.
            String oneLC = one.toLowerCase(Locale.CANADA);
            String twoLC = two.toLowerCase(Locale.CANADA);

            // Normalize the strings by collapsing repeated slashes
            while (oneLC.contains("//")) {
                oneLC = oneLC.replace("//", "/");
            }

            while (twoLC.contains("//")) {
                twoLC = twoLC.replace("//", "/");
            }

            if (oneLC.endsWith("docapi")) {
                oneLC = oneLC.substring(0, oneLC.lastIndexOf("docapi"));
            }

            if (twoLC.endsWith("docapi")) {
                twoLC = twoLC.substring(0, twoLC.lastIndexOf("docapi"));
            }

            if (oneLC.endsWith("dirsearch")) {
                oneLC = oneLC.substring(0, oneLC.lastIndexOf("dirsearch"));
            }

            if (twoLC.endsWith("dirsearch")) {
                twoLC = twoLC.substring(0, twoLC.lastIndexOf("dirsearch"));
            }

            if (oneLC.endsWith("v2/")) {
                oneLC = oneLC.substring(0, oneLC.lastIndexOf("v2/"));
            }

            if (twoLC.endsWith("v2/")) {
                twoLC = twoLC.substring(0, twoLC.lastIndexOf("v2/"));
            }

            if (oneLC.endsWith("/")) {
                oneLC = oneLC.substring(0, oneLC.lastIndexOf("/"));
            }

            if (twoLC.endsWith("/")) {
                twoLC = twoLC.substring(0, twoLC.lastIndexOf("/"));
            }


            result = oneLC.equals(twoLC);
        }

        return result;
    }

    public static boolean sameHost(String one, String two) {
        boolean result = false;

        if (one != null && two != null) {
            String oneLC = one.toLowerCase(Locale.CANADA);
            String twoLC = two.toLowerCase(Locale.CANADA);

            result = oneLC.equals(twoLC);

            if (!result) {
                String shortest;
                String longest;

                if (oneLC.length() < twoLC.length()) {
                    shortest = oneLC;
                    longest = twoLC;
                } else {
                    shortest = twoLC;
                    longest = oneLC;
                }

                // Neither string contains the other, so both must parse to the same host; a null
                // host here means no match.
                if (!longest.contains(shortest)) {
                    String host1 = UrlHostUtil.extractHost(oneLC);
                    String host2 = UrlHostUtil.extractHost(twoLC);

                    result = host1 != null && host2 != null && host1.equals(host2);
                } else {
                    String host1 = UrlHostUtil.extractHost(oneLC);
                    String host2 = UrlHostUtil.extractHost(twoLC);

                    result = host1 == null || host2 == null || host1.equals(host2);
                }
            }
        }

        return result;
    }

    public static String extractHost(String urlDestination) {
        if (urlDestination.startsWith("https://")) {
            int colon = urlDestination.indexOf(':', httpsPrefixLength);
            int slash = urlDestination.indexOf('/', httpsPrefixLength);

            if (colon > 0 && (slash < 0 || colon < slash)) {
                return urlDestination.substring(httpsPrefixLength, colon);
            } else {
                if (slash > 0) {
                    return urlDestination.substring(httpsPrefixLength, slash);
                }
                return urlDestination.substring(httpsPrefixLength);
            }
        } else if (urlDestination.startsWith("http://")) {
            int colon = urlDestination.indexOf(':', httpPrefixLength);
            int slash = urlDestination.indexOf('/', httpPrefixLength);

            if (colon > 0 && (slash < 0 || colon < slash)) {
                return urlDestination.substring(httpPrefixLength, colon);
            } else {
                if (slash > 0) {
                    return urlDestination.substring(httpPrefixLength, slash);
                }
                return urlDestination.substring(httpPrefixLength);
            }
        }

        return null;
    }
}
