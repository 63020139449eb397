package com.sollavik.mobile.library.v4.database;

import android.content.ContentValues;
import android.content.Context;

import com.sollavik.mobile.library.v4.directory.PrinterXmlParser;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom2.JDOMException;
import org.xml.sax.SAXException;

/**
 * A data access object class for tables having records identifying printers referred-to by services.
 */
public abstract class PrinterRecordDao implements PrinterRecordStore{

    /**
     * Looks up and returns a printer record given a cloud service URL and printer ID.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aDomain service URL to filter by; not compared if null or empty.
     * @param aScope a printer ID to filter by; all records are read if null or empty.
     * @param aKey a value handed to the printer XML parser.
     * @return the PONPrinterRecord match in storage matching all filters.
     */
    public PONPrinterRecord findPrinterRecord(Context aContext, String aDomain, String aScope, String aKey) {
        PONPrinter thePrinter = null;
        List<PONPrinterRecord> theRecords;

        // A non-empty printer Id narrows the query. Otherwise every record is read and only the
        // domain filter applies.
        if ((aScope != null) && (!aScope.isEmpty())) {
            theRecords = queryPrinterRecords(aContext, "printer_id = ? ",
                    new String[]{aScope});
        } else {
            theRecords = queryPrinterRecords(aContext, (String) null, (String[]) null);
        }
        if ((theRecords != null) && (!theRecords.isEmpty())) {
            for (PONPrinterRecord theRecord : theRecords) {
                if ((aDomain != null) && (!aDomain.isEmpty())) {
                    // check if the aDomain should be compared
                    if (!aDomain.equals(theRecord.localPart)) {
                        continue;
                    }
                }
                // got a printer and aKey
                try {
                    // The stored printer text is parsed using aKey. A parse failure is printed,
                    // and the loop carries on with thePrinter still null.
                    thePrinter = PrinterXmlParser.parsePrinterXml(theRecord.parentTag, aKey);
                } catch (IOException | SAXException | ParserConfigurationException | JDOMException anException) {
                    // debug handler
                    anException.printStackTrace();
                }
                // The method returns on the first record that passes the domain check, so later
                // records are never looked at. If parsing fails, that stored record is returned
                // unchanged.
                if (thePrinter != null) {
                    // create a new record to replace the old one
                    return new PONPrinterRecord(thePrinter, theRecord.domain,
                            theRecord.parentTag, theRecord.kind, theRecord.localPart);
                } else {
                    return theRecord;
                }
            }
        }
        return null;
    }

    /**
     * Implemented in subclasses to handle the database transaction to query for printer records.
     * A null value on any parameter may bring back an entire table's contents.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @return the List of PONPrinterRecords objects in storage,  or empty for no records.
     */
    public abstract List<PONPrinterRecord> queryPrinterRecords(Context aContext, String aWhere, String[] anArgs);

    /**
     * Saves a PONPrinterRecord object in storage.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aPrinterRecord the PONPrinterRecord data to store.
     * @return true if written to storage, else false.
     */
    public boolean savePrinterRecord(Context aContext, PONPrinterRecord aPrinterRecord) {

        ContentValues theValues = new ContentValues();
        String theData = aPrinterRecord.parentTag;
        // A "<parent" root is renamed to "<printer" before storing. Only the first opening tag and
        // the first closing tag are replaced.
        if ((theData != null) && (theData.startsWith("<parent"))) {
            theData = theData.replaceFirst("<parent", "<printer").
                    replaceFirst("</parent>", "</printer>");
        }
        // The upsert key is printer_id plus service_url, taken from domain and localPart.
        theValues.put( "printer_id", aPrinterRecord.domain);
        theValues.put( "printer_text", theData);
        theValues.put( "service_name", aPrinterRecord.kind);
        theValues.put( "service_url", aPrinterRecord.localPart);

        return upsert(aContext, theValues, "printer_id = ? AND service_url = ?",
                new String[]{aPrinterRecord.domain, aPrinterRecord.localPart});
    }

    /**
     * Updates a printer record in storage matching the old record's printer ID and service URL.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param anOldRecord existing PONPrinterRecord data to be replaced.
     * @param aNewRecord replacement PONPrinterRecord data.
     * @return the count of records updated.
     */
    public int updatePrinterRecord(Context aContext, PONPrinterRecord anOldRecord, PONPrinterRecord aNewRecord) {
        ContentValues theValues = new ContentValues();
        theValues.put( "printer_id", aNewRecord.domain);
        // Unlike savePrinterRecord, the text is stored as given, without the "<parent" rename.
        theValues.put( "printer_text", aNewRecord.parentTag);
        theValues.put( "service_name", aNewRecord.kind);
        theValues.put( "service_url", aNewRecord.localPart);

        // Rows are matched on the old record's keys, so the update can change both printer_id and
        // service_url.
        return update(aContext, theValues, "printer_id = ? AND service_url = ?",
                new String[]{anOldRecord.domain, anOldRecord.localPart});
    }

    /**
     * Deletes all printer records in storage with any of the given printer IDs.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aScopeArray an array of printer IDs to filter by; deleting all records if null.
     * @return the count of records deleted.
     */
    public int deletePrinterRecords(Context aContext, String[] aScopeArray) {
        String selection = null;
        // render the where-clause expression with one placeholder per value
        if (aScopeArray != null) {
            StringBuilder theBuilder = new StringBuilder();
            theBuilder.append("printer_id");
            theBuilder.append(" IN (");
            for (String theString : aScopeArray) {
                theBuilder.append(" ?, ");
            }
            // Removes the trailing comma. For example, two Ids give "printer_id IN ( ?,  ? )".
            int theComma = theBuilder.lastIndexOf(",");
            if (theComma >= 0) {
                theBuilder.deleteCharAt(theComma);
            }
            theBuilder.append(")");
            selection = theBuilder.toString();
        } else {
            aScopeArray = null;
        }
        return delete(aContext, selection, aScopeArray);
    }

}
