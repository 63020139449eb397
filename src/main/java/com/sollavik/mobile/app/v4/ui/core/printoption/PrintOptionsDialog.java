/*
 * Hosts the print options dialog: it builds the option objects, binds each one to the shared
 * parameters map and to the printer from the fragment arguments, and wires the Cancel and OK
 * buttons. OK first asks every option whether its pending value is valid. It then has each option
 * commit, ORs their change flags and passes the result to the host activity's onToggle. Both
 * buttons clear pending values through reset before dismissing, and options report edits back
 * through onPairChanged, which rebinds only the extra options.
 */
package com.sollavik.mobile.app.v4.ui.core.printoption;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.BooleanCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.printer.StringPairCallback;
import com.sollavik.mobile.app.v4.ui.base2.BaseDialogFragment;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the option settings at print menu
 *
 */
public class PrintOptionsDialog extends BaseDialogFragment implements StringPairCallback {

    /**
     * Main options, which are bound and committed in list order before the extra options.
     */
    private List<PrintOption> options;
    /**
     * Options that are rebound whenever any option reports a change through onPairChanged.
     */
    private List<PrintOption> extraOptions;
    private PONPrinter printer;
    /**
     * The attaching activity, which must implement BooleanCallback; on OK it receives the
     * recalculate flag.
     */
    private BooleanCallback host;
    /**
     * Map shared by every option and changed in place; it comes from the "arg_parameters"
     * argument.
     */
    private HashMap<String, String> parameters;

    @Override
    public Dialog onMAMCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onMAMCreateDialog(savedInstanceState);
        dialog.setTitle(R2.String.TITLE_PRINT_OPTIONS);

        // setUpButtons iterates over these lists, so they are filled here.
        options = new ArrayList<>();
        options.add(new CopiesOption());
        options.add(new PageRangeOption());
        options.add(new DuplexOption());
        options.add(new MediaSizeOption());
        options.add(new ColorOption());
        options.add(new OrientationOption());
        options.add(new SheetRangeOption());

        extraOptions = new ArrayList<>();
        extraOptions.add(new CollateOption());

        return dialog;
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);

        if (!(activity instanceof BooleanCallback)) {
            // Attaching to an activity without BooleanCallback fails at once rather than leaving
            // host null.
            throw new IllegalStateException(activity.getString(R2.String.label_error_message_activity_does_not_implemnt_delegate));
        }

        host = (BooleanCallback) activity;
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            printer = args.getParcelable("arg_printer");
            parameters = (HashMap<String, String>) args.getSerializable("arg_parameters");
        }

        // Binding happens only after printer and parameters are read; without arguments, both are
        // still null when the options bind.
        setUpButtons();
    }

    private boolean collectChanges(HashMap<String, String> parameters) {
        boolean recalculate = false;

        for (PrintOption option : options) {
            // The non-short-circuit |= calls applyChanges on every option, so each one commits
            // even after another has returned true; e.g. duplex false followed by orientation true
            // gives true.
            recalculate |= option.applyChanges(parameters);
        }
        for (PrintOption opt : extraOptions) {
            recalculate |= opt.applyChanges(this.parameters);
        }

        return recalculate;
    }

    private void resetAll(HashMap<String, String> parameters) {
        for (PrintOption option : options) {
            option.reset(parameters);
        }
        for (PrintOption option : extraOptions) {
            option.reset(this.parameters);
        }
    }

    private boolean allValid(PONPrinter printer, Map<String, String> parameters) {
        boolean valid = true;
        for (PrintOption option : options) {
            if (!option.isValidFor(printer, parameters)) {
                valid = false;
                break;
            }
        }

        for (PrintOption opt : extraOptions) {
            if (!opt.isValidFor(printer, parameters)) {
                return false;
            }
        }
        return valid;
    }

    private void setUpButtons() {
        View parentView = getView();
        FragmentActivity activity = getActivity();

        if (parentView != null) {
            for (final PrintOption option : options) {
                option.bind(activity, parentView, printer, parameters, this);
            }

            // bind the extra options as well
            for (PrintOption opt : extraOptions) {
                opt.bind(activity, parentView, printer, this.parameters, this);
            }

            Button cancelButton = (Button) parentView.findViewById(R2.Id.fragment_print_setting_button_cancel);
            if (cancelButton != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only pending keys are removed; committed values, including defaults that
                        // bind already wrote, remain in the map.
                        resetAll(parameters);   // cancel
                        dismiss();
                    }
                });
            }

            Button submitButton = (Button) parentView.findViewById(R2.Id.fragment_print_setting_button_ok);
            if (submitButton != null) {
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If any option is invalid, nothing is committed or cleared, and the
                        // dialog stays open showing a toast.
                        if (allValid(printer, parameters)) {
                            boolean toggle = collectChanges(parameters);
                            if (host != null) {
                                host.onToggle(toggle);
                            }
                            resetAll(parameters);   // reset regardless of the return flag
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), R2.String.ERROR_PRINT_OPTIONS_ARE_INVALID, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getSectionId() {
        return R2.Id.module_entry_print_settings;
    }

    /**
     * Called when an option changes a parameter; rebinds the extra options.
     */
    @Override
    public void onPairChanged(String key, String value) {
        // The key and value are ignored; every extra option is rebound against the current map so
        // that it can reflect the change.
        View parentView = getView();
        FragmentActivity activity = getActivity();

        for (PrintOption opt : extraOptions) {
            opt.bind(activity, parentView, printer, this.parameters, this);
        }
    }
}
