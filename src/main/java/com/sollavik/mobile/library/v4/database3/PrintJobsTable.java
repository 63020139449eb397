/*
 * Reads and writes the print_jobs table. Queries return jobs with the latest key_print_time first,
 * filled in by readJobs. The two write paths differ: upsertJobs updates matching rows or inserts
 * when none match, while updateJobsByReference only inserts when no row matches. Deletion is
 * either a real delete or one that only rewrites key_document_path. Each call opens a DatabaseOps
 * helper from ServiceFactory, closes the database when one was obtained and always releases the
 * helper.
 */
package com.sollavik.mobile.library.v4.database3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.database2.DatabaseOps;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.database.PrintJobDao;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class PrintJobsTable extends PrintJobDao implements JobInfoStore {

        @Override
        protected List<PONPrintJobInfo> queryJobs(Context context, AsyncTask task, String where, String[] whereArgs) {
            ArrayList<PONPrintJobInfo> printJobInfos = new ArrayList<>();
            DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
            Object dbHelper = databaseHelper.open(context);
            Object database = databaseHelper.readable(dbHelper);
            if (database != null) {
                // Sorting on key_print_time DESC puts the latest print time first.
                Cursor cursor = databaseHelper.query(database, "print_jobs", null, where, whereArgs, null, null, "key_print_time DESC");
                // readJobs appends into printJobInfos, so the returned list is the one created
                // above. It stays empty when no readable database was obtained.
                readJobs(cursor, task, printJobInfos);
                databaseHelper.close(database);
            }
            databaseHelper.release(dbHelper);
            return printJobInfos;
        }

        @Override
        protected void upsertJobs(Context context, ContentValues values, String where, String[] whereArgs) {
            if (context == null) {
                return;
            }
            DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
            Object dbHelper = databaseHelper.open(context);
            Object database = databaseHelper.writable(dbHelper);
            if (database != null) {
                int result = databaseHelper.update(database, "print_jobs", values, where, whereArgs);
                // Zero updated rows means no match, so values are inserted as a new job. An
                // SQLException from insertOrThrow, such as a constraint failure, is printed and
                // the call ends with no row written.
                if (result == 0) {
                    try {
                        databaseHelper.insertOrThrow(database, "print_jobs", null, values);
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }
                }
                databaseHelper.close(database);
            }
            databaseHelper.release(dbHelper);
        }

    @Override
    protected void updateJobsByReference(Context context, ContentValues values, String where, String[] whereArgs) {
        if (context == null) {
            return;
        }
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            boolean bRecordExists = false;
            // Only the row count is needed, so the cursor is closed at once; a null cursor counts
            // as no match.
            Cursor cursor = databaseHelper.query(database,"print_jobs",null,where,whereArgs,null,null,null);
            if (cursor != null) {
                bRecordExists = cursor.getCount() > 0;
                cursor.close();
            }
            // An existing match is left unchanged: values are never applied to it, only inserted
            // when no row matched.
            if (!bRecordExists) {
                try {
                    databaseHelper.insertOrThrow(database, "print_jobs", null, values);
                }

                catch (SQLException sqle) {
                    sqle.printStackTrace();
                }
            }
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
    }

    @Override
    protected int deleteRows(Context context, String where, String[] whereArgs) {
        int result = 0;
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // Returns the number of job rows removed.
            result = databaseHelper.delete(database, "print_jobs", where, whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }

    @Override
    protected int deleteRowsByReference(Context context, String where, String[] whereArgs) {
        int result = 0;
        DatabaseOps databaseHelper = ServiceFactory.createDocumentService();
        Object dbHelper = databaseHelper.open(context);
        Object database = databaseHelper.writable(dbHelper);
        if (database != null) {
            // Rows are kept; only the document path is marked as deleted.
            ContentValues values = new ContentValues();
            values.put("key_document_path","doc=deleted");

            // Returns how many rows matched and were marked, not how many were deleted.
            result = databaseHelper.update(database,"print_jobs",values,where,whereArgs);
            databaseHelper.close(database);
        }
        databaseHelper.release(dbHelper);
        return result;
    }
}
