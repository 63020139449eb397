/*
 * String arrays of mode names for choice lists: all three sides modes, the same three rotated so
 * DuplexLong comes first, a simplex-only subset and a duplex-only subset, plus two print filter
 * names.
 */
package com.sollavik.mobile.library.v4.paper;

public class DuplexOptions {
    public static final String allSides[] = { "Simplex","DuplexLong","DuplexShort"};
    public static final String allSidesRotated[] = {"DuplexLong","DuplexShort","Simplex"};
    public static final String simplexOnly[] = {"Simplex"};
    public static final String duplexOnly[] = {"DuplexLong","DuplexShort"};

    public static final String printFilters[] = { "Active","All"};




}
