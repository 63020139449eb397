/*
 * Binds the network login entry of the job accounting form from the selected printer's attributes,
 * the same way the other fields are bound, and seeds it from the selected account's host when
 * EmailValidator does not take that host for an email address. There is no isValid override, so
 * validation comes from BaseJobInput.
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

public class NetworkLoginField extends BaseJobInput implements JobInput {
    @Override
    protected String getUseKey() {
        // Printer attribute that drives visibility and, through getLabel, the hint.
        return "key_jai_network_login_use";
    }

    @Override
    protected String getDataKey() {
        return "networkLogin";
    }

    @Override
    public void bindView(Context context, View rootView, PONPrinter selectedPrinter, Map<String, String> results, PONAccount selectedAccount, StringCallback delegate) {
        boolean fieldEnabled = isEnabledFor(selectedPrinter, getUseKey());
        // Masking is controlled by its own secure attribute.
        boolean isNetworkEnabledSecure = isFlagSet(selectedPrinter, "key_jai_network_login_secure");
        String networkLoginHint = getLabel(context, selectedPrinter, getUseKey());
        String networkLabel = selectedPrinter.getAttribute("key_jai_network_login_label");

        View networkLoginGroup = rootView.findViewById(R.id.fragment_print_job_accounting_network_login_group);
        if (networkLoginGroup != null) {
            if (fieldEnabled) {
                networkLoginGroup.setVisibility(View.VISIBLE);

                TextView label = (TextView) rootView.findViewById(R.id.fragment_print_job_accounting_network_login_label);
                if (label != null) {
                    label.setText(networkLabel);
                }

                EditText editText = (EditText) rootView.findViewById(R.id.fragment_print_job_accounting_network_login_edit);
                if (editText != null) {
                    if (isNetworkEnabledSecure) {
                        editText.setTransformationMethod(new PasswordTransformationMethod());
                    } else {
                        editText.setTransformationMethod(null);
                    }
                    // Attached before the prefill, so setText below fires this watcher as typing
                    // would.
                    editText.addTextChangedListener(new InputTextWatcher(results, delegate));

                    // This is the opposite of EmailAddressField's check. A host EmailValidator
                    // accepts leaves this field empty, and one it rejects is copied in, so the
                    // host fills one of the two fields.
                    if (selectedAccount != null) {
                        final String accountName = selectedAccount.host;
                        // With no selected account the text is left as it was.
                        editText.setText(EmailValidator.isEmailAddress(accountName) ? "" : accountName);
                    }
                    editText.setHint(networkLoginHint);
                }
            } else {
                // A disabled field is GONE, so it takes no space in the form.
                networkLoginGroup.setVisibility(View.GONE);
            }
        }
    }
}
