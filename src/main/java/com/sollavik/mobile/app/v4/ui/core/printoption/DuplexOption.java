/*
 * Drives the duplex spinner through two keys on the shared parameters map: "poDuplex" holds the
 * committed mode and "key_print_option_duplex" holds the pending choice. When the printer or the
 * document cannot use duplex, bind hides the row and forces both keys to "Simplex". Otherwise the
 * printer's "key_permit_duplex" attribute picks both the label resource and the value array, whose
 * positions must line up. The spinner listener writes the pending key, isValidFor checks it,
 * applyChanges commits it and reset clears it.
 */
package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.paper.DuplexOptions;

import java.util.Map;

/**
 * The print option for duplex
 *
 */
public class DuplexOption extends PrintOption {

    @Override
    public void bind(Context context, View parentView, PONPrinter printer, Map<String, String> parameters, StringPairCallback delegate) {
        View container = parentView.findViewById(R2.Id.fragment_print_option_duplex_tablerow);

        // no duplex if printer is not duplex capable or if the document is not multi-page
        if (!isDuplexCapable(printer) || !isMultiPage(parameters)) {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            // Writing both keys makes the pending value pass isValidFor and makes applyChanges
            // commit Simplex rather than an older mode.
            parameters.put("poDuplex", "Simplex");
            parameters.put("key_print_option_duplex", "Simplex");
            return;
        }

        // The permit attribute is matched case-insensitively, and null or any unmatched text falls
        // through to the last branch; e.g. null gives the simplex_only labels,
        // DuplexOptions.simplexOnly and the default "Simplex".
        String permittedList = printer.getAttribute("key_permit_duplex");
        int labelsArrRes = duplexLabelsFor(permittedList);
        String[] valuesArr = duplexValuesFor(permittedList);

        setUpSpinnerFromResource(context, parentView, R2.Id.fragment_print_option_duplex_spinner, labelsArrRes);

        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        // set the selected index
        String option = parameters.get("poDuplex");
        // A null or unknown "poDuplex" matches nothing, because equalsIgnoreCase(null) is false,
        // so the index stays at -1 and the default branch runs.
        int duplexIndex = -1;

        for (int i = 0; i < valuesArr.length; i++) {
            if (valuesArr[i].equalsIgnoreCase(option)) {
                duplexIndex = i;
                break;
            }
        }

        final Spinner spinner = (Spinner) parentView.findViewById(R2.Id.fragment_print_option_duplex_spinner);

        if (duplexIndex < 0) {
            // parameter is invalid or null; use default
            String defaultOption = defaultDuplexMode(permittedList);

            duplexIndex = -1;
            for (int i = 0; i < valuesArr.length; i++) {
                if (valuesArr[i].equalsIgnoreCase(defaultOption)) {
                    duplexIndex = i;
                    break;
                }
            }
            // If the default is not among the values, no selection is set and neither key is
            // written.
            if (duplexIndex >= 0) {
                spinner.setSelection(duplexIndex);
                parameters.put("poDuplex", defaultOption);
                parameters.put("key_print_option_duplex", defaultOption);
            }
        } else {
            // parameter is defined and valid, no additional action
            spinner.setSelection(duplexIndex);
        }

        // define the listener to apply setting changes
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Values are looked up again from the printer rather than taken from the outer
                // array, so position is mapped by the same rules bind used; the bounds check skips
                // positions beyond the array.
                String option = printer.getAttribute("key_permit_duplex");

                String[] valuesArr = duplexValuesFor(option);

                if (position < valuesArr.length) {
                    String selection = valuesArr[position];
                    parameters.put("key_print_option_duplex", selection);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner.setContentDescription(context.getString(R2.String.CONTENT_DESCRIPTION_PRINT_OPTION_DUPEX));
    }

    @Override
    public boolean applyChanges(Map<String, String> parameters) {
        // Copies whatever the pending key holds over the committed one; returning false means
        // duplex never asks the host to recalculate.
        parameters.put("poDuplex", parameters.get("key_print_option_duplex"));
        return false;
    }

    @Override
    public boolean isValidFor(PONPrinter printer, Map<String, String> parameters) {
        // disregard duplex setting if printer is not capable or if document is not multi-page
        if (!isDuplexCapable(printer) || !isMultiPage(parameters)) {
            // reject attempt to set to anything but simplex
            return "Simplex".equalsIgnoreCase(parameters.get("key_print_option_duplex"));
        }

        // Valid only when the pending value appears in the value array for the printer's current
        // permit setting; a missing pending value matches nothing and yields false.
        String[] valuesArr = duplexValuesFor(printer.getAttribute("key_permit_duplex"));
        String value = parameters.get("key_print_option_duplex");

        int index = -1;
        for (int i = 0; i < valuesArr.length; i++) {
            if (valuesArr[i].equalsIgnoreCase(value)) {
                index = i;
                break;
            }
        }

        return index >= 0;
    }

    /**
     * Both "duplex_default" and "duplex_only" default to "DuplexLong"; every other permit value,
     * null included, defaults to "Simplex".
     */
    private String defaultDuplexMode(String permittedList) {
        String result = "Simplex";

        if ("duplex_default".equalsIgnoreCase(permittedList)) {
            result = "DuplexLong";
        } else if ("duplex_only".equalsIgnoreCase(permittedList)) {
            result = "DuplexLong";
        }
        return result;
    }

    private int duplexLabelsFor(String permittedList) {
        return "simplex_default".equalsIgnoreCase(permittedList) ? R2.Array.print_option_duplex_simplex_default_list_labels :
                    "duplex_default".equalsIgnoreCase(permittedList) ? R2.Array.print_option_duplex_duplex_default_list_labels :
                        "duplex_only".equalsIgnoreCase(permittedList) ? R2.Array.print_option_duplex_duplex_only_list_labels :
                            R2.Array.print_option_duplex_simplex_only_list_labels;
    }

    private String[] duplexValuesFor(String permittedList) {
        return "simplex_default".equalsIgnoreCase(permittedList) ? DuplexOptions.allSides :
                "duplex_default".equalsIgnoreCase(permittedList) ? DuplexOptions.allSidesRotated :
                    "duplex_only".equalsIgnoreCase(permittedList) ? DuplexOptions.duplexOnly :
                        DuplexOptions.simplexOnly;
    }

    /**
     * Capable only when the printer exists, its "key_capability_duplex" attribute is non-empty,
     * and isEnabled reports that key as enabled.
     */
    private boolean isDuplexCapable(PONPrinter printer) {
        if (printer != null) {
            String duplexCap = printer.getAttribute("key_capability_duplex");
            if (duplexCap == null || duplexCap.isEmpty()) {
                return false;
            }
            return printer.isEnabled("key_capability_duplex");
        } else {
            return false;
        }
    }

    @Override
    public void reset(Map<String, String> parameters) {
        if (parameters != null) {
            // Only the pending key is removed; "poDuplex" keeps the committed mode.
            parameters.remove("key_print_option_duplex");
        }
    }

}
