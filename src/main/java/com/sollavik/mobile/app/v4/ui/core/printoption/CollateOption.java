/*
 * Collate choice for a print job. bind shows the row only for a multi-page job with more than one
 * copy. It seeds the spinner from the UI key, or from "poCollate" when that is unset, and writes
 * "0" or "1" back under the UI key. applyChanges copies that value to "poCollate", and reset
 * clears it.
 */
package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

/**
 * Manages the collate selection for print option.
 * <p/>
 * Uses
 * STATELESS OBJECT, for UI only
 */
public class CollateOption extends PrintOption {
    @Override
    public void bind(Context context, View view, PONPrinter printer,
                     final Map<String, String> values, final StringPairCallback callback) {
        View row = view.findViewById(R2.Id.fragment_print_option_collate_tablerow);
        // A missing, empty or non-numeric copies value leaves numCopies at 0, which hides the row.
        String copiesAsString = values.get("key_print_option_copies");
        int numCopies = 0;
        if (copiesAsString != null && !copiesAsString.isEmpty()) {
            try {
                numCopies = Integer.valueOf(copiesAsString);
            } catch (Exception e) {
            }
        }

        boolean enabled = isMultiPage(values) && numCopies > 1;

        String setting = values.get("key_print_option_collate");
        String poValue = values.get("poCollate");
        boolean collate = false;
        // With no UI value, anything but "0" in poCollate, including null, turns collation on.
        if (null == setting) {
            collate = !"0".equalsIgnoreCase(poValue);
        } else {
            collate = (null != setting) && !"0".equalsIgnoreCase(setting);
        }

        if (row != null) {
            row.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        setUpSpinnerFromResource(context, view, R2.Id.fragment_print_option_collate_spinner,
                R2.Array.print_option_collation_list_labels);

        Spinner spinnr = (Spinner) view.findViewById(R2.Id.fragment_print_option_collate_spinner);
        if (spinnr != null) {
            // Position 1 means collate and 0 means off.
            spinnr.setSelection((collate ? 1 : 0));
            spinnr.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Any position of 0 or less maps to "0".
                    String newVlue = position <= 0 ? "0" : "1";
                    values.put("key_print_option_collate", newVlue);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }

        // Written even when the row is hidden, so a later applyChanges has a value to copy.
        values.put("key_print_option_collate", collate ? "1" : "0");
    }

    @Override
    public boolean applyChanges(Map<String, String> values) {
        // just post back to the po letting go the "data" bundle
        // keys to preserve the ui
        String setting = values.get("key_print_option_collate");
        // Copies null if bind has not run since the last reset.
        values.put("poCollate", setting);

        boolean enabled = false;

        return enabled;
    }

    @Override
    public boolean isValidFor(final PONPrinter printer, Map<String, String> values) {
        boolean result = true;
        // Every collate value is accepted.
        return result;
    }

    @Override
    public void reset(Map<String, String> values) {
        if (null != values) {
            // With the UI key gone, the next bind falls back to poCollate.
            values.remove("key_print_option_collate");
        }
    }

}
