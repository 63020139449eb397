/*
 * Contract for one field of the job-accounting dialog: bindView shows and wires its views against
 * the shared parameter map, isValid checks that map, and applyDefault writes the accepted value
 * into it when the dialog is confirmed.
 */
package com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields;

import android.content.Context;
import android.view.View;

import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

public interface JobInput {
    void bindView(Context context, View root, PONPrinter printer, Map<String, String> parameters, PONAccount account, StringCallback callback);

    boolean isValid(PONPrinter printer, Map<String, String> parameters);

    boolean applyDefault(PONPrinter printer, Map<String, String> parameters);
}
