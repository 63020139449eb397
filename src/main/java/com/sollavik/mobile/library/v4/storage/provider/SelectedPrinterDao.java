/*
 * Keeps the selected_printer table at a single row by replacing its whole content on each upsert,
 * and otherwise reuses the shared printer record store.
 */
package com.sollavik.mobile.library.v4.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollavik.mobile.library.v4.provider.ProviderUris;

public class SelectedPrinterDao extends PrinterRecordStore {

    /**
     * where and whereValues are ignored: every row is deleted, then insertValues is inserted.
     * Returns true only when the insert yields a URI. A failed insert after the delete leaves the
     * table empty.
     */
    @Override
    public boolean upsert(Context context, ContentValues insertValues,
            String where, String[] whereValues) {
        boolean result = false;
        Uri uri = ProviderUris.getTableUri(context, getTableName());

        if(uri != null) {
            try {

                //delete selectedPrinter table entries (only one printer can be selectedPrinter)
                context.getContentResolver().delete(uri, null, null);

                Uri iresult = context.getContentResolver().insert(uri, insertValues);

                if(iresult != null)
                    result = true;
            } catch(IllegalStateException exception) {
                // no table?
                exception.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected String getTableName() {
        return "selected_printer";
    }
}
