package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

/**
 * Manages the number of copies selection for print option.
 * <p/>
 * Uses
 * STATELESS OBJECT, for UI only
 */
public class CopiesOption extends PrintOption {

    /**
     * A missing, empty or below-1 "poCopies" is shown as 1.
     */
    @Override
    public void bind(Context context, View view, PONPrinter printer, final Map<String, String> values, final StringPairCallback callback) {
        String title = values.get("poCopies");
        if ((null == title) || (title.isEmpty())) {
            title = "1";
        } else if (Integer.valueOf(title) < 1) {
            title = "1";
        }

        EditText edit = (EditText) view.findViewById(R2.Id.fragment_print_option_copies_edit);
        if (edit != null) {
            // The text is set before the watcher is added, so this initial value fires no
            // callback; it is written to values at the end of bind instead.
            edit.setText(title);
            edit.setSelection(title.length());
            edit.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s) {
                                                String value = s.toString();
                                                values.put("key_print_option_copies", value);
                                                if (callback != null) {
                                                    callback.onPairChanged("key_print_option_copies", value);
                                                }
                                            }
                                        }
            );

            // when touched for the very first time, show the edit cursor
            edit.setOnTouchListener(new View.OnTouchListener() {
                // Returning false lets the EditText still handle the touch, so focus and keyboard
                // behave as usual.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ((EditText) v).setCursorVisible(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // touch event 'click the field'
                        v.performClick();
                    }
                    return false;
                }
            });

            // do not show the cursor until touched
            edit.setCursorVisible(false);
            edit.clearFocus();

            edit.setContentDescription(context.getString(R2.String.CONTENT_DESCRIPTION_PRINT_OPTION_COPY));
        }

        // set the default value for initial call to apply changes
        values.put("key_print_option_copies", title);
    }

    @Override
    public boolean applyChanges(final Map<String, String> values) {
        // just post back to the po letting go the "data" bundle
        // keys to preserve the ui
        // do not allow the copies to be set to 0
        String copiesValue = values.get("key_print_option_copies");
        // Empty or unparsable text keeps 1, and 0 becomes 1: "" and "0" give "1", while "7" gives
        // "7". A negative number is stored as typed, and isValidFor rejects it.
        long value = 1;
        try {
            value = Long.parseLong(copiesValue);
        } catch (NumberFormatException numberFormatException) {
        }
        if (value == 0) {
            value = 1;
        }
        values.put("poCopies", String.valueOf(value));
        return false;
    }

    @Override
    public boolean isValidFor(final PONPrinter printer, final Map<String, String> values) {
        boolean result = true;
        // zero and empty input are accepted; negative or unparsable values are rejected
        String copiesInput = values.get("key_print_option_copies");
        if (null != copiesInput) {
            if (!copiesInput.isEmpty()) {
                // Text beyond int range also fails to parse, so "3000000000" is rejected.
                int value = -1;
                try {
                    value = Integer.valueOf(copiesInput);
                } catch (NumberFormatException numberFormatException) {
                }
                if (value < 0) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void reset(Map<String, String> values) {
        // The next bind rebuilds this value from "poCopies".
        if (null != values) {
            values.remove("key_print_option_copies");
        }
    }
}
