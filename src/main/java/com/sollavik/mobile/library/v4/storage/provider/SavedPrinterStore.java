/*
 * Binds the shared printer record operations to the saved_printers_not_unique table.
 */
package com.sollavik.mobile.library.v4.storage.provider;

public class SavedPrinterStore extends PrinterRecordStore {
	
	@Override
	protected String getTableName() {
		return "saved_printers_not_unique";
	}
}
