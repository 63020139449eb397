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
     * Drops, in place, the records not listed on their own: the child printers that sit under a
     * parent (a parent number), which the searches show only with showChildren=1.
     */
    public void removeNonPublicRecords() {
        if (records == null) {
            return;
        }
        List<PONPrinterRecord> hidden = new ArrayList<>();
        for (PONPrinterRecord record : records) {
            String parentNum = record == null || record.printer == null ? null : record.printer.getAttribute("key_parent_num");
            if (record == null || record.printer == null || (parentNum != null && !parentNum.isEmpty())) {
                hidden.add(record);
            }
        }
        records.removeAll(hidden);
    }
}
