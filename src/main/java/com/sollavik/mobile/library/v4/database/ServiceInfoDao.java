package com.sollavik.mobile.library.v4.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.core.util.UrlHostUtil;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A data access object class for PONServiceInfo.
 */
abstract public class ServiceInfoDao {

    /**
     * Returns a list of PONServiceInfo records read from the supplied Cursor.
     *
     * @param aCursor a database Cursor expected to return columns necessary to build the list.
     * @param aTask an AsyncTask that may cancel this operation.
     * @return the List of PONServiceInfo objects, or empty for no records.
     */
    protected List<PONServiceInfo> readServices(Cursor aCursor, AsyncTask aTask) {
        List<PONServiceInfo> result = new ArrayList<PONServiceInfo>();
        if (aCursor != null) {
            // An empty cursor is left after the last row, so the loop is skipped and an empty list
            // is returned.
            aCursor.moveToFirst();
            // get column indices for each data field
            int theIdIndex = aCursor.getColumnIndex("_id");
            int theUrlIndex = aCursor.getColumnIndex("url");
            int theSourceIndex = aCursor.getColumnIndex("source");
            int theNameIndex = aCursor.getColumnIndex("name");
            // The "is_enabled" column feeds the secure flag and "is_reachable" feeds the success
            // flag. saveService writes them the same way, so the two must be changed together.
            int theSecureIndex = aCursor.getColumnIndex("is_enabled");
            int theSuccessIndex = aCursor.getColumnIndex("is_reachable");
            int theRateIndex = aCursor.getColumnIndex("rate");
            int theTypeIndex = aCursor.getColumnIndex("type");
            // "id" is text read into the location field; the probe Id is the integer row key "_id".
            int theLocationIndex = aCursor.getColumnIndex("id");
            int theIndex1Index = aCursor.getColumnIndex("int_ext_1");
            int theIndex2Index = aCursor.getColumnIndex("int_ext_2");
            int theText1Index = aCursor.getColumnIndex("str_ext_1");
            int theText2Index = aCursor.getColumnIndex("str_ext_2");

            // check if the cursor is after the last element
            while (!aCursor.isAfterLast() && ((aTask == null) || !aTask.isCancelled())) {
                // read each column of the current row
                int theId = aCursor.getInt(theIdIndex);
                String theUrl = aCursor.getString(theUrlIndex);
                String theName = aCursor.getString(theNameIndex);
                int theSource = aCursor.getInt(theSourceIndex);
                // Any positive stored value reads as true. Zero or a negative value reads as
                // false.
                boolean theIsSecure = aCursor.getInt(theSecureIndex) > 0;
                boolean theIsSuccess = aCursor.getInt(theSuccessIndex) > 0;
                int theRate = aCursor.getInt(theRateIndex);
                int theType = aCursor.getInt(theTypeIndex);
                String theLocation = aCursor.getString(theLocationIndex);
                int theIndex1 = aCursor.getInt(theIndex1Index);
                int theIndex2 = aCursor.getInt(theIndex2Index);
                String theText1 = aCursor.getString(theText1Index);
                String theText2 = aCursor.getString(theText2Index);

                result.add(new PONServiceInfo(theId, theName, theUrl,
                        theType, theLocation, theRate, theIsSecure, theSource, theIsSuccess,
                        theIndex1, theIndex2, theText1, theText2
                ));
                aCursor.moveToNext();
            }
            // always close the cursor
            aCursor.close();
        }
        return result;
    }

    /**
     * Implemented in subclasses to handle the database transaction to query for information records.
     * A null value on any parameter may bring back an entire table's contents.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @return the List of PONServiceInfo objects in storage, or empty for no records.
     */
    abstract protected List<PONServiceInfo> queryServices(Context aContext, AsyncTask aTask, String aWhere, String[] anArgs);

    /**
     * Returns a list of PONServiceInfo records whose URL matches the given URL.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aUrl the URL text to filter by.
     * @return the List of PONServiceInfo in storage matching the URL.
     */
    public List<PONServiceInfo> getServicesByUrl(Context aContext, AsyncTask aTask, String aUrl) {

        // The whole table is loaded and filtered in memory, because matching goes through
        // UrlHostUtil.sameBaseUrl rather than an exact SQL text compare. The cost grows with the
        // table size.
        List<PONServiceInfo> result = queryServices(aContext, aTask, null, null);
        Iterator<PONServiceInfo> theItr = result.iterator();
        while (theItr.hasNext()) {
            if ( !UrlHostUtil.sameBaseUrl(theItr.next().address, aUrl) ) {
                // The iterator's own remove is used so the list can shrink while it is being
                // walked.
                theItr.remove();
            }
        }
        return result;
    }

    /**
     * Returns a list of PONServiceInfo records associated to the given required service-scope.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aScope a required ServiceAccess scope to filter by.
     * @return the List of PONServiceInfo in storage matching at least one filter.
     */
    public List<PONServiceInfo> getServicesByScope(Context aContext, AsyncTask aTask, ServiceAccess aScope) {
        String[] theSources = scopeToSources(aScope);
        // Returns null, not an empty list, when the scope maps to no sources, so callers must
        // check for null.
        if ( theSources == null ) {
            return null;
        } else {
            return getServicesBySources(aContext, aTask, theSources);
        }
    }

    /**
     * Converts the domain service-scope to a string array of sources recognized in storage.
     *
     * @param aScope a required ServiceAccess scope to convert.
     * @return a string array to use in application and storage calls.
     */
    protected static String[] scopeToSources(ServiceAccess aScope) {
        String[] theSources = null;
        // A null scope throws a NullPointerException from this enum switch.
        switch (aScope) {
            case Public:
                // Source values are strings because they are passed as selection arguments.
                theSources = new String[] {"0"};
                break;
            case Private:
                theSources = new String[] {"1"};
                break;
            case Broadcast:
                theSources = new String[] {"2"};
                break;
            case NonPublic:
                theSources = new String[] {"1", "2"};
                break;
            case NonPrivate:
                theSources = new String[] {"2", "0"};
                break;
            case NonBroadcast:
                theSources = new String[] {"1", "0"};
                break;
            case All:
                theSources = new String[] {"0", "1", "2"};
                break;
        }
        return theSources;
    }

    /**
     * Returns a list of PONServiceInfo records having any of the given source filters.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param anArray a list of storage medium-related source-filter values.
     * @return the List of PONServiceInfo in storage matching at least one filter.
     */
    private List<PONServiceInfo> getServicesBySources(Context aContext, AsyncTask aTask, String[] anArray) {
        String theWhere = null;
        // render the where-clause expression with one placeholder per value
        if ((anArray != null) && (anArray.length > 0)) {
            StringBuilder theBuilder = new StringBuilder();
            theBuilder.append("source");
            theBuilder.append(" IN (");
            for (String theString : anArray) {
                theBuilder.append(" ?, ");
            }
            theBuilder.deleteCharAt(theBuilder.lastIndexOf(","));
            theBuilder.append(") ");
            theWhere = theBuilder.toString();
        } else {
            // An empty array becomes null, so the where-clause and arguments are both absent and
            // no source filter is applied.
            anArray = null;
        }
        return queryServices(aContext, aTask, theWhere, anArray);
    }

    /**
     * Implemented in subclasses to handle the database transaction to PONServiceInfo records.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param theValues a ContentValues object to write to table fields.
     * @param aWhere a database query expression to be rendered.
     * @param anArgs an array to fill the above expression parameters.
     * @param isInsert indicates if an insert should be attempted first.
     */
    abstract protected void updateServices(Context aContext, ContentValues theValues, String aWhere, String[] anArgs, boolean isInsert);

    /**
     * Saves a PONServiceInfo object in storage.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aService the PONServiceInfo data to store.
     * @return the PONServiceInfo written to storage, may be null.
     */
    public PONServiceInfo saveService(Context aContext, PONServiceInfo aService) {

        // if the service is secure, first clear the enabled flag on all records
        if ( aService.isSecure() ) {
            // For a secure service, is_enabled is first cleared with a null where-clause, so that
            // after the save below only this record carries the flag. The clear must come before
            // the save.
            ContentValues theTempValues = new ContentValues();
            theTempValues.put("is_enabled", false);
            updateServices(aContext, theTempValues, null, null, false );
        }

        // store the data
        ContentValues theValues = new ContentValues();
        theValues.put("name", aService.name);
        theValues.put("url", aService.address);
        theValues.put("source", aService.getState());
        // The secure flag goes to "is_enabled", the enabled flag to "is_reachable" and the code to
        // "rate", matching the read order in readServices.
        theValues.put("is_enabled", aService.isSecure());
        theValues.put("is_reachable", aService.isEnabled());
        theValues.put("rate", aService.getCode());
        theValues.put("type", aService.port);
        theValues.put("id", aService.location);

        theValues.put("int_ext_1", aService.getIndex(0));
        theValues.put("int_ext_2", aService.getIndex(1));
        theValues.put("str_ext_1", aService.getText(0));
        theValues.put("str_ext_2", aService.getText(1));

        // The row is keyed by the probe Id in "_id". An insert is attempted first only when the
        // service has no probe Id.
        updateServices(aContext, theValues, "_id = ? ",
                new String[]{String.valueOf(aService.probeId)},
                (!aService.hasProbeId()) );

        // The service is read back by base URL, and the first match is returned. That match can be
        // a different row sharing the same base URL. Returns null when nothing matches.
        List<PONServiceInfo> theInfos = getServicesByUrl(aContext, null, aService.address);
        return ((theInfos.isEmpty()) ? null : theInfos.get(0));
    }
}
