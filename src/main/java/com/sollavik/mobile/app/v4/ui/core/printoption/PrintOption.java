package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

/**
 * Defines the interface for print options such as copies / duplex
 *
 */
public abstract class PrintOption {

    /**
     * Binds to the spinner so the user can select it
     */
    public abstract void bind(Context context, View parentView, PONPrinter printer, Map<String, String> parameters, final StringPairCallback delegate);

    /**
     * Takes a look at all selected values and decides if all are valid
     */
    public abstract boolean isValidFor(PONPrinter printer, Map<String,String> parameters);

    /**
     * Takes all values at spinner and apply them to the parameters
     *
     * @return whether the change is reported to the host
     */
    public abstract boolean applyChanges(Map<String,String> parameters);

    /**
     * Removes the option's pending value from the parameters
     */
    public abstract void reset(Map<String, String> parameters);

    /**
     * sets up a spinner from a given string array resource id
     */
    protected void setUpSpinnerFromResource(Context context, View view, int spinnerId, int arrayId) {
        // The resource array's order defines the positions that callers map to their value arrays.
        Spinner spinner = (Spinner) view.findViewById(spinnerId);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayId, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * sets up a spinner to display the given labels
     */
    protected void setUpSpinnerFromArray(Context context, View view, int spinnerId, String[] labels) {
        // Positions follow the order of labels, so callers must keep their value lists in the same
        // order.
        Spinner spinner = (Spinner) view.findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Tells if the document has more than one page or a page count of 0
     *
     * @return {@code true} if multi-page; {@code false} otherwise
     */
    protected boolean isMultiPage(Map<String, String> parameters) {
        if (parameters != null) {
            // The page count must be an integer string; Integer.valueOf throws if the key is
            // missing or not numeric. Example: 0 or 2 gives true, 1 gives false.
            int pageCount = Integer.valueOf(parameters.get("key_total_page_number"));
            return pageCount > 1 || pageCount == 0;    // a page count of 0 is treated as multi-page
        } else {
            return false;
        }
    }
}
