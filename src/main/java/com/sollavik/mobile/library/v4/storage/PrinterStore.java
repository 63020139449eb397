/*
 * Reads, updates and copies printer records kept in several named tables, reached through
 * PrinterRecordStore2 instances that DaoFactory returns for a table name and a boolean flag.
 * loadPrinters queries one table by printer id and rebuilds each record with a PONPrinter parsed
 * from directory XML. findPrinter and containsSavedPrinter search those results, or the saved
 * table, for a printer id and a service URL. updateRecords and syncPrinters write to the stores
 * for both flag values, while every read goes to the false store only.
 */
package com.sollavik.mobile.library.v4.storage;

import android.content.Context;

import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.directory.PrinterXmlParser;
import com.sollavik.mobile.library.v4.core.util.UrlHostUtil;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom2.JDOMException;
import org.xml.sax.SAXException;

public class PrinterStore {

    /**
     * Table lists searched by findPrinter: the job list when fetchJobPrinter is true, otherwise
     * the saved and default lists, in that order.
     */
    private static String printJobTableNames[] = new String[]{
        "PrintJobPrinters",
    };
    
    private static String savedAndDefaultTableNames[] = new String[]{
        "savedPrinters",
        "defaultPrinters",
    };
    /**
     * Union of the job list and the saved and default lists, used by updateRecords so a change
     * reaches each of those tables whichever one holds the record.
     */
    private static String allTableNames[] = new String[]{
        "PrintJobPrinters",
        "savedPrinters",
        "defaultPrinters",
    };
    
    private static String parentTableNames[] = new String[]{
        "parentPrinters",
    };

    /**
     * Applies the same change to each table's store for both values of getPrinterRecordStore's last argument,
     * skipping any store that is null. Only the first pass is counted, so the result is true when
     * at least one row changed in those stores.
     */
    public static boolean updateRecords(Context context, PONPrinterRecord oldPrinterRecord, PONPrinterRecord newPrinterRecord) {
        int numberUpdated = 0;

        for (String tableName : allTableNames) {
            PrinterRecordStore2 store = DaoFactory.getPrinterRecordStore(context, tableName, false);
            if (store != null) {
                int count1 = store.updatePrinterRecord(context, oldPrinterRecord, newPrinterRecord);

                numberUpdated += count1;
            }
        }
        
        // This pass repeats the change for the true stores. Its counts are ignored, so a row
        // changed only here still leaves the result false.
        for (String tableName : allTableNames) {
            PrinterRecordStore2 store = DaoFactory.getPrinterRecordStore(context, tableName, true);
            if (store != null) {
                store.updatePrinterRecord(context, oldPrinterRecord, newPrinterRecord);
            }
        }

        return (numberUpdated > 0);
    }

    public static List<PONPrinterRecord> loadPrinters(Context context, String tableName, String[] selectionArgs, String directoryXml)
    {
        String selection1 = null;
        List<PONPrinterRecord> printerRecords = new ArrayList<PONPrinterRecord>();

        // Builds one placeholder per argument; for two ids the text becomes "printer_id IN ( ?,  ?
        // )" once the trailing comma is removed. An empty array adds no comma, so lastIndexOf
        // returns -1 and deleteCharAt throws StringIndexOutOfBoundsException. A null array leaves
        // the selection null.
        if(selectionArgs != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("printer_id IN (");
            for (String arg : selectionArgs) {
                builder.append(" ?, ");
            }
            // Remove the last comma
            builder.deleteCharAt(builder.lastIndexOf( ","));
            selection1 = builder.append(")").toString();
        }
        
        // Only the false store is read, and a missing store yields the empty list rather than
        // null.
        PrinterRecordStore2 store = DaoFactory.getPrinterRecordStore(context, tableName, false);
        
        if (store != null) {
            List<PONPrinterRecord> records = store.queryPrinterRecords(context, selection1, selectionArgs);
        
            for (PONPrinterRecord record : records) {
                PONPrinter printer = null;

                // Without directoryXml no printer is parsed, so every record is dropped and the
                // method returns an empty list. A parse failure is printed and drops just that
                // record.
                if (record != null && directoryXml != null) {
	                try {
	                    printer = PrinterXmlParser.parsePrinterXml(record.parentTag, directoryXml);
	                } catch (IOException | SAXException | ParserConfigurationException | JDOMException e) {
	                    e.printStackTrace();
	                }
                }
                
                if (record != null && printer != null) {
                    // The stored domain, parentTag, kind and localPart are kept, and only the
                    // printer is replaced by the one parsed from the XML.
                    printerRecords.add(new PONPrinterRecord(printer, record.domain, record.parentTag, record.kind, record.localPart));
                }
            }
        }
        
        return printerRecords; 
    }

    public PONPrinterRecord findPrinter(final Context context, final String currentUrl, 
            final String printerId, final String directoryXml, 
            final boolean fetchJobPrinter) {
        // Table order matters: the first matching record wins, so saved entries take precedence
        // over default ones for the same id.
        String[] columns = fetchJobPrinter ? printJobTableNames : savedAndDefaultTableNames;
        
        for (String col : columns) {
            
            final List<PONPrinterRecord> printers = loadPrinters(context,
                    col, new String[]{printerId}, directoryXml);
            
            // Because loadPrinters drops every record when directoryXml is null, each table then
            // yields nothing and the search falls through to null.
            if (printers != null && !printers.isEmpty()) {
                for (final PONPrinterRecord pr : printers) {
                    if (pr != null) {
                        // An empty current URL accepts the first record found
                        if (UrlHostUtil.sameBaseUrl(currentUrl, pr.localPart)
                        		|| UrlHostUtil.sameHost(currentUrl, pr.localPart)
                                || currentUrl == null || currentUrl.isEmpty()) {
                            return pr;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns false when printerId is null or empty, or when no record exists. A null or empty
     * serviceUrl matches any record; otherwise any non-null record whose localPart matches gives true.
     */
    public static boolean containsSavedPrinter(Context context, String printerId, String serviceUrl) {
        boolean contains = false;
        if (printerId != null && !printerId.isEmpty()) {
	        String[] selectionArgs = new String[]{ printerId };
			PrinterRecordStore2 store = DaoFactory.getPrinterRecordStore(context, "savedPrinters", false);
			if (store != null) {
				// One placeholder matches the single printerId. Unlike loadPrinters, no PONPrinter
				// is parsed here, so records count even without directory XML.
				List<PONPrinterRecord> records = store.queryPrinterRecords(context, "printer_id IN ( ? ) ", selectionArgs);
				if (records != null) {
					for (PONPrinterRecord rec : records) {
						if (rec != null) {
							boolean urlIsNullOrEmpty = serviceUrl == null || serviceUrl.isEmpty();
							// Once a non-null record matches, the result stays true
							contains |= (!urlIsNullOrEmpty && serviceUrl.equals(rec.localPart)) | urlIsNullOrEmpty;
						}
					}
				}
			}
        }
        return contains;
    }

    public void syncPrinters(Context context, String destTable, String sourceTable, final String currentUrl,
            final boolean deleteDest) {
        List<PONPrinterRecord> sourceRecords = null;
        
        String selection1 = null;
        String args[] = null;
        // With a URL, source rows are filtered by its domain in printer_id and its local part in
        // service_url. With null, the selection and args stay null.
        if (currentUrl != null) {
        	String domain = PONPrinterRecord.extractDomain(currentUrl);
        	String url = PONPrinterRecord.extractLocalPart(currentUrl);
        	args = new String[]{domain,url};
        	selection1 = "printer_id IN ( ? ) AND service_url IN ( ? ) ";
        }
        
        // If the source store is missing, sourceRecords stays null, yet destination rows are still
        // deleted when deleteDest is true, which leaves the destination empty.
        PrinterRecordStore2 sourceStore = DaoFactory.getPrinterRecordStore(context, sourceTable, false);
        if (sourceStore != null) {
            sourceRecords = sourceStore.queryPrinterRecords(context, selection1, args);
        }

        
        PrinterRecordStore2 destStore = DaoFactory.getPrinterRecordStore(context, destTable, false);
        if (destStore != null) {
            // Deleting before saving replaces the destination contents; with deleteDest false,
            // records are saved without clearing the destination first.
            if (deleteDest) {
                destStore.deletePrinterRecords(context, null);
            }
            if (sourceRecords != null && !sourceRecords.isEmpty()) {
                for (PONPrinterRecord rec : sourceRecords) {
                    destStore.savePrinterRecord(context, rec);
                }
            }
        }
        
        // The same source list, read once from the false store, is written to the true store as
        // well, so both destinations receive identical records.
        destStore = DaoFactory.getPrinterRecordStore(context, destTable, true);
        if (destStore != null) {
            if (deleteDest) {
                destStore.deletePrinterRecords(context, null);
            }
            if (sourceRecords != null && !sourceRecords.isEmpty()) {
                for (PONPrinterRecord rec : sourceRecords) {
                    destStore.savePrinterRecord(context, rec);
                }
            }
        }
    }
}
