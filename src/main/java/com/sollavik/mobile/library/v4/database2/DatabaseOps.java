package com.sollavik.mobile.library.v4.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

/**
 * Storage operations over Object handles. A helper from open yields the databases, and each
 * handle must go back to the implementation that created it.
 */
public interface DatabaseOps {
	Object writable(Object dbhelper);
	Object readable(Object dbhelper);
	Object open(Context context);
	Cursor query(Object db, String table, String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy);
	int update(Object db, String table, ContentValues values,
			String where, String[] whereArgs);
	int delete(Object db, String table, String where, String[] whereArgs);
	long insert(Object db, String table, String nullColumnHack,
			ContentValues values);
	long insertOrThrow(Object db, String table, String nullColumnHack,
			ContentValues values) throws SQLException;
	void close(Object db);
	void release(Object dbhelper);
}
