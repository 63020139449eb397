/*
 * Offers the printer's media sizes in a spinner, with each entry keyed by its media number. bind
 * reads the committed number from "poMediaSizeNum", builds parallel lists of dimension labels and
 * numbers from the printer's media list, and selects the matching entry or else the printer's
 * default. The listener stores the chosen number in "key_print_option_media_size". applyChanges
 * commits that number and reports whether it differs from the old one.
 */
package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.datatype.PrinterMedia;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The print option for media size (paper size)
 *
 */
public class MediaSizeOption extends PrintOption {

    @Override
    public void bind(Context context, View parentView, final PONPrinter printer, final Map<String, String> parameters, StringPairCallback delegate) {
        int mediaSize;
        int defaultMedia = 0;

        // get the media size from parameters dict
        String option = parameters.get("poMediaSizeNum");
        // A missing or unparsable number, e.g. null, is caught and becomes 0, which then goes
        // through the same lookup as any other number.
        try {
            mediaSize = Integer.valueOf(option);
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaSize = 0;
        }

        final List<String> mediaSizeDims = new ArrayList<>();
        final List<Integer> mediaSizeNums = new ArrayList<>();

        if (printer != null) {
            // The two lists share indexes with the spinner adapter built from mediaSizeDims, so
            // position i in the listener maps to mediaSizeNums.get(i); if several media carry the
            // default flag, the last one wins.
            for (PrinterMedia media : printer.getMediaList()) {
                mediaSizeDims.add(media.getMediaSizeDim());
                mediaSizeNums.add(media.getMediaSizeNum());

                if (media.isDefaultFlag()) {
                    defaultMedia = media.getMediaSizeNum();
                }
            }
        }

        // set the selected index
        int mediaIndex = -1;
        for (int i=0; i<mediaSizeNums.size(); i++) {
            if (mediaSize == mediaSizeNums.get(i)) {
                mediaIndex = i;
                break;
            }
        }
        if (mediaIndex < 0) {
            // parameter is null or invalid; use printer default
            mediaIndex = 0;
            // Index 0 stays selected when the printer's default number is not in the list either.
            for (int i=0; i<mediaSizeNums.size(); i++) {
                if (defaultMedia == mediaSizeNums.get(i)) {
                    mediaIndex = i;
                    break;
                }
            }
            if (mediaIndex < mediaSizeNums.size()) {
                mediaSize = mediaSizeNums.get(mediaIndex);
            }
        } else {
            // parameter is defined and valid
            // do nothing
        }

        View container = parentView.findViewById(R2.Id.fragment_print_option_media_size_tablerow);
        if (container != null) {
            container.setVisibility(mediaSizeDims.isEmpty() ? View.GONE : View.VISIBLE);  // only show if printer has medias
        }

        setUpSpinnerFromArray(context, parentView, R2.Id.fragment_print_option_media_size_spinner, mediaSizeDims.toArray(new String[mediaSizeDims.size()]));

        Spinner spinner = (Spinner) parentView.findViewById(R2.Id.fragment_print_option_media_size_spinner);
        spinner.setSelection(mediaIndex);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parameters.put("key_print_option_media_size", String.valueOf(mediaSizeNums.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setContentDescription(context.getString(R2.String.CONTENT_DESCRIPTION_PRINT_OPTION_PAPER_SIZE));
    }

    @Override
    public boolean applyChanges(Map<String, String> parameters) {
        String key_option = parameters.get("key_print_option_media_size");
        String old_option = parameters.get("poMediaSizeNum");

        parameters.put("poMediaSizeNum", key_option);

        // Example: pending "5" over committed "3" returns true; a null pending value returns true
        // only if the old value was non-empty, and null over null returns false.
        return key_option != null ? !key_option.equals(old_option) : old_option != null && !old_option.isEmpty();
    }

    @Override
    public boolean isValidFor(PONPrinter printer, Map<String, String> parameters) {
        // Media size is never rejected when the dialog is submitted.
        return true;
    }

    @Override
    public void reset(Map<String, String> parameters) {
        if (parameters != null) {
            // Only the pending key is cleared; the committed number stays.
            parameters.remove("key_print_option_media_size");
        }
    }

}
