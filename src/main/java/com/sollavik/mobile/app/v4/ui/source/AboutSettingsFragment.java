/*
 * Settings page that shows the app version and two links. On attach it requires its activity to be
 * a SettingsDelegate. Once the activity is created it fills in the version label and wires the
 * legal and acknowledgement labels to that delegate. The legal link opens only after the user
 * confirms a warning dialog.
 */
package com.sollavik.mobile.app.v4.ui.source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsDelegate;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;

public class AboutSettingsFragment extends BaseListFragment {

    /**
     * Set in onMAMAttach before any view exists, so the click handlers set up later can rely on
     * it.
     */
    private SettingsDelegate delegate;

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        // Any activity that does not implement SettingsDelegate fails the attach with an
        // IllegalStateException carrying the localized message.
        if (activity instanceof SettingsDelegate) {
            delegate = (SettingsDelegate) activity;
            return;
        }
        throw new IllegalStateException(activity.getString(R2.String.label_error_message_activity_does_not_implemnt_delegate));
    }

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        View view = getView();

        // Without a view no labels exist, so version display and click wiring are both skipped.
        if (view != null) {
            try {
                // Reads versionName from the package's own PackageInfo, with no extra flags.
                String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;

                TextView versionTextView = (TextView) view.findViewById(R2.Id.fragment_setting_about_version_textview);
                if (versionTextView != null) {
                    // Builds "v" + versionName + the MDM_NAME string; for example, versionName
                    // "4.2" gives "v4.2" followed by that string.
                    versionTextView.setText("v" + versionName + this.getResources().getString(R2.String.MDM_NAME));
                }

            } catch (PackageManager.NameNotFoundException e) {
                // If the package is not found, the version label keeps its layout text and the
                // click wiring below still runs.
                e.printStackTrace();
            }

            // This label is not null-checked, so the layout must contain it.
            TextView textView = (TextView) view.findViewById(R2.Id.fragment_setting_about_legal_textview);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the confirmation dialog rather than straight to openLegal.
                    showLegalWarning(delegate);
                }
            });

            // The variable is reused for the acknowledgement label, which also must exist in the
            // layout.
            textView = (TextView) view.findViewById(R2.Id.fragment_setting_about_acknowledgement_textview);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the acknowledgements directly, with no confirmation step.
                    delegate.openAcknowledgements();
                }
            });
        }
    }

    @Override
    public int getSectionId() {
        // Identifies this page to the base list fragment.
        return R2.Id.module_entry_setting_about;
    }

    @Override
    protected int[] getProgressRequestCodes() {
        // Empty array: this page tracks no progress request codes.
        return new int[0];
    }

    /**
     * The delegate is passed in as a parameter, and a null value makes OK only close the dialog.
     */
    protected void showLegalWarning(final SettingsDelegate tempdelegate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R2.String.LABEL_LEGAL_WARNING)
                .setPositiveButton(R2.String.LABEL_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is dismissed before navigating, so it does not stay open
                        // above the legal page.
                        dialog.dismiss();
                        if (tempdelegate != null) {
                            tempdelegate.openLegal();
                        }
                    }
                })
                .setNegativeButton(R2.String.LABEL_CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog and opens nothing.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
