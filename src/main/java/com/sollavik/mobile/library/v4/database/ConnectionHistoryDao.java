package com.sollavik.mobile.library.v4.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.serviceinfo.CachedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A data access object class for CachedValue information objects.
 */
abstract public class ConnectionHistoryDao {

    /**
     * Records a CachedValue history with connection success information.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aCacheValue      the History information to store.
     */
    public void add( Context aContext, CachedValue aCacheValue ) {
        // The column names must stay in step with the ones readHistory reads.
        ContentValues theValues = new ContentValues();
        theValues.put( "time", aCacheValue.time );
        theValues.put( "location", aCacheValue.location );
        theValues.put( "connected", aCacheValue.connected );
        theValues.put( "connection_time", aCacheValue.connectionTime );
        theValues.put( "target", aCacheValue.target );
        theValues.put( "using_wifi", aCacheValue.usingWifi );
        theValues.put( "printer_count", aCacheValue.printerCount );

        // While the value has not ended, an insert is attempted first. Once it has ended, the row
        // with the same Id is updated.
        updateHistory(aContext, theValues, "_id = ? ", new String[]{String.valueOf(aCacheValue.getId())}, !aCacheValue.hasEnded());
    }

    /**
     * Implemented in subclasses to handle the database transaction to History records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param theValues a ContentValues object to write to table fields.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @param isInsert indicates if an insert should be attempted first.
     */
    abstract protected void updateHistory( Context aContext, ContentValues theValues, String aWhere, String[] anArgs, boolean isInsert );

    /**
     * Returns a list of History records read from the supplied Cursor.
     *
     * @param aCursor a database Cursor expected to return columns necessary to build the list.
     * @param aTask an AsyncTask that may cancel this operation.
     * @return the List of CachedValues objects, or empty for no records.
     */
    protected List<CachedValue> readHistory( Cursor aCursor, AsyncTask aTask ) {
        List<CachedValue> result = new ArrayList<CachedValue>();
        if ( aCursor != null ) {
            // An empty cursor is left after the last row, so no records are read.
            aCursor.moveToFirst();

            // get column indices for each data field
            int theIdIndex = aCursor.getColumnIndex( "_id" );
            int theConnectedIndex = aCursor.getColumnIndex( "connected" );
            int theConnectionTimeIndex = aCursor.getColumnIndex( "connection_time" );
            int theLocationIndex = aCursor.getColumnIndex( "location" );
            int theCountIndex = aCursor.getColumnIndex( "printer_count" );
            int theTargetIndex = aCursor.getColumnIndex( "target" );
            int theTimeIndex = aCursor.getColumnIndex( "time" );
            int theWifiIndex = aCursor.getColumnIndex( "using_wifi" );


            // check if the cursor is after the last element
            while (!aCursor.isAfterLast() && ((aTask == null) || !aTask.isCancelled())) {

                int theId =             aCursor.getInt(theIdIndex);
                // Connected, connection time, time and Wi-Fi are all read back as strings. Only
                // the Id and printer count are read as integers.
                String theConnected =   aCursor.getString(theConnectedIndex);
                String theMillis =      aCursor.getString(theConnectionTimeIndex);
                String theLocation =    aCursor.getString(theLocationIndex);
                int thePrinters =       aCursor.getInt(theCountIndex);
                String theTarget =      aCursor.getString(theTargetIndex);
                String theTime =        aCursor.getString(theTimeIndex);
                String theUsingWiFi =   aCursor.getString(theWifiIndex);

                // The constructor takes location, target and time before connected, which is not
                // the read order above. Keep the arguments in constructor order.
                result.add( new CachedValue(
                        theId,
                        theLocation,
                        theTarget,
                        theTime,
                        theConnected,
                        theMillis,
                        thePrinters,
                        theUsingWiFi));

                aCursor.moveToNext();
            }
            // always close the cursor
            aCursor.close();
        }

        return result;
    }

    /**
     * Implemented in subclasses to handle the database transaction to query for History records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @return the List of CachedValues objects in storage, or empty for no records,
     */
    abstract protected List<CachedValue> queryHistory( Context aContext, AsyncTask aTask, String aWhere, String[] anArgs );

    /**
     * Returns a list of CachedValues for a given target (printer Url).
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aPrinterUrl the String printer-URL of the target to filter by.
     * @return a list of CachedValues info read from storage.
     */
    public List<CachedValue> findByUrl(Context aContext, AsyncTask aTask, String aPrinterUrl ) {
        // This is an exact text match on the stored target.
        return queryHistory(aContext, aTask, "target = ? ", new String[]{ aPrinterUrl });
    }

    /**
     * Deletes all History records matching the given target criteria.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTarget the target to match; deleting all records if null.
     * @return the count of records deleted.
     */
    public int remove( Context aContext, String aTarget ) {

        String theWhere = null;
        String[] theArgs = null;
        // A null target leaves the where-clause and arguments null, which deletes every record. An
        // empty string only matches rows whose target is empty.
        if (aTarget != null) {
            theWhere = "target = ? ";
            theArgs = new String[]{aTarget};
        }

        return deleteRows( aContext, theWhere, theArgs );
    }

    /**
     * Implemented in subclasses to handle the database transaction to delete History records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @return the count of records deleted.
     */
    abstract protected int deleteRows( Context aContext, String aWhere, String[] anArgs );

}
