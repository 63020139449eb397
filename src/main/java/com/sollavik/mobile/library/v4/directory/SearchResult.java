package com.sollavik.mobile.library.v4.directory;

import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of one directory search: the HTTP status, the printer records (null when the search
 * failed) and the total count the directory reports for the whole query.
 */
public class SearchResult {
    public List<PONPrinterRecord> records;
    public int statusCode;
    public String totalCount;

    /**
     * Drops, in place, every record whose printer is not in the public access class.
     */
    public void removeNonPublicRecords() {
        if (records == null) {
            return;
        }
        List<PONPrinterRecord> hidden = new ArrayList<>();
        for (PONPrinterRecord record : records) {
            if (record == null || record.printer == null
                    || !"public".equalsIgnoreCase(record.printer.getAttribute("key_access_class"))) {
                hidden.add(record);
            }
        }
        records.removeAll(hidden);
    }
}
