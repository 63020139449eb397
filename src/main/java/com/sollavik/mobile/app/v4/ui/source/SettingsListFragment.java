/*
 * The top-level settings list, whose titles and icons come from two resource arrays. A third
 * array, settings_source_ids, maps each row position to an entry id, and onItemSelected turns that
 * id into a call on the SettingsDelegate that the host activity must implement.
 */
package com.sollavik.mobile.app.v4.ui.source;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsDelegate;
import com.sollavik.mobile.app.v4.ui.base2.ImageTitleListFragment;

public class SettingsListFragment extends ImageTitleListFragment {

    private SettingsDelegate delegate;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Row titles and icons are matched by position, and settings_source_ids must use the same
        // order.
        loadListItems(R2.Array.settings_source_titles,
                R2.Array.settings_source_icons);
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        // Any activity that does not implement SettingsDelegate fails the attach with an
        // IllegalStateException.
        if (activity instanceof SettingsDelegate) {
            delegate = (SettingsDelegate) activity;
            return;
        }
        throw new IllegalStateException(activity.getString(R2.String.label_error_message_activity_does_not_implemnt_delegate));
    }

    @Override
    protected void onItemSelected(int position) {
        TypedArray id = getResources().obtainTypedArray(R2.Array.settings_source_ids);
        // A position outside the array yields the default 0, which matches no branch below, so the
        // tap does nothing.
        int realId = id.getResourceId(position, 0);
        // The TypedArray is recycled right after the one lookup it is needed for.
        id.recycle();

        // Ids not listed here, including any other entry in the array, are ignored.
        if (realId == R2.Id.settings_entry_accounts) {
            delegate.openAccounts();
        } else if (realId == R2.Id.settings_entry_diagnostics) {
            delegate.openDiagnostics();
        } else if (realId == R2.Id.settings_entry_private_service) {
            delegate.openPrivateService();
        } else if (realId == R2.Id.settings_entry_cache_quota) {
            delegate.openCacheQuota();
        } else if (realId == R2.Id.settings_entry_general) {
            delegate.openGeneral();
        } else if (realId == R2.Id.module_entry_print_job_history) {
            // Print job history has no dedicated delegate method, so it goes through openEntry
            // with the same id and no bundle.
            delegate.openEntry(R2.Id.module_entry_print_job_history,null);
        }
    }

    @Override
    public int getSectionId() {
        return R2.Id.module_entry_settings;
    }
}
