/*
 * Fills a printer detail screen from one PONPrinterRecord: bindRecord reads the printer's address,
 * organization, attributes, email aliases and media list, writes them into views found by id in
 * the fragment's root view, and shows or hides the optional groups. Subclasses use the abstract
 * hooks to decide whether the map, email print and web print sections apply, how a location is
 * displayed, and which PrinterChangeCallback handles taps. The location is resolved first. It is
 * either parsed from the address coordinates or looked up asynchronously from the address text,
 * then handed to showMap. Missing or empty attributes mostly map to fallback labels.
 */
package com.sollavik.mobile.app.v4.ui.core.printer.actions;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printerlist.PrinterChangeCallback;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.library.v4.events.printers.PriceListCallback;
import com.sollavik.mobile.library.v4.datatype.EmailAlias;
import com.sollavik.mobile.library.v4.datatype.Organization;
import com.sollavik.mobile.library.v4.datatype.PrinterAddress;
import com.sollavik.mobile.library.v4.datatype.PrinterMedia;
import com.sollavik.mobile.library.v4.location2.LocationTracker;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;

import java.util.List;
import java.util.Locale;

public abstract class PrinterDetailBase extends BaseListFragment {

    /**
     * Requires a non-null record, since pr.printer is read before any check. Nothing is bound when
     * the printer is null or getView() returns null. Each call rewrites the views it touches, so
     * it can run again for another record.
     */
    protected void bindRecord(PONPrinterRecord pr) {
        // Decides whether the separator after the email and web print sections shows. The email
        // section may clear it, and either section can set it again.
        boolean showDivider = true;
        View v = getView();
        // The map layout is used only when this check returns 0 and isMapEnabled() is true.
        // Otherwise the plain address group is shown.
        boolean servicesAvailable = com.google.android.gms.common.f.a(getActivity()) == 0;
        double[] loc;
        final PONPrinter printer = pr.printer;

        // do the displaying
        if ((printer != null) && (v != null)) {
            PrinterAddress addy = printer.getAddress();
            if (addy != null) {
                // The two coordinates are joined as "lat,lon" text and parsed into an array, of
                // which only the first two elements are used.
                loc = PrinterAddress.parseLatLon(addy.latitude + "," + addy.longitude);
                // Any first value other than 999999.0 sends the parsed pair to showMap at once.
                // Otherwise an asynchronous lookup of addy.toString() starts with Locale.CANADA,
                // and its callback passes the found coordinates to showMap, ignoring the file
                // argument. A location is requested whenever an address exists, even for pull
                // printers whose address groups are hidden below.
                if (loc[0] != 999999.0) {
                    showMap(new double[]{loc[0], loc[1]});
                } else {
                    // lookup address for lat/long
                    LocationTracker.getInstance().startLookup(getActivity(), new PriceListCallback() {
                        @Override
                        public void onPriceList(String file, double[] loc) {
                            showMap(loc);
                        }

                    }, Locale.CANADA, addy.toString());
                }
            }

            // Is printer ONLY Pull print
            if (pr.isPullPrinter()) {
                // A pull printer shows its description text and hides both the map and the no-map
                // address groups.
                TextView tv = (TextView) v.findViewById(R.id.fragment_printer_detail_pull_printer_desc);
                if (tv != null) {
                    tv.setVisibility(View.VISIBLE);
                }
                v.findViewById(R.id.fragment_printer_detail_address_group).setVisibility(View.GONE);
                v.findViewById(R.id.fragment_printer_detail_address_no_map_group).setVisibility(View.GONE);
            } else {
                // Hide the pull printer description
                TextView tv = (TextView) v.findViewById(R.id.fragment_printer_detail_pull_printer_desc);
                if (tv != null) {
                    tv.setVisibility(View.GONE);
                }

                // Load address using google map
                if (servicesAvailable && isMapEnabled()) {
                    View addVw = v.findViewById(R.id.fragment_printer_detail_address_group);
                    addVw.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.fragment_printer_detail_address_no_map_group).setVisibility(View.GONE);
                    if (addy != null) {
                        TextView tv1 = (TextView) v.findViewById(R.id.fragment_printer_detail_address_line_1);
                        TextView tv2 = (TextView) v.findViewById(R.id.fragment_printer_detail_address_line_2);
                        TextView tv3 = (TextView) v.findViewById(R.id.fragment_printer_detail_address_line_3);
                        tv1.setText(addy.addressLine1);
                        tv2.setText(addy.city + ", " + addy.region + "  " + addy.country);
                        tv3.setText(addy.postalCode);

                        // Tapping the address calls onMapClick with a null LatLng, not with the
                        // resolved location.
                        addVw.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMapClick(null);
                            }

                        });
                    } else {
                        // With no address, both address groups end up hidden: this one after being
                        // shown above, and the no-map group just before.
                        addVw.setVisibility(View.GONE);
                    }
                } else {
                    v.findViewById(R.id.fragment_printer_detail_address_group).setVisibility(View.GONE);
                    // Load address info without map
                    View addNoMapVw = v.findViewById(R.id.fragment_printer_detail_address_no_map_group);
                    addNoMapVw.setVisibility(View.VISIBLE);
                    if (addy != null) {
                        TextView tv1 = (TextView) v.findViewById(R.id.fragment_printer_detail_address_no_map_line_1);
                        TextView tv2 = (TextView) v.findViewById(R.id.fragment_printer_detail_address_no_map_line_2);
                        TextView tv3 = (TextView) v.findViewById(R.id.fragment_printer_detail_address_no_map_line_3);
                        tv1.setText(addy.addressLine1);
                        tv2.setText(addy.city + ", " + addy.region + "  " + addy.country);
                        tv3.setText(addy.postalCode);

                        // As in the map branch, tapping the no-map group calls onMapClick(null).
                        v.findViewById(R.id.fragment_printer_detail_address_no_map_group).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onMapClick(null);
                            }

                        });
                    } else {
                        addNoMapVw.setVisibility(View.GONE);
                    }
                }
            }

            // Without an organization, the name and description are cleared so no text from a
            // record bound earlier remains.
            Organization org = printer.getOrganization();
            if (org != null) {
                ((TextView) v.findViewById(R.id.fragment_printer_detail_printer_name)).setText(org.getName());
                ((TextView) v.findViewById(R.id.fragment_printer_detail_printer_info)).setText(org.getDescription());
            } else {
                ((TextView) v.findViewById(R.id.fragment_printer_detail_printer_name)).setText("");
                ((TextView) v.findViewById(R.id.fragment_printer_detail_printer_info)).setText("");
            }

            String attr = printer.getAttribute("key_capability_duplex");
            // Duplex shows Not Set when the attribute is missing or empty. Only when it has some
            // value does isEnabled choose between Available and Not Available.
            TextView tv = (TextView) v.findViewById(R.id.fragment_printer_detail_duplex_info);
            if ((attr != null) && (!attr.isEmpty())) {
                tv.setText(printer.isEnabled("key_capability_duplex") ? R.string.LABEL_AVAILABLE : R.string.LABEL_NOTAVAILABLE);
            } else {
                tv.setText(R.string.LABEL_NOTSET);
            }

            boolean enabled = printer.isEnabled("key_capability_cover_page");
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_cover_page_info);
            tv.setText(enabled ? R.string.LABEL_YES : R.string.LABEL_NO);

            enabled = printer.isEnabled("key_capability_color");
            // The color capability can be overruled. A key_permit_color of "mono_only", in any
            // letter case, shows black and white even when key_capability_color is enabled.
            attr = printer.getAttribute("key_permit_color");
            if ((attr != null) && (!attr.isEmpty()) && ("mono_only".equalsIgnoreCase(attr))) {
                enabled = false;
            }

            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_ink_info);
            tv.setText(enabled ? R.string.LABEL_COLOR : R.string.LABEL_BW);

            // Job security
            attr = printer.getAttribute("key_job_release_use");
            // Matching ignores case, so "Optional" gives LABEL_OPTIONAL. A null or unknown value
            // such as "off" fails every test, since equalsIgnoreCase(null) is false, and shows
            // LABEL_DISABLED.
            int labelId = "required".equalsIgnoreCase(attr) ?
                    R.string.LABEL_REQUIRED :
                    "optional".equalsIgnoreCase(attr) ?
                            R.string.LABEL_OPTIONAL :
                            "disabled".equalsIgnoreCase(attr) ?
                                    R.string.LABEL_DISABLED : R.string.LABEL_DISABLED; // default to disabled
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_job_security_info);
            tv.setText(labelId);

            // Fees
            enabled = printer.isEnabled("key_require_pay");
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_job_fees_info);
            if (enabled) {
                tv.setText(R.string.LABEL_YES);
            } else {
                tv.setText(R.string.LABEL_NO);
            }

            // Only a positive limit is shown as a number. For example, 50 shows "50", while 0 or
            // any negative value shows Not Set.
            int pageLimit = printer.getIntAttribute("key_permit_page_limit");
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_page_limit_info);
            if (pageLimit > 0) {
                tv.setText(String.valueOf(pageLimit));
            } else {
                tv.setText(R.string.LABEL_NOTSET);
            }

            // Status Icon
            enabled = printer.isEnabled("key_status_online");
            ImageView iv = (ImageView) v.findViewById(R.id.fragment_printer_detail_printer_status);
            // An online printer gets the success icon; any other state gets the failure icon.
            int image = enabled ? R.drawable.ic_ios_job_success : R.drawable.ic_ios_job_fail;
            iv.setImageResource(image);

            // Brand & model
            attr = printer.getAttribute("key_info_manufacturer");
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_printer_brand);
            // An absent or empty manufacturer falls back to the universal label. The model below
            // has no fallback and is set as returned.
            if ((attr == null) || (attr.isEmpty())) {
                attr = getString(R.string.LABEL_UNIVERSAL);
            }
            tv.setText(attr);

            attr = printer.getAttribute("key_info_model");
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_printer_model);
            tv.setText(attr);

            // Location info
            attr = printer.getAttribute("key_abstract_location");
            // The location group here and the hours group below appear only with a non-empty
            // attribute and are hidden otherwise.
            if ((attr != null) && (!attr.isEmpty())) {
                tv = (TextView) v.findViewById(R.id.fragment_printer_detail_location_info);
                tv.setText(attr);
                v.findViewById(R.id.fragment_printer_detail_location_group).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.fragment_printer_detail_location_group).setVisibility(View.GONE);
            }

            // Printer hours
            attr = printer.getAttribute("key_hour_description");
            if ((attr != null) && (!attr.isEmpty())) {
                tv = (TextView) v.findViewById(R.id.fragment_printer_detail_hours_info);
                tv.setText(attr);
                v.findViewById(R.id.fragment_printer_detail_hours_group).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.fragment_printer_detail_hours_group).setVisibility(View.GONE);
            }

            // Email print
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_email_printing_address_info);
            // When aliases exist and email print is enabled, the group shows only if an enabled
            // alias labeled "name" is found. The first such alias supplies the address, and the
            // loop stops there. With no match, no aliases or email print disabled, the group is
            // hidden and the divider flag is cleared.
            List<EmailAlias> aliases = printer.getEmailAliases();
            if ((aliases != null) && isEmailPrintEnabled()) {
                showDivider = false;
                for (EmailAlias alias : aliases) {
                    if ("name".equals(alias.label) && alias.enabled) {
                        final String aliasLabel = alias.address;
                        tv.setText(aliasLabel);
                        tv.setTextColor(getResources().getColor(R.color.darkBlue));
                        tv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrinterChangeCallback actions = getActionHandler();
                                actions.onPrinterRemoved(aliasLabel, printer);
                            }

                        });
                        showDivider = true;
                        break;
                    }
                }

                if (!showDivider) {
                    v.findViewById(R.id.fragment_printer_detail_email_print_address_group).setVisibility(View.GONE);
                } else {
                    v.findViewById(R.id.fragment_printer_detail_email_print_address_group).setVisibility(View.VISIBLE);
                }
            } else {
                showDivider = false;
                v.findViewById(R.id.fragment_printer_detail_email_print_address_group).setVisibility(View.GONE);
            }

            // Web Print
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_web_printing_address_info);
            attr = printer.getAttribute("key_web_print_address");
            // Web print needs a non-empty key_web_print_address and isWebPrintEnabled(). It can
            // set the divider flag but never clears it, so the value left by the email section
            // stands when web print is hidden.
            if ((attr != null) && (!attr.isEmpty()) && (isWebPrintEnabled())) {
                showDivider = true;
                final String webAddress = attr;
                tv.setText(attr);
                tv.setTextColor(getResources().getColor(R.color.darkBlue));
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrinterChangeCallback actions = getActionHandler();
                        actions.onPrinterAdded(webAddress, printer);

                    }

                });
                v.findViewById(R.id.fragment_printer_detail_web_print_address_group).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.fragment_printer_detail_web_print_address_group).setVisibility(View.GONE);
            }

            // Is there a need for a divider between this and the next section
            if (!showDivider) {
                // For example, no matching email alias but a web address leaves the flag true, so
                // the separator shows. With neither, the flag is false and the separator is
                // hidden.
                v.findViewById(R.id.fragment_printer_detail_alias_separator_view).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.fragment_printer_detail_alias_separator_view).setVisibility(View.VISIBLE);
            }

            // Media
            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_paper_size_info);
            List<PrinterMedia> list = printer.getMediaList();
            if (list != null) {
                StringBuilder sb = new StringBuilder();

                // Each size name is followed by ", " and the last comma is then removed. A null
                // or empty list clears the text.
                for (PrinterMedia media : list) {
                    sb.append(media.getMediaSizeName());
                    sb.append(", ");
                }

                // Only the final comma is deleted, so ["A4", "Letter"] becomes "A4, Letter " with
                // the space after that comma kept. An empty list leaves the builder empty;
                // lastIndexOf then returns -1 and nothing is deleted.
                int index = sb.lastIndexOf(",");
                if (index >= 0) {
                    sb.deleteCharAt(index);
                }

                attr = sb.toString();
                if ((attr != null) && (!attr.isEmpty())) {
                    tv.setText(attr);
                } else {
                    tv.setText("");
                }
            } else {
                tv.setText("");
            }

            tv = (TextView) v.findViewById(R.id.fragment_printer_detail_auth_info);
            attr = printer.getAttribute("key_job_auth_use");
            // Any non-empty key_job_auth_use value shows Required, whatever its content. Only a
            // missing or empty value shows Disabled.
            if ((attr != null) && (!attr.isEmpty())) {
                tv.setText(R.string.LABEL_REQUIRED);
            } else {
                tv.setText(R.string.LABEL_DISABLED);
            }
        } // printer != null && v !=null
    }

    /**
     * Gates the web print group in bindRecord, together with a non-empty web print address.
     */
    protected abstract boolean isWebPrintEnabled();

    /**
     * Chooses the map layout for the address, but only when the services check in bindRecord also
     * passes.
     */
    protected abstract boolean isMapEnabled();

    /**
     * Receives a location parsed in bindRecord or delivered by the lookup callback, so it may run
     * after bindRecord has returned.
     */
    protected abstract void showMap(double[] loc);

    /**
     * Gates the email print group. When false, the group is hidden and the divider flag cleared,
     * even if aliases exist.
     */
    protected abstract boolean isEmailPrintEnabled();

    /**
     * Both address groups' click listeners invoke this with null.
     */
    public abstract int onMapClick(LatLng latLng);

    /**
     * Fetched when an email or web address is tapped, not when the record is bound.
     */
    protected abstract PrinterChangeCallback getActionHandler();
}
