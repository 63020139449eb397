package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollavik.mobile.library.v4.database.PrinterRecordDao;
import com.sollavik.mobile.library.v4.data.dao.PrinterRecordStore2;
import com.sollavik.mobile.library.v4.provider.ProviderUris;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for printer record tables reached through the content resolver: each subclass names its
 * table in getTableName, and every operation resolves that name through ProviderUris before
 * calling the resolver. A null URI makes an operation return false, 0 or an empty list. An
 * IllegalStateException from the resolver is caught; update and delete then report 0, upsert
 * reports false, and the query returns the records gathered so far.
 */
public abstract class PrinterRecordStore extends PrinterRecordDao implements PrinterRecordStore2 {
	
	protected abstract String getTableName();

	@Override
	public boolean upsert(Context context, ContentValues values, String whereClause, String[] whereArgs) {
		boolean success = false;
		
		Uri tableUri = ProviderUris.getTableUri(context, getTableName());
		if (tableUri != null) {
			try {
				// Update first and insert only when no row matched: for whereClause "printer_id =
				// ?" with an id not yet stored, update returns 0 and the same values are inserted.
				// Success then needs a non-null URI back from insert.
				if ( context.getContentResolver().update(tableUri, values, whereClause, whereArgs) == 0 ) {
					if ( context.getContentResolver().insert(tableUri, values) != null ) {
						success = true;
					}
				} else {
					success = true;
				}
			} catch (IllegalStateException e) {
			}
		}
		
		return success;
	}

	@Override
	public int update(Context context, ContentValues values, String whereClause, String[] whereArgs) {
		int updateCount = 0;
		
		Uri tableUri = ProviderUris.getTableUri(context, getTableName());
		if (tableUri != null) {
			try {
				updateCount = context.getContentResolver().update(tableUri, values, whereClause, whereArgs);
			} catch (IllegalStateException e) {
			}
		}
		
		return updateCount;
	}

	@Override
	public int delete(Context context, String whereClause, String[] whereArgs) {
		int deleteCount = 0;
		
		Uri tableUri = ProviderUris.getTableUri(context, getTableName());
		if (tableUri != null) {
			try {
				deleteCount = context.getContentResolver().delete(tableUri, whereClause, whereArgs);
			} catch (IllegalStateException e) {
			}
		}
		
		return deleteCount;
	}

	@Override
	public List<PONPrinterRecord> queryPrinterRecords(Context context, String whereClause, String[] whereArgs) {
		List<PONPrinterRecord> printers = new ArrayList<PONPrinterRecord>();
		
		Uri tableUri = ProviderUris.getTableUri(context, getTableName());
		if (tableUri != null) {
			try {
				Cursor printerCursor = context.getContentResolver().query(tableUri, null, whereClause, whereArgs, null);
				if (printerCursor != null) {
					// On an empty cursor moveToFirst fails and isAfterLast is already true, so the
					// loop is skipped and the list stays empty.
					printerCursor.moveToFirst();
					
					// Column positions are looked up once by name; _id is not read.
					int printerIdPos = printerCursor.getColumnIndex("printer_id");
					int printerTextPos = printerCursor.getColumnIndex("printer_text");
					int serviceNamePos = printerCursor.getColumnIndex("service_name");
					int serviceUrlPos = printerCursor.getColumnIndex("service_url");
					
					while ( ! printerCursor.isAfterLast() ) {
						String printerId = printerCursor.getString(printerIdPos);
						String printerText = printerCursor.getString(printerTextPos);
						String serviceName = printerCursor.getString(serviceNamePos);
						String serviceUrl = printerCursor.getString(serviceUrlPos);
						
						// Each row becomes one record, in cursor order, with null as the first
						// constructor argument.
						PONPrinterRecord printer = new PONPrinterRecord(null, printerId, printerText, serviceName, serviceUrl);
						printers.add(printer);
						printerCursor.moveToNext();
					}
					printerCursor.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		return printers;
	}
}
