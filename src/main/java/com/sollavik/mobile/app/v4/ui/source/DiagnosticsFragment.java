/*
 * Settings page holding one switch for the diagnostic send option. The switch is loaded from
 * AppSettings when the activity is created and written back when the fragment stops, so changes
 * are saved only when the page is left.
 */
package com.sollavik.mobile.app.v4.ui.source;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.library.v4.settings.AppSettings;

public class DiagnosticsFragment extends BaseListFragment {

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        loadDiagnostics();
    }

    @Override
    public void onMAMStop() {
        super.onMAMStop();
        saveDiagnostics();
    }

    @Override
    public int getSectionId() {
        return R2.Id.module_entry_setting_diagnostics;
    }

    private void loadDiagnostics() {
        // Boolean.valueOf converts the stored setting into the switch state; saveDiagnostics
        // writes it back as "true" or "false".
        Boolean sendAnalytics = Boolean.valueOf(AppSettings.getDiagnosticGaSend(this.getActivity()));
        View v = this.getView();
        // Without a view or switch nothing is loaded, and the switch keeps its layout default.
        if (v != null) {
            // The switch is looked up by the same id here and in saveDiagnostics.
            Switch toggle = v.findViewById(R2.Id.fragment_service_detail_set_default_toggle);
            if (toggle != null) {
                toggle.setChecked(sendAnalytics);
            }
        }
    }

    private void saveDiagnostics() {
        View v = this.getView();
        if (v != null) {
            Switch toggle = v.findViewById(R2.Id.fragment_service_detail_set_default_toggle);
            // A missing view or switch means nothing is written, so the stored value stays as it
            // was.
            if (toggle != null) {
                // Stores the switch state as text through String.valueOf, which is the form
                // loadDiagnostics reads back.
                AppSettings.setDiagnosticGaSend(this.getActivity(), String.valueOf(toggle.isChecked()));
            }
        }
    }

    @Override
    protected int[] getProgressRequestCodes() {
        // Empty array: this page tracks no progress request codes.
        return new int[0];
    }
}
