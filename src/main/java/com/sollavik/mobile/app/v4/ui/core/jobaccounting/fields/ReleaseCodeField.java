/*
 * Binds and checks the private release code entry of the job accounting form. bindView shows the
 * group when JaiOptions.isReleaseCodeNeededAlt allows it and writes a reminder of the allowed
 * length and character type, while isValid and applyDefault both key off
 * JaiOptions.isReleaseCodeNeeded. Length limits come from the printer's min and max length
 * attributes, which both the reminder and isValid read; the code itself is read from inputs under
 * the use key.
 */
package com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.directory.JaiOptions;

import java.util.Map;

public class ReleaseCodeField extends BaseJobInput implements JobInput {

    @Override
    protected String getUseKey() {
        // Printer attribute holding required or optional; it is also the key isValid reads the
        // typed code from.
        return "key_jai_release_code_use";
    }

    @Override
    protected String getDataKey() {
        return "jobReleaseCode";
    }

    @Override
    public void bindView(Context context, View rootView, PONPrinter selectedPrinter, Map<String, String> results, PONAccount selectedAccount, StringCallback delegate) {
        View releaseCodeGroup = rootView.findViewById(R.id.fragment_print_job_accounting_private_release_code_group);
        boolean fieldEnabled = JaiOptions.isReleaseCodeNeededAlt(selectedPrinter);
        if (releaseCodeGroup != null) {
            String requiredMessage = null;
            if (fieldEnabled) {
                releaseCodeGroup.setVisibility(View.VISIBLE);

                String editTextType;
                String releaseCodeType = selectedPrinter.getAttribute("key_jai_release_code_type");
                // Numeric and Alphanumeric, in any letter case, are shown with localized labels;
                // any other type text is shown exactly as stored.
                if ("Numeric".equalsIgnoreCase(releaseCodeType)) {
                    editTextType = context.getString(R.string.LABEL_NUMERIC);
                } else if ("Alphanumeric".equalsIgnoreCase(releaseCodeType)) {
                    editTextType = context.getString(R.string.LABEL_ALPHANUMERIC);
                } else {
                    editTextType = releaseCodeType;
                }
                // For min 4, max 8 and type Numeric the reminder reads (Length 4-8, Numeric) in
                // the localized labels; a missing min or max attribute appears as the word null,
                // since string concatenation turns null into that text.
                requiredMessage = "(" +
                        context.getString(R.string.LABEL_LENGTH) +
                        " " +
                        selectedPrinter.getAttribute("key_jai_release_min_length") +
                        "-" +
                        selectedPrinter.getAttribute("key_jai_release_max_length") +
                        ", " +
                        editTextType +
                        ")";

                TextView infoTextView = (TextView) rootView.findViewById(R.id.fragment_print_job_accounting_private_release_code_reminder);
                infoTextView.setText(requiredMessage);

                String codeHint = getLabel(context, selectedPrinter, getUseKey());
                String releaseLabel = selectedPrinter.getAttribute("key_jai_release_code_label");

                TextView label = (TextView) rootView.findViewById(R.id.fragment_print_job_accounting_private_release_code_label);
                if (label != null) {
                    label.setText(releaseLabel);
                }

                EditText editText = (EditText) rootView.findViewById(R.id.fragment_print_job_accounting_private_release_code_edit);
                if (editText != null) {
                    // Release codes are never masked, whatever an earlier bind of the view set.
                    editText.setTransformationMethod(null);
                    // Only the Alphanumeric type changes the input type and filters; Numeric and
                    // other types keep whatever the view already has.
                    if ("Alphanumeric".equalsIgnoreCase(releaseCodeType)) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        // setFilters replaces the whole filter array with this one filter, which
                        // rejects an insertion outright if any character in it is not a letter or
                        // digit; pasting ab-1 inserts nothing, while ab1 is kept.
                        editText.setFilters(new InputFilter[]{new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start,
                                                       int end, Spanned dest, int dstart, int dend) {
                                for (int i = start; i < end; i++) {
                                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                                        return "";
                                    }
                                }
                                // Returning null tells the framework to keep the inserted text
                                // unchanged.
                                return null;
                            }
                        }});
                    }
                    editText.addTextChangedListener(new InputTextWatcher(results, delegate));
                    editText.setHint(codeHint);
                }
            } else {
                releaseCodeGroup.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isValid(PONPrinter selectedPrinter, Map<String, String> inputs) {
        boolean valid = true;
        if (JaiOptions.isReleaseCodeNeeded(selectedPrinter)) {
            // The defaults of 1 to 1024 apply unless both limit attributes are present and
            // non-empty; if only one is set, both defaults stay.
            int lenMin = 1;
            int lenMax = 1024;
            String limitMin = selectedPrinter.getAttribute("key_jai_release_min_length");
            String limitMax = selectedPrinter.getAttribute("key_jai_release_max_length");
            if (limitMin != null && limitMax != null && limitMax.length() > 0 && limitMin.length() > 0) {
                // Integer.valueOf throws NumberFormatException if a limit is not a plain integer.
                lenMin = Integer.valueOf(limitMin);
                lenMax = Integer.valueOf(limitMax);
            }

            String isRequired = selectedPrinter.getAttribute(getUseKey());
            String releaseCode = inputs.get(getUseKey());

            int lenCode = 0;
            if (releaseCode != null)
                lenCode = releaseCode.length();

            // With limits 4 and 8, required rejects 123 and an empty code and accepts 12345.
            if ("required".equalsIgnoreCase(isRequired)) {
                if (lenCode < lenMin || lenCode > lenMax) {
                    valid = false;
                }
            } else if ("optional".equalsIgnoreCase(isRequired)) {
                // Optional also accepts an empty or missing code, since the lenCode > 0 condition
                // keeps length 0 from failing.
                if ((lenCode < lenMin || lenCode > lenMax) && lenCode > 0) {
                    valid = false;
                }
            }
        }
        // we will return true if the field is not used
        return valid;
    }


    /**
     * Gives the BaseJobInput.applyDefault result only when the code is needed, and true in every
     * other case.
     */
    @Override
    public boolean applyDefault(PONPrinter selectedPrinter, Map<String, String> inputs) {
        // if it's not needed, don't apply anything
        return JaiOptions.isReleaseCodeNeeded(selectedPrinter) ? super.applyDefault(selectedPrinter, inputs) : true;
    }
}
