/*
 * Color or mono choice for a print job. isColorCapable decides whether the user may choose: the
 * printer needs a non-empty color capability that isEnabled accepts, and a permit that is absent,
 * empty or one of the two *_default values. defaultColorValue derives "1" for color or "0" for
 * mono from the same attributes. bind either shows the spinner seeded from "poColor" or hides the
 * row and forces the default. Both paths write the UI key that isValidFor checks and applyChanges
 * copies to "poColor".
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
 * Manages the color selection for print option.
 * <p/>
 * Uses
 * STATELESS OBJECT, for UI only
 */
public class ColorOption extends PrintOption {

    @Override
    public void bind(final Context context, final View view, PONPrinter printer, final Map<String, String> values, final StringPairCallback callback) {

        View row = view.findViewById(R2.Id.fragment_print_option_color_tablerow);
        boolean enabled = isColorCapable(printer);
        if (enabled) {
            setUpSpinnerFromResource(
                    context,
                    view,
                    R2.Id.fragment_print_option_color_spinner,
                    R2.Array.print_option_color_selection_string_value);

            // get the desired value
            String setting = values.get("poColor");

            // Starting from the printer default means an absent or unparsable poColor keeps it;
            // Integer.valueOf throws on null, and that is caught below.
            int selection = parseColorValue(defaultColorValue(printer));
            try {
                selection = Integer.valueOf(setting);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only 0 and 1 are positions here; for example, "2" reverts to the default.
            if (selection > 1 || selection < 0) {
                selection = parseColorValue(defaultColorValue(printer));
            }

            Spinner spinnr = (Spinner) view.findViewById(R2.Id.fragment_print_option_color_spinner);
            spinnr.setSelection(selection);
            spinnr.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView,
                                           View selectedView,
                                           int position,
                                           long id) {
                    // The position is stored as-is, so entry 0 must mean mono and entry 1 color,
                    // matching parseColorValue.
                    values.put("key_print_option_color", String.valueOf(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spinnr.setContentDescription(context.getString(R2.String.CONTENT_DESCRIPTION_PRINT_OPTION_COLOR));

            if (row != null) {
                row.setVisibility(View.VISIBLE);
            }
            // set the default value for initial call's
            values.put("key_print_option_color", String.valueOf(selection));
        } else {
            if (row != null) {
                row.setVisibility(View.GONE);
            }
            // No choice is offered, so the default is forced; for example, a "mono_only" permit
            // yields "0".
            values.put("key_print_option_color", defaultColorValue(printer));
        }
    }

    @Override
    public boolean applyChanges(final Map<String, String> values) {
        // just post back to the po letting go the "data" bundle
        // keys to preserve the ui
        String setting = values.get("key_print_option_color");
        values.put("poColor", setting);
        return false;
    }

    /**
     * Null or anything but "0" or "1" fails. When the printer offers no choice only its default
     * passes, so "1" fails where the default is "0".
     */
    @Override
    public boolean isValidFor(final PONPrinter printer, final Map<String, String> values) {
        boolean result = false;
        String value = values.get("key_print_option_color");
        result = ("1".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value));
        if (result) {
            result = isColorCapable(printer) || value.equals(defaultColorValue(printer));
        }
        return result;
    }

    /**
     * A null printer, or a missing or empty capability, gives false.
     */
    private boolean isColorCapable(PONPrinter printer) {
        boolean enabled = true;

        if (null != printer) {
            String key = "key_capability_color";
            String capability = printer.getAttribute(key);
            key = "key_permit_color";
            String permit = printer.getAttribute(key);
            enabled = (null != capability) && !capability.isEmpty();
            if (enabled) {
                enabled = printer.isEnabled("key_capability_color");

                // only a missing permit or one of the default permits leaves the choice to the user
                if ((permit != null) && !permit.isEmpty()) {
                    if (!"color_default".equalsIgnoreCase(permit) && !"mono_default".equalsIgnoreCase(permit)) {
                        enabled = false;
                    }
                }
            }
        } else {
            enabled = false;
        }

        return enabled;
    }

    /**
     * An enabled capability with no permit gives "1", and so does one with "color_only". A missing
     * capability gives "0" whatever the permit, since permits count only while color is usable. An
     * unknown permit gives "0".
     */
    private String defaultColorValue(PONPrinter printer) {
        String result = "0";
        if (printer != null) {
            String key = "key_capability_color";
            String capability = printer.getAttribute(key);
            key = "key_permit_color";
            String permit = printer.getAttribute(key);

            boolean useColor = (null != capability);
            boolean usePermit = (null != permit);

            useColor = useColor && !capability.isEmpty();
            usePermit = usePermit && !permit.isEmpty();

            if (useColor) {
                useColor = printer.isEnabled("key_capability_color");
            }
            if (usePermit) {
                if (useColor) {
                    if ("color_default".equalsIgnoreCase(permit)) {
                        result = "1";
                    } else if ("mono_default".equalsIgnoreCase(permit)) {
                        result = "0";
                    } else if ("mono_only".equalsIgnoreCase(permit)) {
                        result = "0";
                    } else if ("color_only".equalsIgnoreCase(permit)) {
                        result = "1";
                    }
                }
            } else {    // defaults to color if printer is color
                if (useColor) {
                    result = "1";
                }
            }
        }
        return result;
    }

    /**
     * Anything but "1", including null, yields 0.
     */
    private int parseColorValue(String value) {
        int result = 0;
        if ("1".equals(value)) {
            result = 1;
        } else if ("0".equals(value)) {
            result = 0;
        }
        return result;
    }

    @Override
    public void reset(Map<String, String> values) {
        if (null != values) {
            // Until the next bind writes the key again, isValidFor fails because the value is
            // null.
            values.remove("key_print_option_color");
        }
    }
}
