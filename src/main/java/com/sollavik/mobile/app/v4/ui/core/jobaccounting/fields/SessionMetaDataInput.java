/*
 * Session metadata field for job accounting. bindView hides its view group when the printer does
 * not offer the field or when either suppression flag in the parameters is "true". Otherwise it
 * labels the field, masks input when the secure flag is "1", limits input to digits for a
 * "Numeric" type and prefills the field from the data key. Typed text lands under the use key
 * through InputTextWatcher. isValid checks its length against printer-supplied bounds, and the
 * inherited applyDefault copies it to "sessionMetaData".
 */
package com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringCallback;
import com.sollavik.mobile.library.v4.directory.JaiOptions;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.Map;

public class SessionMetaDataInput extends BaseJobInput implements JobInput {

    @Override
    public void bindView(Context context,
                         View root,
                         PONPrinter printer,
                         Map<String, String> parameters,
                         PONAccount account,
                         StringCallback callback) {
        boolean enabled = isEnabledFor(printer, getUseKey());

        boolean secure = isFlagSet(printer,
                "key_jai_session_meta_data_secure");

        String title = getLabel(context, printer, getUseKey());
        String hint = printer.getAttribute("key_jai_session_meta_data_desc");
        String fieldName = printer.getAttribute("key_jai_session_meta_data_label");

        View group = root.findViewById(R2.Id.fragment_print_job_accounting_metadata_group);

        // Only the exact lowercase string "true" sets a flag; a missing key leaves it false.
        Boolean kSuppressMetaDataByRiocohLockedPrint = Boolean.TRUE.toString().equals(
                // If a xerox or ricoh locked print job, we don't support the session metadata
                parameters.get("key_suppress_meta_data_by_ricoh_locked_print")
        );
        Boolean kSuppressMetaDataByXeroxSecurePrint = Boolean.TRUE.toString().equals(
                // If a xerox or ricoh locked print job, we don't support the session metadata
                parameters.get("key_suppress_meta_data_by_xerox_secure_print")
        );

        // Either flag hides the group even when the printer requires the field.
        Boolean suppresMetaData = kSuppressMetaDataByRiocohLockedPrint || kSuppressMetaDataByXeroxSecurePrint;

        if (group != null) {
            if (!enabled ||
                    suppresMetaData
                    ) {
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);

                String type = printer.getAttribute("key_jai_session_meta_data_type");

                TextView label = (TextView) root.findViewById(R2.Id.fragment_print_job_accounting_metadata_label);
                if (label != null) {
                    label.setText(fieldName);
                }

                EditText edit = (EditText) root.findViewById(R2.Id.fragment_print_job_accounting_metadata_edit);
                if (edit != null) {
                    if (secure) {
                        edit.setTransformationMethod(new PasswordTransformationMethod());
                    } else {
                        edit.setTransformationMethod(null);
                    }
                    // Matched ignoring case; any other type keeps the edit's current input type
                    // and filters.
                    if ("Numeric".equalsIgnoreCase(type)) {
                        edit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                        // An insertion containing any non-digit is dropped whole, because
                        // returning "" discards it and returning null keeps it; pasting "12a" adds
                        // nothing.
                        edit.setFilters(new InputFilter[]{new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end,
                                                       Spanned dest, int dstart, int dend) {
                                for (int i = start; i < end; i++) {
                                    if (!Character.isDigit(source.charAt(i))) {
                                        return "";
                                    }
                                }
                                return null;
                            }
                        }});
                    }
                    // The watcher is added before the prefill, so setText below also fires it,
                    // copying the data key's value to the use key and notifying the callback.
                    edit.addTextChangedListener(new InputTextWatcher(parameters, callback));
                    edit.setText(parameters.get(getDataKey()));
                    // The printer's description wins; otherwise the required or optional label is
                    // used, which can itself be empty.
                    if ((hint == null) || hint.isEmpty()) {
                        edit.setHint(title);
                    } else {
                        edit.setHint(hint);
                    }
                }
            }
        }
    }

    @Override
    protected String getUseKey() {
        return "key_jai_session_meta_data_use";
    }

    @Override
    protected String getDataKey() {
        return "sessionMetaData";
    }

    /**
     * Replaces the base 1 to 1024 check; whether the field is required is decided by JaiOptions.
     */
    @Override
    public boolean isValid(PONPrinter printer, Map<String, String> parameters) {
        boolean result = true;

        if (JaiOptions.isSessionMetaDataRequired(printer)) {
            String lengthOfMinString = printer.getAttribute("key_jai_session_meta_data_min_length");
            String lengthOfMaxString = printer.getAttribute("key_jai_session_meta_data_max_length");
            int lengthOfMin = 1;
            int lengthOfMax = 1024;
            // Printer bounds apply only when both are non-empty; otherwise 1 to 1024 is used.
            if ((lengthOfMinString != null) && (lengthOfMaxString != null) &&
                    (lengthOfMaxString.length() > 0) && (lengthOfMinString.length() > 0)) {
                lengthOfMin = Integer.valueOf(lengthOfMinString);
                lengthOfMax = Integer.valueOf(lengthOfMaxString);
            }

            // Reads the same entry the watcher writes; a missing value counts as length 0.
            String value = parameters.get(getUseKey());
            int length = 0;
            if (value != null) {
                length = value.length();
            }

            // Usual case: with min 3 and max 8, "ab" fails and "abcd" passes.
            if ((lengthOfMin <= lengthOfMax) && (lengthOfMax > 0)) {
                if ((length < lengthOfMin) || (length > lengthOfMax)) {
                    result = false;
                }
            } else {
                // special cases
                if ((lengthOfMin == lengthOfMax) && (lengthOfMin == 0) && (length == 0)) {
                    // Reached when min exceeds max or max is 0 or less. Only min and max both 0
                    // with empty text fails, so min 5 with max 2 accepts any length.
                    result = false;
                }
            }
        }
        return result;
    }
}
