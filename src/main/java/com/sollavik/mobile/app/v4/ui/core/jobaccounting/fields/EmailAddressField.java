/*
 * Binds and checks the email address entry of the job accounting form. bindView shows or hides the
 * group from the printer's use attribute, sets its label, hint and masking, attaches a text
 * watcher and seeds the text from the selected account's host, while isValid judges the value
 * against the same use attribute. Any use value other than required or optional makes isValid
 * return true.
 */
package com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.core.validation.EmailValidator;

import java.util.Map;

/**
 * Job accounting input for the user's email address. It validates by length and EmailValidator, and
 * can be prefilled from the selected account.
 */
public class EmailAddressField extends BaseJobInput implements JobInput {

    @Override
    protected String getUseKey() {
        return "key_jai_email_address_use";
    }

    @Override
    protected String getDataKey() {
        return "userEmail";
    }

    @Override
    public boolean isValid(PONPrinter selectedPrinter, Map<String, String> inputs) {
        boolean valid = true;
        // The use attribute holds the mode, compared ignoring case: required, optional, or
        // anything else, which leaves valid at true.
        String isRequired = selectedPrinter.getAttribute(getUseKey());
        // When required, the value must be 1 to 1024 characters and pass EmailValidator. A missing
        // value counts as length 0 and fails.
        if ("required".equalsIgnoreCase(isRequired)) {
            int lenLogin = 0;
            // Inputs are looked up under the use key here.
            String userLogin = inputs.get(getUseKey());
            if (userLogin != null) {
                lenLogin = userLogin.length();
            }
            if (lenLogin < 1 ||  lenLogin > 1024 ||  !EmailValidator.isEmailAddress(userLogin)) {
                valid = false;
            }
        } else if ("optional".equalsIgnoreCase(isRequired)) {
            int lenLogin = 0;
            String userLogin = inputs.get(getUseKey());
            if (userLogin != null) {
                lenLogin = userLogin.length();
            }
            if ( (lenLogin < 1 ||  lenLogin > 1024 ||  !EmailValidator.isEmailAddress(userLogin)) && lenLogin != 0) {
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public void bindView(Context context, View rootView, PONPrinter selectedPrinter, Map<String, String> results, PONAccount selectedAccount, StringCallback delegate) {
        boolean fieldEnabled = isEnabledFor(selectedPrinter, getUseKey());
        // Masking comes from its own secure attribute, independent of the use attribute.
        boolean isEmailEnabledSecure = isFlagSet(selectedPrinter, "key_jai_email_address_secure");
        String emailHint = getLabel(context, selectedPrinter, getUseKey());
        String emailLabel = selectedPrinter.getAttribute("key_jai_email_address_label");

        View emailGroup = rootView.findViewById(R.id.fragment_print_job_accounting_email_address_group);
        if (emailGroup != null) {
            if (fieldEnabled) {
                emailGroup.setVisibility(View.VISIBLE);

                TextView label = (TextView) rootView.findViewById(R.id.fragment_print_job_accounting_email_address_label);
                if (label != null) {
                    label.setText(emailLabel);
                }

                EditText editText = (EditText) rootView.findViewById(R.id.fragment_print_job_accounting_email_address_edit);
                if (editText != null) {
                    if (isEmailEnabledSecure) {
                        editText.setTransformationMethod(new PasswordTransformationMethod());
                    } else {
                        editText.setTransformationMethod(null);
                    }
                    // The watcher is attached before the prefill below, so setText there triggers
                    // it just as typing does.
                    editText.addTextChangedListener(new InputTextWatcher(results, delegate));

                    // The account's host is only copied in when EmailValidator accepts it.
                    // Otherwise the field is cleared.
                    if (selectedAccount != null) {
                        final String emailAddressName = selectedAccount.host;
                        editText.setText(EmailValidator.isEmailAddress(emailAddressName) ? emailAddressName : "");
                    }
                    // The hint is only visible while the field is empty, as after a host that
                    // EmailValidator rejected.
                    editText.setHint(emailHint);
                }
            } else {
                // A disabled field is GONE, so it takes no space in the form.
                emailGroup.setVisibility(View.GONE);
            }
        }
    }
}
