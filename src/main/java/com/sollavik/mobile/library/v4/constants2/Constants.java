/*
 * Holds fixed settings used across the library as static getters and fields: timeouts and retry
 * counts, file-name prefixes and extensions, paging and distance settings for directory searches,
 * cache-quota byte sizes, and a check that matches a URI path against a blocked list. Most getters
 * return literals, so callers can read them in any order and repeated calls give the same value.
 */
package com.sollavik.mobile.library.v4.constants2;

import android.net.Uri;

import java.util.Locale;

public class Constants {

    public static int preferredLevel = 1;

    /**
     * Each size is built as megabytes * 1024 * 1024. For example, 50 * 1024 * 1024 = 52,428,800.
     * The largest product is 524,288,000, so every entry fits in an int.
     */
    public final static int[] cacheQuotas = {
            50 * 1024 * 1024,    // 50 MB
            100 * 1024 * 1024,   // 100 MB
            250 * 1024 * 1024,   // 250 MB
            500 * 1024 * 1024,   // 500 MB
            0
    };

    private final static String[] blockedHosts = {
            "ACCELLION",
            "KITEWORKS",
    };

    private static boolean enabled = true;

    public static long getTimeoutSeconds() {
        // Five minutes in seconds: 60 * 5 = 300.
        return (60 * 5);
    }

    public static int getRetryCount() {
        return 12;
    }

    public static long getDelayMillis() {
        return 5000;
    }

    public static String getPreviewPrefix() {
        return "sollavik_3_preview_";
    }

    public static String getWebPrefix() {
        return "web-";
    }

    public static String getDocPrefix() {
        return "doc-";
    }

    public static String getPhotoPrefix() {
        return "photo-";
    }

    public static String getPdfExtension() {
        return ".pdf";
    }

    public static String getJpgExtension() {
        return ".jpg";
    }

    public static int getPageSizeLimit() {
        return 10;
    }

    public static String getDirSearchUrl() {
        return "https://www.directory.example/DirSearch";
    }


    public static String getGeoProximity() {
        return "50";
    }

    public static int getMaxDistance() {
        return 81;
    }

    public static String getProximityUnits() {
        return "miles";
    }

    public static String getCalcDistanceUnits() {
        return "km";
    }

    public static String getDistanceFormat() {
        // Two decimal places with a minimum width of two, followed by a unit. Formatting 3.14159
        // with "km" gives "3.14 km".
        return "%2.2f %s";
    }

    /**
     * Returns true when the URI's path, upper-cased, contains any blocked entry. A null URI or a
     * null path yields false. The match is a substring test, so an entry counts wherever it
     * appears in the path.
     */
    public static boolean isRestrictedUri(Uri uri) {
        boolean isBlocked = false;

        if (uri != null) {
            String host = uri.getPath();

            if (host != null) {
                for (String block : blockedHosts) {
                    // Upper-casing makes the match ignore case, because the blocked entries are
                    // all upper case.
                    String upperCase = host.toUpperCase(Locale.CANADA);

                    if (upperCase.contains(block)) {
                        isBlocked = true;

                        break;
                    }
                }
            }
        }

        return isBlocked;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
