/*
 * Passes DatabaseOps calls through to SQLiteDatabase: open makes a helper, writable or readable
 * gets a database from it, the query and write methods run on that database, and close and release
 * end the database and the helper. A null handle makes each method return null or 0, or do
 * nothing, instead of throwing.
 */
package com.sollavik.mobile.library.v4.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.sollavik.mobile.library.v4.storage.database2.LibraryDatabaseHelper;

/**
 * SQLite implementation of DatabaseOps. Handles arrive as Object and are cast to LibraryDatabaseHelper
 * or SQLiteDatabase, so a handle of another type throws ClassCastException.
 */
public class SqliteDatabaseOps implements DatabaseOps {

	@Override
	public Object writable(Object dbhelper) {
		// A null helper yields null, which the other methods then treat as no database.
		return ( dbhelper != null ? ((LibraryDatabaseHelper)dbhelper).getWritableDatabase() : null );
	}

	@Override
	public Object readable(Object dbhelper) {
		return ( dbhelper != null ? ((LibraryDatabaseHelper)dbhelper).getReadableDatabase() : null );
	}
	
	@Override
	public Object open(Context context) {
		// Each call creates a new helper, which the caller releases with release.
		return new LibraryDatabaseHelper(context);
	}

	@Override
	public Cursor query(Object db, String table, String[] projection,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) 
	{
		// A null database and a caught SQLiteException both return null, so callers must
		// null-check and close any cursor they get.
		Cursor returnCursor = null;
		try {
			SQLiteDatabase theDb = ((SQLiteDatabase)db);
			if ( theDb != null ) {
				returnCursor = theDb.query(table, projection, selection, 
						selectionArgs, groupBy, having, orderBy);
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
		return returnCursor;
	}

	@Override
	public int update(Object db, String table, ContentValues values,
			String where, String[] whereArgs) {
		// Zero covers a null database or a caught SQLiteException, the same result as when no row
		// matches.
		int count = 0;
		try {
			SQLiteDatabase theDb = ((SQLiteDatabase)db);
			if ( theDb != null ) {
				count = theDb.update(table, values, where, whereArgs);
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
		return count;
	}

	@Override
	public int delete(Object db, String table, String where, String[] whereArgs) {
		// As in update, 0 covers no match, a null database and a caught SQLiteException.
		int count = 0;
		try {
			SQLiteDatabase theDb = ((SQLiteDatabase)db);
			if ( theDb != null ) {
				count = theDb.delete(table, where, whereArgs);
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
		return count;
	}

	@Override
	public long insert(Object db, String table, String nullColumnHack,
			ContentValues values) {
		// SQLiteDatabase.insert itself returns -1 on failure, so -1 means SQLite rejected the row,
		// while 0 means a null database or a caught SQLiteException.
		long insertedId = 0;
		try {
			SQLiteDatabase theDb = ((SQLiteDatabase)db);
			if ( theDb != null ) {
				insertedId = theDb.insert(table, nullColumnHack, values);
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		}
		return insertedId;
	}

	@Override
	public long insertOrThrow(Object db, String table, String nullColumnHack,
			ContentValues values) throws SQLException {
		// No catch here, so an SQLException from insertOrThrow reaches the caller; only a null
		// database still gives 0.
		long insertedId = 0;
		SQLiteDatabase theDb = ((SQLiteDatabase)db);
		if ( theDb != null ) {
			insertedId = theDb.insertOrThrow(table, nullColumnHack, values);
		}
		return insertedId;
	}
	
	@Override
	public void close(Object db) {
		if ( db != null ) {
			SQLiteDatabase theDb = ((SQLiteDatabase)db);
			theDb.close();
		}
	}
	@Override
	public void release(Object dbhelper) {
		// Counterpart to open; a null helper is ignored.
		if ( dbhelper != null ) {
			LibraryDatabaseHelper theDb = ((LibraryDatabaseHelper)dbhelper);
			theDb.close();
		}
	}
}
