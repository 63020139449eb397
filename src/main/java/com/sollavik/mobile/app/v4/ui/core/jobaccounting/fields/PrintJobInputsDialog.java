/*
 * Dialog fragment that collects job-accounting values for a print job. onMAMCreate builds the
 * fixed list of fields, and onMAMActivityCreated unpacks the printer and a parameter map from the
 * arguments and binds every field to that map. Each field reports text changes through
 * onValueChanged, which re-runs every field's check to enable or disable OK. OK writes each
 * field's value to its data key, flags the map and reports onEnabledChanged(false) to the hosting
 * activity. Cancel reports true and leaves the map alone.
 */
package com.sollavik.mobile.app.v4.ui.core.jobaccounting.fields;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.UserConfigCallback;
import com.sollavik.mobile.app.v4.ui.base2.BaseDialogFragment;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrintJobInputsDialog extends BaseDialogFragment implements StringCallback {
    /**
     * Set in onMAMAttach, which throws if the activity does not implement the callback.
     */
    private UserConfigCallback host;
    private PONPrinter printer;
    /**
     * Binding, validation and saving all walk this list in the order the fields were added.
     */
    private List<JobInput> inputs;
    /**
     * Shared with every field: typed text and saved data both live here.
     */
    private HashMap<String, String> parameters;

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onMAMCreateDialog(savedInstanceState);
        result.setTitle(R2.String.TITLE_PRINT_OPTIONS);
        return result;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Built here, before onMAMActivityCreated, so setupViews has fields to bind.
        inputs = new ArrayList<JobInput>();
        inputs.add(new NetworkLoginField());
        inputs.add(new EmailAddressField());
        inputs.add(new SessionMetaDataInput());
        inputs.add(new ClientUidField());
        inputs.add(new ReleaseCodeField());
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        if (activity instanceof UserConfigCallback) {
            host = (UserConfigCallback) activity;
        } else {
            throw new IllegalStateException(
                    activity.getString(R2.String.label_error_message_activity_does_not_implemnt_delegate));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        // unpack the arguments
        Bundle arguments = getArguments();
        if (null != arguments) {
            printer = arguments.getParcelable("arg_printer");
            // The unchecked cast needs the argument to have been stored as a HashMap of strings.
            parameters = (HashMap<String, String>) arguments.getSerializable("arg_parameters");
        }

        setupViews();
    }

    private void setupViews() {
        final Context context = getActivity();
        final View root = getView();

        // Without a printer or map no field is bound, but the buttons are still wired; allValid
        // then returns true because it skips every field when the map is null.
        if ((printer != null) && (parameters != null)) {
            // Looked up once and handed to every field.
            PONAccount account = DesignatedServiceManager.findAccountForPrinter(context, printer);
            for (JobInput input : inputs) {
                input.bindView(context, root, printer, parameters, account, this);
            }
        }

        if (root != null) {
            Button button = (Button) root.findViewById(R2.Id.fragment_print_setting_button_cancel);
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (host != null) {
                            host.onEnabledChanged(true);
                        }
                        PrintJobInputsDialog.this.dismiss();
                    }
                });
            }
            button = (Button) root.findViewById(R2.Id.fragment_print_setting_button_ok);
            if (button != null) {
                // The initial state reflects whatever values the map already holds.
                if (allValid()) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again on click rather than relying on the button state.
                        if (allValid()) {
                            if (parameters != null) {
                                saveParameters(parameters);
                                // lets the UI know the optional JAI dialog need not be shown again
                                parameters.put("key_local_show_optional_jai_once", String.valueOf(true));
                            }
                            if (host != null) {
                                host.onEnabledChanged(false);
                            }
                            PrintJobInputsDialog.this.dismiss();
                        } else {
                            Toast.makeText(context, R2.String.ERROR_PRINT_OPTIONS_ARE_INVALID,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Fields the printer does not offer return false and leave the map unchanged; the results are
     * ignored.
     */
    private void saveParameters(HashMap<String, String> parameters) {
        for (JobInput input: inputs) {
            input.applyDefault(printer, parameters);
        }
    }

    /**
     * Stops at the first failing field; with a null map every field is skipped and the result is
     * true.
     */
    private boolean allValid() {
        boolean result = true;

        for (JobInput input : inputs) {
            if ((parameters != null) && !input.isValid(printer, parameters)) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Key and value are ignored; any change revalidates all fields.
     */
    @Override
    public void onValueChanged(String key, String value) {
        View root = getView();
        if (root != null) {
            Button button = (Button) root.findViewById(R2.Id.fragment_print_setting_button_ok);
            if (button != null) {
                button.setEnabled(allValid());
            }
        }
    }

    @Override
    public int getSectionId() {
        return R2.Id.module_entry_job_accounting_inputs;
    }
}
