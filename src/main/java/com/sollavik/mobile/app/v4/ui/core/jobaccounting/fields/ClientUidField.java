/*
 * Binds the client UID entry of the job accounting form from the selected printer's attributes:
 * the use attribute decides visibility and, through getLabel, the hint, a separate secure flag
 * masks the text, and a label attribute titles it. Typed text goes to an InputTextWatcher built
 * with the shared results map and the delegate, while validation and defaults are left to
 * BaseJobInput.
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

import java.util.Map;

public class ClientUidField extends BaseJobInput implements JobInput {

    @Override
    protected String getUseKey() {
        // Printer attribute read by isEnabledFor and getLabel in bindView.
        return "key_jai_client_uid_use";
    }

    @Override
    protected String getDataKey() {
        return "clientUID";
    }

    @Override
    public void bindView(final Context context,
                         View rootView,
                         PONPrinter selectedPrinter,
                         Map<String, String> results,
                         PONAccount selectedAccount,
                         StringCallback delegate) {
        boolean fieldEnabled = isEnabledFor(selectedPrinter, getUseKey());
        String clientUidHint = getLabel(context, selectedPrinter, getUseKey());
        boolean isClientUidEnabledSecure = isFlagSet(selectedPrinter, "key_jai_client_uid_secure");
        String clientUidLabel = selectedPrinter.getAttribute("key_jai_client_uid_label");

        View clientUidGroup = rootView.findViewById(R.id.fragment_print_job_accounting_client_uid_group);
        // Layouts without the group get nothing bound, not even the text watcher.
        if (clientUidGroup != null) {
            if (fieldEnabled) {
                clientUidGroup.setVisibility(View.VISIBLE);

                TextView label = (TextView) rootView.findViewById(R.id.fragment_print_job_accounting_client_uid_label);
                if (label != null) {
                    label.setText(clientUidLabel);
                }

                EditText editText = (EditText) rootView.findViewById(R.id.fragment_print_job_accounting_client_uid_edit);
                if (editText != null) {
                    // Setting null in the else branch removes masking left over from an earlier
                    // bind of the same view.
                    if (isClientUidEnabledSecure) {
                        editText.setTransformationMethod(new PasswordTransformationMethod());
                    } else {
                        editText.setTransformationMethod(null);
                    }
                    // addTextChangedListener adds rather than replaces, so binding the same view
                    // twice leaves two watchers on it.
                    editText.addTextChangedListener(new InputTextWatcher(results, delegate));
                    editText.setHint(clientUidHint);
                }
            } else {
                clientUidGroup.setVisibility(View.GONE);
            }
        }
    }
}
