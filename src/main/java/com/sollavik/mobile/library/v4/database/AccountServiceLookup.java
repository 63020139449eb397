package com.sollavik.mobile.library.v4.database;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A data access object class for account service lookup operations.
 */
abstract public class AccountServiceLookup {

    /**
     * Returns a list of integers read from the supplied Cursor.
     *
     * @param aCursor a database Cursor returning a single column with an integer result.
     * @param aTask an AsyncTask that may cancel this operation.
     * @return the List of Integer results, or empty for no records.
     */
    protected List<Integer> readIds(Cursor aCursor, AsyncTask aTask) {
        List<Integer> result = new ArrayList<Integer>();
        if (aCursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop below never
            // runs and an empty list is returned.
            aCursor.moveToFirst();
            // check if the cursor is after the last element
            while (!aCursor.isAfterLast() && ((aTask == null) || !aTask.isCancelled())) {
                // add the first column of each row
                result.add(aCursor.getInt(0));
                aCursor.moveToNext();
            }
            // The cursor is closed here whether the loop ran to the end or stopped on
            // cancellation, so callers must not reuse it. A cancelled task gets the rows read so
            // far.
            aCursor.close();
        }
        // Never null: a null cursor gives an empty list.
        return result;
    }

    /**
     * Returns a list of strings read from the supplied Cursor.
     *
     * @param aCursor a database Cursor returning a single column with a string result.
     * @param aTask an AsyncTask that may cancel this operation.
     * @return the List of String results, or empty for no records.
     */
    protected List<String> readStrings(Cursor aCursor, AsyncTask aTask) {

        List<String> result = new ArrayList<String>();
        if (aCursor != null) {
            // Same walk as readIds, but with string values. A null cursor gives an empty list.
            aCursor.moveToFirst();
            // check if the cursor is after the last element
            while (!aCursor.isAfterLast() && ((aTask == null) || !aTask.isCancelled())) {
                // add the first column of each row
                result.add(aCursor.getString(0));
                aCursor.moveToNext();
            }
            // Closed here even after a cancellation, so the caller must not use the cursor again.
            aCursor.close();
        }
        return result;
    }

    /**
     * Implemented in subclasses to handle the database transaction to query for integer Ids.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aColumns an identifier array of columns to be rendered by the query.
     * @param aWhere a SQL data selection expression given to the query.
     * @param anArgs a data array that parameterizes the SQL data selection expression.
     * @return the List of Integer results, may be empty.
     */
    abstract protected List<Integer> queryIds(Context aContext, AsyncTask aTask, String[] aColumns, String aWhere, String[] anArgs);

    /**
     * Returns a list of cloud service Ids associated by domain account.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param anAccountId a domain account Id.
     * @return the List of Integer results, may be empty.
     */
    public List<Integer> getServiceIds(Context aContext, AsyncTask aTask, String anAccountId) {
        // One column is requested because the result is a plain list of Ids.
        String[] theColumns = new String[]{"service_ext_id"};
        String theWhere = "account_ext_id = ? ";
        // The account Id is bound to the ? placeholder, not joined into the SQL text.
        String[] theArgs = new String[]{anAccountId};
        return queryIds(aContext, aTask, theColumns, theWhere, theArgs);
    }

    /**
     * Returns a list of service account Ids associated by cloud service account.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param anServiceId a cloud service Id.
     * @return the List of Integer results, may be empty.
     */
    public List<Integer> getAccountIds(Context aContext, AsyncTask aTask, String anServiceId) {
        // The mirror of getServiceIds: the column that was the filter there is the result here.
        String[] theColumns = new String[]{"account_ext_id"};
        String theWhere = "service_ext_id = ? ";
        String[] theArgs = new String[]{anServiceId};
        return queryIds(aContext, aTask, theColumns, theWhere, theArgs);
    }

    /**
     * Implemented in subclasses to handle the database transaction to query for string results.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param aColumns an identifier array of columns to be rendered by the query.
     * @param aWhere a SQL data selection expression given to the query.
     * @param anArgs a data array that parameterizes the SQL data selection expression.
     * @return the List of String results, may be empty.
     */
    abstract protected List<String> queryStrings(Context aContext, AsyncTask aTask, String[] aColumns, String aWhere, String[] anArgs);

    /**
     * Returns a list of values associated by cloud service and domain account Ids.
     *
     * @param aContext an Android Context for the storage medium access.
     * @param aTask an AsyncTask that may cancel this operation.
     * @param anAccountId a domain account Id.
     * @param anServiceId a cloud service Id.
     * @return the List of String results, may be empty.
     */
    public List<String> getAccountValues(Context aContext, AsyncTask aTask, String anAccountId, String anServiceId) {
        String[] theColumns = new String[]{ "job_api_ext_info" };
        // Both Ids must match. The argument order must follow the placeholder order: account
        // first, then service.
        String theWhere = "account_ext_id = ? AND service_ext_id = ? ";
        String[] theArgs = new String[]{ anAccountId, anServiceId };
        return queryStrings( aContext, aTask, theColumns, theWhere, theArgs );
    }

    /**
     * Keeps the id of the service that is to be used first, under key_active_service_id in the
     * SollaVikSettings preferences.
     */
    public void setActiveServiceId(Context context, AsyncTask task, String serviceId) {
        context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE).edit()
            .putString("key_active_service_id", serviceId).apply();
    }
}
