/*
 * Offers page orientation choices whose set depends on the page count in "key_total_page_number".
 * A positive count selects the preview labels with JobFieldLists.orientations, and any other count
 * selects the plain labels with JobFieldLists.orientationsWithNotSet. bind selects the committed
 * "poOrientation" value or else falls back to "NotSet". The listener stores the pick in
 * "key_print_option_orientation", and applyChanges commits it.
 */
package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.constants.JobFieldLists;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

/**
 * The print option for page orientation
 *
 */
public class OrientationOption extends PrintOption {

    @Override
    public void bind(Context context, View parentView, PONPrinter printer, Map<String, String> parameters, StringPairCallback delegate) {
        View container = parentView.findViewById(R2.Id.fragment_print_option_page_orientation_tablerow);

        String totalPages = parameters.get("key_total_page_number");
        int labelsArrRes = orientationLabelsFor(totalPages);
        String[] valuesArr = orientationValuesFor(totalPages);

        setUpSpinnerFromResource(context, parentView, R2.Id.fragment_print_option_page_orientation_spinner, labelsArrRes);

        // Unlike the duplex row, this row is shown for every printer and page count.
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        // set the selected index
        String option = parameters.get("poOrientation");
        // A null or unmatched value leaves the index at -1 and takes the default branch.
        int orientationIndex = -1;
        for (int i = 0; i < valuesArr.length; i++) {
            if (valuesArr[i].equalsIgnoreCase(option)) {
                orientationIndex = i;
                break;
            }
        }

        final Spinner spinner = (Spinner) parentView.findViewById(R2.Id.fragment_print_option_page_orientation_spinner);
        if (orientationIndex < 0) {
            // parameter is invalid or null; use the default
            String defaultOrientation = defaultOrientation(totalPages);

            orientationIndex = -1;
            for (int i = 0; i < valuesArr.length; i++) {
                if (valuesArr[i].equalsIgnoreCase(defaultOrientation)) {
                    orientationIndex = i;
                    break;
                }
            }
            // When "NotSet" is absent from the chosen values array, no position is set and neither
            // key is written.
            if (orientationIndex >= 0) {
                spinner.setSelection(orientationIndex);
                parameters.put("poOrientation", defaultOrientation);
                parameters.put("key_print_option_orientation", defaultOrientation);
            }
        } else {
            // parameter is defined and valid
            // no additional action
            spinner.setSelection(orientationIndex);
        }

        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The page count is read from the map again at selection time, so the values used
                // here follow the same rule as the labels bind installed.
                String totalPages = parameters.get("key_total_page_number");

                String[] valuesArr = orientationValuesFor(totalPages);
                if (position < valuesArr.length) {
                    String selection = valuesArr[position];
                    parameters.put("key_print_option_orientation", selection);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner.setContentDescription(context.getString(R2.String.CONTENT_DESCRIPTION_PRINT_OPTION_ORIENTATION));
    }

    @Override
    public boolean applyChanges(Map<String, String> parameters) {
        String newOption = parameters.get("key_print_option_orientation");

        // A null or empty pending value leaves the committed orientation as it was.
        if (newOption != null && !newOption.isEmpty()) {
            parameters.put("poOrientation", newOption);
        }

        return true;    // always reports a change
    }

    @Override
    public boolean isValidFor(PONPrinter printer, Map<String, String> parameters) {
        // Valid only when the pending value is in the array for the current page count; null fails
        // because equalsIgnoreCase(null) is false.
        String totalPages = parameters.get("key_total_page_number");

        String[] valuesArr = orientationValuesFor(totalPages);
        String selected = parameters.get("key_print_option_orientation");

        int index = -1;
        for (int i = 0; i < valuesArr.length; i++) {
            if (valuesArr[i].equalsIgnoreCase(selected)) {
                index = i;
                break;
            }
        }

        return index >= 0;
    }

    /**
     * Ignores the page count and returns "NotSet" in every case.
     */
    private String defaultOrientation(String totalPages) {
        return "NotSet";
    }

    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text, and the catch
     * leaves count at 0; e.g. "3" gives the preview labels, while "0" or "abc" give the plain
     * ones.
     */
    private int orientationLabelsFor(String totalPages) {
        int count = 0;
        try {
            count = Integer.valueOf(totalPages);
        } catch (NumberFormatException nfe) {
        }
        return count > 0 ? R2.Array.print_option_page_orientation_list_labels_preview :
                    R2.Array.print_option_page_orientation_list_labels;
    }

    /**
     * Uses the same count rule as orientationLabelsFor, which keeps labels and values aligned by
     * position.
     */
    private String[] orientationValuesFor(String totalPages) {
        int count = 0;
        try {
            count = Integer.valueOf(totalPages);
        } catch (NumberFormatException nfe) {
        }
        return count > 0 ? JobFieldLists.orientations : JobFieldLists.orientationsWithNotSet;
    }

    @Override
    public void reset(Map<String, String> parameters) {
        if (parameters != null) {
            parameters.remove("key_print_option_orientation");
        }
    }

}
