/*
 * Provider-backed storage for print job records in the print_jobs table, implementing the hooks of
 * the database-layer PrintJobDao of the same simple name. Queries return jobs newest first by
 * print time, filled in by the parent's readJobs. Writes either update and then insert, or insert
 * only when nothing matches. Deletes either remove rows or only overwrite the document path. A
 * missing URI makes each method a no-op, and caught provider exceptions are printed or ignored.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;

import java.util.ArrayList;
import java.util.List;

public class PrintJobDao extends com.sollavik.mobile.library.v4.database.PrintJobDao
        implements JobInfoStore {

    /**
     * Returns an empty list when the URI is missing. Only IllegalStateException is caught here, so
     * an SQLException from the query reaches the caller.
     */
    @Override
    protected List<PONPrintJobInfo> queryJobs(Context context,
            AsyncTask task, String where, String[] whereValues) {
        ArrayList<PONPrintJobInfo> jobs = new ArrayList<>();

        Uri uri = ProviderUris.getTableUri(context, "print_jobs");
        if (uri == null)
            return jobs;

        // most recent first
        String order = "key_print_time DESC";

        try {
            Cursor dbCursor = context.getContentResolver().query(uri, null, where, whereValues, order);
            if (dbCursor != null) {
                readJobs(dbCursor, task, jobs);
                dbCursor.close();
            }
        } catch (IllegalStateException ise) {
            // no table?
        }

        return jobs;
    }

    /**
     * Update first; when no row changes, the values are inserted as a new row without the where
     * criteria.
     */
    @Override
    protected void upsertJobs(Context context, ContentValues values,
            String where, String[] whereValues) {

        Uri uri = ProviderUris.getTableUri(context, "print_jobs");
        if (uri != null) {
            try{
                int result2 = context.getContentResolver().update(uri, values, where, whereValues);
                if(result2 == 0)
                {
                    // next try inserting
                    uri = context.getContentResolver().insert(uri, values);
                }
            } catch(SQLException | IllegalStateException exception){
                exception.printStackTrace();
            }
        }
    }

    /**
     * Existing rows are never changed here: the query only checks for a match. Example: one
     * matching row means nothing is written; zero matches, or a null cursor, means the values are
     * inserted.
     */
    @Override
    protected void updateJobsByReference(Context context, ContentValues values,
            String where, String[] whereValues) {
        Uri uri = ProviderUris.getTableUri(context, "print_jobs");
        if (uri != null) {
            try{
                Cursor dbCursor = context.getContentResolver().query(uri, null, where, whereValues, null);

                boolean objectExistsInDb = false;

                if (dbCursor != null) {
                    objectExistsInDb = (dbCursor.getCount() > 0);
                    dbCursor.close();
                }

                if(objectExistsInDb == false)
                {
                    // perform insert
                    uri = context.getContentResolver().insert(uri, values);
                }
            } catch(SQLException | IllegalStateException exception){
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns the number of rows removed, or 0 when the URI is missing or the delete fails.
     */
    @Override
    protected int deleteRows(Context context, String where, String[] whereValues) {
        int result = 0;
        Uri uri = ProviderUris.getTableUri(context, "print_jobs");
        if (uri != null) {
            try{
                result = context.getContentResolver().delete(uri,
                        where, whereValues);
            } catch(SQLException | IllegalStateException exception){
                exception.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Matching rows are kept; only their key_document_path is overwritten with the marker
     * "doc=deleted".
     */
    @Override
    protected int deleteRowsByReference(Context context, String where,
            String[] whereValues) {
        int result = 0;

        Uri uri = ProviderUris.getTableUri(context, "print_jobs");
        if (uri != null) {

            ContentValues values = new ContentValues();

            // mark the document as deleted instead of removing the row
            values.put("key_document_path", "doc=deleted");

            try{
                context.getContentResolver().update(uri, values, where, whereValues);
            } catch(SQLException | IllegalStateException exception){
                exception.printStackTrace();
            }
        }

        return result;
    }
}
