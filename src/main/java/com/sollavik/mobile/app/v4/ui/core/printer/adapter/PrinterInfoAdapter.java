/*
 * Array adapter for printer records that fills each row and makes its detail icon a shortcut: a
 * tap closes the presenter, if any, and hands a one-record list to the hosting activity through
 * PrinterListCallback.onPrintersLoaded, with a flag that follows allowEdit except for pull or
 * parent printers lacking a complete address. The context must be that activity, which the
 * constructor checks. Rows for records without a printer are cleared so recycled views keep no
 * earlier data, and distance display can be switched with setShowDistance.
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
import com.sollavik.mobile.app.v4.ui.common.callback.view.DismissCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterListCallback;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.printers.PrinterRecordSource;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrinterInfoAdapter
        extends ArrayAdapter<PONPrinterRecord> {
    /**
     * Only checked for null when the detail icon is tapped; a null helper makes the tap do
     * nothing.
     */
    private PrinterRecordSource helper;
    private boolean showDistance;
    private boolean allowEdit;
    private PrinterListCallback listener;
    /**
     * Optional; closed before the record is handed on, when present.
     */
    private DismissCallback presenter;

    /**
     * Throws IllegalStateException when the context does not implement PrinterListCallback, so
     * listener is never null after construction.
     */
    public PrinterInfoAdapter(final Context context, final DismissCallback presenter, final PrinterRecordSource helper, final
            boolean showDistance, final boolean allowEdit) {
        super(context, R2.Layout.list_item_printer_info, R2.Id.list_item_printer_info_title_textview);

        if (!(context instanceof PrinterListCallback)) {
            throw new IllegalStateException(context.getString(R2.String.label_error_message_activity_does_not_implemnt_delegate));
        }

        this.helper = helper;
        this.showDistance = showDistance;
        this.allowEdit = allowEdit;

        listener = (PrinterListCallback) context;
        this.presenter = presenter;
    }

    /**
     * Only rows bound afterwards reflect the change; rows already on screen keep their distance
     * state until rebound.
     */
    public void setShowDistance(final boolean b) {
        showDistance = b;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        PONPrinterRecord record = super.getItem(position);

        // A record without a printer gets only the text set by the base adapter. The other views
        // in the row are cleared.
        if (record.printer != null) {
            TextView nameTextView = (TextView) view.findViewById(R2.Id.list_item_printer_info_title_textview);
            nameTextView.setText(record.printer.getOrganization().getName());

            TextView locationTextView = (TextView) view.findViewById(R2.Id.list_item_printer_info_location_textview);
            locationTextView.setText(record.printer.getOrganization().getLocation());

            TextView distanceTextView = (TextView) view.findViewById(R2.Id.list_item_printer_info_distance_textview);
            String latitude = record.printer.getAttribute("key_distance");
            // Distance is shown only when enabled and the search gave a distance. INVISIBLE
            // keeps the row's layout space so text does not shift.
            if (latitude != null && !latitude.isEmpty() && showDistance) {
                double distance = parseDistance(latitude);
                // Locale.CANADA keeps a period as the decimal separator; the unit comes from
                // getCalcDistanceUnits.
                distanceTextView.setText(String.format(Locale.CANADA, Constants.getDistanceFormat(), distance,
                        Constants.getCalcDistanceUnits()));
                distanceTextView.setVisibility(View.VISIBLE);
            } else {
                distanceTextView.setVisibility(View.INVISIBLE);
            }

            Context context = getContext();
            boolean saveToDefault = (context instanceof SaveTargetProvider &&
                    ((SaveTargetProvider) context).getSaveTarget() == SaveTargetProvider.SaveTarget.SaveToDefault);

            ImageView defaultImageView = (ImageView) view.findViewById(R2.Id.list_item_printer_info_default_imageview);
            String userLang = getContext().getString(R2.String.USER_LANG);
            boolean currentDefault = DefaultPrinterStore.getInstance().isDefaultPrinter(context, userLang, record);

            // The default marker shows only when the host is in save-to-default mode and this
            // record is the default printer for the USER_LANG language.
            if (saveToDefault && currentDefault) {
                defaultImageView.setVisibility(View.VISIBLE);
            } else {
                defaultImageView.setVisibility(View.INVISIBLE);
            }

            ImageView detailImageView = (ImageView) view.findViewById(R2.Id.list_item_printer_info_detail_imageview);
            if (detailImageView != null) {
                // A new listener capturing this row's record is set on every bind, so a tap on a
                // recycled row uses the record it now shows.
                detailImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && helper != null) {
                            boolean useEditSubmit = allowEdit;
                            // For example, with allowEdit true, a pull or parent printer whose
                            // address is null or incomplete is passed on with false; other
                            // printers keep allowEdit.
                            if (record.isPullPrinter() || record.isParent()) {
                                PrinterAddress address = record.printer.getAddress();
                                if (address == null || !address.isComplete()) {
                                    useEditSubmit = false;
                                }
                            }

                            if (presenter != null) {
                                presenter.onClose();
                            }

                            List<PONPrinterRecord> records = new ArrayList<PONPrinterRecord>();
                            records.add(record);

                            listener.onPrintersLoaded(records, useEditSubmit);
                        }
                    }
                });

                // The location text also serves as the icon's accessibility description.
                detailImageView.setContentDescription(record.printer.getOrganization().getLocation());
            }
        } else {
            ((TextView) view.findViewById(R2.Id.list_item_printer_info_location_textview)).setText(null);
            view.findViewById(R2.Id.list_item_printer_info_distance_textview).setVisibility(View.INVISIBLE);
            view.findViewById(R2.Id.list_item_printer_info_default_imageview).setVisibility(View.INVISIBLE);
            View detailView = view.findViewById(R2.Id.list_item_printer_info_detail_imageview);
            if (detailView != null) {
                // Cleared so a recycled row can no longer open the printer it showed before.
                detailView.setOnClickListener(null);
                detailView.setContentDescription(null);
            }
        }
        return view;
    }

    /**
     * Same rule as PrinterDistanceAdapter: any parse failure gives -1, otherwise the value is
     * rounded to two places.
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

    /**
     * Half-up rounding to hundredths; for example 1.005 yields 1.0, since 1.005 times 100 is just
     * under 100.5 in binary.
     */
    private double roundTwoDecimals(final double d) {
        return Math.round(d * 100D) / 100D;
    }

}
