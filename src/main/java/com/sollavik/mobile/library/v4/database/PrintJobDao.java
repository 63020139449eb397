package com.sollavik.mobile.library.v4.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.helper.notification.NotificationHelper;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data access object class for documents delivered or uploaded to print servers.
 */
public abstract class PrintJobDao {

    /**
     * Saves or updates an existing PONPrintJobInfo into storage.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aPrintJobInfo a PONPrintJobInfo information object to insert/update.
     */
    public void savePrintJob(Context aContext, PONPrintJobInfo aPrintJobInfo) {

        // set up all values that we want updated
        ContentValues theValues = new ContentValues();
        // Every key in PONPrintJobInfo.keys is written as a column of the same name. readJobs
        // reads back with the same keys, so the two stay aligned.
        for ( String theKey : PONPrintJobInfo.keys ) {
            theValues.put(theKey, aPrintJobInfo.getValue(theKey));
        }

        // insert or update the information record
        String theDocType = aPrintJobInfo.getValue("key_document_path");
        // A "doc=" job is matched by print time and reference Id and is only updated. Every other
        // job is upserted by print time and document path.
        if ( (theDocType != null) && (theDocType.startsWith("doc=")) ) {
            updateJobsByReference(aContext, theValues, "key_print_time = ? AND key_reference_id = ? ",
                    new String[]{aPrintJobInfo.getValue("key_print_time"),
                            aPrintJobInfo.getValue("key_reference_id")});
        } else {
            upsertJobs(aContext, theValues, "key_print_time = ? AND key_document_path = ? ",
                    new String[]{aPrintJobInfo.getValue("key_print_time"),
                            aPrintJobInfo.getValue("key_document_path")});
        }
    }

    /**
     * Implemented in subclasses to handle the database transaction to upsert records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param theValues a ContentValues information object to insert/update.
     * @param aWhere a string expression for the storage medium access.
     * @param anArgs an array for the storage medium access.
     */
    abstract protected void upsertJobs(Context aContext, ContentValues theValues, String aWhere, String[] anArgs);

    /**
     * Implemented in subclasses to handle the database transaction to update records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param theValues a ContentValues information object to insert/update.
     * @param aWhere a string expression for the storage medium access.
     * @param anArgs an array for the storage medium access.
     */
    abstract protected void updateJobsByReference(Context aContext, ContentValues theValues, String aWhere, String[] anArgs);

    /**
     * Returns a list of PONPrintJobInfo objects associated with all given printer IDs.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aPrinterIdArray an array of printer IDs to filter by.
     * @return a list of PONPrintJobInfo information read from storage.
     */
    public List<PONPrintJobInfo> getJobsByPrinterIds(Context aContext, AsyncTask aTask, String[] aPrinterIdArray) {
        List<PONPrintJobInfo> result;
        // A null or empty array returns an empty list without querying, unlike
        // getJobsByPrintTimes, which returns every job.
        if ((aPrinterIdArray != null) && (aPrinterIdArray.length > 0)) {
            StringBuilder theBuilder = new StringBuilder();
            theBuilder.append("key_printer_id");
            // The first ? is in this prefix, so the loop adds length minus one more. For example,
            // 3 Ids give "key_printer_id IN ( ? , ? , ? ) ".
            theBuilder.append(" IN ( ? ");
            for (int i = 0; i < aPrinterIdArray.length - 1; ++i) {
                theBuilder.append(", ? ");
            }
            theBuilder.append(") ");
            result = queryJobs( aContext, aTask, theBuilder.toString(), aPrinterIdArray );
        } else {
            result = new ArrayList<PONPrintJobInfo>();
        }
        return result;
    }

    /**
     * Returns a list of PONPrintJobInfo objects associated with all given job reference IDs.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param arefIdArray an array of reference IDs to filter by.
     * @return a list of PONPrintJobInfo information read from storage.
     */
    public List<PONPrintJobInfo> getJobsByReferenceIds(Context aContext, AsyncTask aTask, String[] arefIdArray) {
        List<PONPrintJobInfo> result;
        if ((arefIdArray != null) && (arefIdArray.length > 0)) {
            StringBuilder theBuilder = new StringBuilder();
            theBuilder.append("key_reference_id");
            // The same placeholder build as getJobsByPrinterIds, with one ? per reference Id.
            theBuilder.append(" IN ( ? ");
            for (int i = 0; i < arefIdArray.length - 1; ++i) {
                theBuilder.append(", ? ");
            }
            theBuilder.append(") ");
            result = queryJobs( aContext, aTask, theBuilder.toString(), arefIdArray );
        } else {
            result = new ArrayList<PONPrintJobInfo>();
        }
        return result;
    }

    /**
     * Returns a list of PONPrintJobInfo objects associated with the given print times.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aPrintTimeArray an array of send-print-times.
     * @return the List of PONPrintJobInfo objects matching at least one filter.
     */
    public List<PONPrintJobInfo> getJobsByPrintTimes(Context aContext, AsyncTask aTask, String[] aPrintTimeArray) {
        String theWhere = null;
        // render the where-clause expression with one placeholder per value
        if ((aPrintTimeArray != null) && (aPrintTimeArray.length > 0)) {
            StringBuilder theBuilder = new StringBuilder();
            theBuilder.append("key_print_time");
            theBuilder.append(" IN ( ? ");
            for (int i = 0; i < aPrintTimeArray.length - 1; ++i) {
                theBuilder.append(", ? ");
            }
            theBuilder.append(") ");
            theWhere = theBuilder.toString();
        } else {
            // An empty array becomes null, so the query has no filter and every job comes back.
            aPrintTimeArray = null;
        }
        return queryJobs( aContext, aTask, theWhere, aPrintTimeArray );
    }

    /**
     * Implemented in subclasses to handle the database transaction to query for PONPrintJobInfo records.
     * A null value on any parameter may bring back an entire table's contents.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @return the List of PONPrintJobInfo objects in storage, or empty for no records.
     */
    abstract protected List<PONPrintJobInfo> queryJobs(Context aContext, AsyncTask aTask, String aWhere, String[] anArgs);

    /**
     * Reads PONPrintJobInfo information from the supplied Cursor into the given list.
     *
     * @param aCursor a database Cursor expected to return columns necessary to build the list.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param result the List that receives the PONPrintJobInfo objects read.
     */
    protected void readJobs(Cursor aCursor, AsyncTask aTask, List<PONPrintJobInfo> result) {
        if (aCursor != null) {
            aCursor.moveToFirst();
            // initialize the Cursor hash with all column indices for each data field
            Map<String, Integer> theMap = new HashMap<>();
            for ( String aKey : PONPrintJobInfo.keys ) {
                theMap.put( aKey, aCursor.getColumnIndex(aKey) );
            }
            // check if the cursor is after the last element
            while (!aCursor.isAfterLast() && ((aTask == null) || !aTask.isCancelled())) {
                try {
                    // load each data field from available columns
                    HashMap<String,String> theValues = new HashMap<>();
                    for ( String aKey : PONPrintJobInfo.keys ) {
                        // Every field is read as a string, whatever its stored column type.
                        theValues.put( aKey, aCursor.getString( theMap.get(aKey) ) );
                    }
                    result.add( new PONPrintJobInfo( theValues ) );
                } catch ( SQLException anException ) {
                    // skip rows that cannot be read
                    anException.printStackTrace();
                }
                // The advance sits outside the try, so a failed row still moves the cursor on.
                aCursor.moveToNext();
            }
            // always close the cursor
            aCursor.close();
        }
    }

    /**
     * Deletes the given PONPrintJobInfo objects from storage, or all of them if none are given.
     * Jobs not referenced by a "doc=" path also have their cached file removed and their
     * system notification cancelled.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aPrintJobArray an array of print jobs to delete.
     * @return the count of deleted cached job files.
     */
    public int deleteJobs(Context aContext, AsyncTask aTask, PONPrintJobInfo[] aPrintJobArray) {
        // track the print times of deleted job files
        List<String> theTimeSet = new ArrayList<String>();
        // query for all jobs if array is null or empty
        if ((aPrintJobArray == null) || (aPrintJobArray.length == 0)) {
            // With no jobs given, all stored jobs are loaded first. Each one then goes through the
            // per-job path below, including file and notification cleanup.
            List<PONPrintJobInfo> theJobs = queryJobs( aContext, aTask, null, null );
            if ( (theJobs != null) && (!theJobs.isEmpty()) ) {
                aPrintJobArray = new PONPrintJobInfo[ theJobs.size() ];
                aPrintJobArray = theJobs.toArray( aPrintJobArray );
            }
        }
        if ((aPrintJobArray != null) && (aPrintJobArray.length > 0)) {
            for ( PONPrintJobInfo aInfo : aPrintJobArray ) {
                // Null entries in the array are skipped.
                if (aInfo != null) {
                    String theFile = aInfo.getValue("key_document_path");
                    // "doc=" jobs lose only their database row. No cache file is removed, no
                    // notification is cancelled, and they are not counted in the result.
                    if ((theFile != null) && (theFile.startsWith("doc="))) {
                        // delete only the database record for referenced documents
                        deleteRowsByReference( aContext,
                                "key_print_time = ? AND key_reference_id = ? ",
                                new String[]{aInfo.getValue("key_print_time"),
                                        aInfo.getValue("key_reference_id")});
                    } else {
                        // delete from cache and database, all other print job files
                        new CacheManager().deleteCacheEntry(aContext, theFile, true);
                        // This is a list, so two jobs with the same print time are counted twice
                        // and their notification is cancelled twice.
                        theTimeSet.add( aInfo.getValue("key_print_time") );
                        deleteRows( aContext,
                                "key_print_time = ? AND key_document_path = ? ",
                                new String[]{aInfo.getValue("key_print_time"),
                                        aInfo.getValue("key_document_path")});
                    }
                }
            }
        }
        // cancel system notifications from any deleted documents
        for ( String aTime : theTimeSet ) {
            // Notifications are cancelled only after all rows have been deleted.
            NotificationHelper.cancelNotificationByTime(aContext, aTime);
        }
        // return the number of deleted items
        return theTimeSet.size();
    }

    /**
     * Implemented in subclasses to handle the database transaction to delete Job Source records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @return the count of records deleted.
     */
    abstract protected int deleteRows(Context aContext, String aWhere, String[] anArgs);

    /**
     * Implemented in subclasses to handle the database transaction to delete Job Reference records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @return the count of records deleted.
     */
    abstract protected int deleteRowsByReference(Context aContext, String aWhere, String[] anArgs);
}
