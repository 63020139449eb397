/*
 * Array adapter that fills each printer row from the record's printer: organisation name and
 * location, and a formatted distance when distance display is on and the printer carries one. The
 * base ArrayAdapter inflates or reuses the row and sets its title, and getView then overwrites the
 * fields.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.Locale;

public class PrinterDistanceAdapter
        extends ArrayAdapter<PONPrinterRecord> {

    /**
     * Fixed at construction; this adapter has no setter for it.
     */
    private boolean showDistance;

    public PrinterDistanceAdapter(final Context context, final
    boolean showDistance) {
        super(context, R2.Layout.list_item_printer_info, R2.Id.list_item_printer_info_title_textview);

        this.showDistance = showDistance;
    }

    /**
     * Requires each record to have a non-null printer with an organisation.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        PONPrinterRecord record = super.getItem(position);
        PONPrinter printer = record.printer;

        TextView nameTextView = (TextView) view.findViewById(R2.Id.list_item_printer_info_title_textview);
        nameTextView.setText(printer.getOrganization().getName());

        TextView locationTextView = (TextView) view.findViewById(R2.Id.list_item_printer_info_location_textview);
        locationTextView.setText(printer.getOrganization().getLocation());

        TextView distanceTextView = (TextView) view.findViewById(R2.Id.list_item_printer_info_distance_textview);
        String latitude = printer.getAttribute("key_distance");
        // Distance is shown only when enabled and the search gave one. An unparseable value
        // is formatted as -1.
        if (latitude != null && !latitude.isEmpty() && showDistance) {
            double distance = parseDistance(latitude);
            // Locale.CANADA keeps a period as the decimal separator whatever the device locale;
            // format and unit come from Constants.
            distanceTextView.setText(String.format(Locale.CANADA, Constants.getDistanceFormat(), distance, Constants.getProximityUnits()));
            distanceTextView.setVisibility(View.VISIBLE);
        } else {
            distanceTextView.setVisibility(View.INVISIBLE);
        }

        Context context = getContext();
        // Only a context implementing SaveTargetProvider can be in save-to-default mode; any other
        // context counts as not.
        boolean saveToDefault = (context instanceof SaveTargetProvider &&
                ((SaveTargetProvider) context).getSaveTarget() == SaveTargetProvider.SaveTarget.SaveToDefault);

        ImageView defaultImageView = (ImageView) view.findViewById(R2.Id.list_item_printer_info_default_imageview);
        String userLang = getContext().getString(R2.String.USER_LANG);
        boolean currentDefault = DefaultPrinterStore.getInstance().isDefaultPrinter(context, userLang, record);

        if (saveToDefault && currentDefault) {
            defaultImageView.setVisibility(View.INVISIBLE);
        } else {
            defaultImageView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Rounds half up to two places: 3.14159 becomes 314.159, rounds to 314 and gives 3.14. 2.675
     * gives 2.67, because 2.675 times 100 is just under 267.5 in binary.
     */
    private double roundTwoDecimals(final double d) {
        return Math.round(d * 100D) / 100D;
    }

    /**
     * Any parse failure yields the sentinel instead of propagating; a number is rounded to two
     * places.
     */
    private double parseDistance(final String s) {
        double distance = -1D;
        try {
            double d = Double.parseDouble(s);
            distance = roundTwoDecimals(d);
        } catch (Exception e) {
        }
        return distance;
    }

}
