/*
 * Shared logic for job-accounting fields driven by a printer attribute whose value, "required" or
 * "optional" in any case, decides whether a field is offered and whether it must be filled. Each
 * subclass names a use key and a data key. The use key is both the printer attribute to read and
 * the parameters entry holding the typed text, which InputTextWatcher writes on every edit.
 * isValid checks that text, and applyDefault then copies it to the data key.
 */
package com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringCallback;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

public abstract class BaseJobInput {

    /**
     * Any other attribute value, including null, means the field is not offered.
     */
    protected boolean isEnabledFor(PONPrinter printer, String key) {
        String v = printer.getAttribute(key);
        return ("required".equalsIgnoreCase(v) || "optional".equalsIgnoreCase(v));
    }

    /**
     * Yields the empty string when the attribute is neither value.
     */
    protected String getLabel(Context context, PONPrinter printer, String key) {
        String result = "";
        String s = printer.getAttribute(key);
        if ("required".equalsIgnoreCase(s)) {
            result = context.getString(R2.String.LABEL_REQUIRED);
        } else if ("optional".equalsIgnoreCase(s)) {
            result = context.getString(R2.String.LABEL_OPTIONAL);
        }
        return result;
    }

    /**
     * Only "1" counts as set; null or any other value reads as unset.
     */
    protected boolean isFlagSet(PONPrinter printer, String key) {
        String s = printer.getAttribute(key);
        return "1".equalsIgnoreCase(s);
    }

    /**
     * Passes unless the attribute is "required". Then the typed text must exist and have 1 to 1024
     * characters, so an absent or empty value fails, and so does one of 1025 characters.
     */
    private boolean validateRequired(PONPrinter printer, Map<String, String> parameters) {
        boolean result = true;

        String key = getUseKey();
        String s = printer.getAttribute(key);
        if ("required".equalsIgnoreCase(s)) {
            String value = parameters.get(getUseKey());
            result = null != value;
            if (result) {
                int length = value.length();
                result = (length >= 1) && (length <= 1024);
            }
        }
        return result;
    }

    public boolean isValid(PONPrinter printer, Map<String, String> parameters) {
        return validateRequired(printer, parameters);
    }

    /**
     * When the field is offered, the data key receives the typed text, or null if nothing was
     * typed, and the result is true; otherwise parameters stays untouched.
     */
    public boolean applyDefault(PONPrinter printer, Map<String, String> parameters) {
        boolean result = false;

        String value = printer.getAttribute(getUseKey());
        if ("required".equalsIgnoreCase(value) || "optional".equalsIgnoreCase(value)) {

            result = true;
            String data = parameters.get(getUseKey());
            parameters.put(getDataKey(), data);
        }
        return result;
    }

    protected abstract String getUseKey();

    protected abstract String getDataKey();

    protected class InputTextWatcher implements TextWatcher {
        private final Map<String, String> values;
        private final StringCallback listener;

        public InputTextWatcher(Map<String, String> values,
                                StringCallback listener) {
            this.values = values;
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            if (values != null && listener != null && value != null) {
                values.put(getUseKey(), value);
                // The new text is not forwarded; the listener gets an empty value and must read
                // the map itself.
                listener.onValueChanged(getUseKey(), "");
            }
        }
    }
}
