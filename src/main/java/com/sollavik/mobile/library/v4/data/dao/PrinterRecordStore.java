/*
 * Declares printer record writes that take ContentValues and a where clause with arguments: upsert
 * with a boolean result, and update and delete with int results.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.ContentValues;
import android.content.Context;

public interface PrinterRecordStore {
    public boolean upsert(Context context, ContentValues values, String whereClause, String[] whereArgs);
    public int update(Context context, ContentValues values, String whereClause, String[] whereArgs);
    public int delete(Context context, String whereClause, String[] whereArgs);
}
