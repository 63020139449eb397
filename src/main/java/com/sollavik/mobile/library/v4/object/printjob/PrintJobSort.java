/*
 * Pairs a sort key, None being one choice, with an array of ids, both stored as passed.
 */
package com.sollavik.mobile.library.v4.object.printjob;

public class PrintJobSort {
    public static enum SortKey {PrintTime, ReferenceId, PrinterId, None};

    public final SortKey sortKey;
    public final String[] ids;

    public PrintJobSort(SortKey sortKey, String[] ids) {
        this.sortKey = sortKey;
        this.ids = ids;
    }

}
