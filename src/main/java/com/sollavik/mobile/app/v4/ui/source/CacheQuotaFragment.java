/*
 * Shows and stores the print-job cache quota: a switch turns caching on or off, and four radio
 * buttons pick one of four limits. populateCacheQuota reads the saved quota from AppSettings when
 * the activity is created, sets the switch, the radio choice and the button labels, then starts a
 * job send with this fragment as the JobCallback. onJobInfo writes the returned size into the sum
 * text view. applyCacheQuota runs on stop and writes the quota back: 0 to 3 for the chosen button,
 * or 4 when the switch is off. A service capability check can disable every control.
 */
package com.sollavik.mobile.app.v4.ui.source;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.library.v4.events.jobs.JobCallback;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.settings.AppSettings;
import com.sollavik.mobile.library.v4.object.printjob.DeadlineState;
import com.sollavik.mobile.library.v4.object.printjob.StateFlags;
import com.sollavik.mobile.library.v4.file.FileOps2;

import java.util.UnknownFormatConversionException;

public class CacheQuotaFragment extends BaseListFragment implements JobCallback {

    /**
     * The order matches the stored quota values 0 to 3 and the indexes of the document_cache_quota
     * array.
     */
    private final int[] radioButtonIds = {
            R2.Id.fragment_setting_cache_quota_policy_radio_button_1,
            R2.Id.fragment_setting_cache_quota_policy_radio_button_2,
            R2.Id.fragment_setting_cache_quota_policy_radio_button_3,
            R2.Id.fragment_setting_cache_quota_policy_radio_button_4
    };

    @Override
    public void onMAMActivityCreated(Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);
        populateCacheQuota();
    }

    /**
     * The quota is saved only when the fragment stops, not on each click, so leaving the page
     * commits the current switch and radio state.
     */
    @Override
    public void onMAMStop() {
        super.onMAMStop();
        applyCacheQuota();
    }

    @Override
    public int getSectionId() {
        return R2.Id.module_entry_setting_cache_quota;
    }

    private void populateCacheQuota() {
        // When this capability is reported, the switch and all four radio buttons are disabled
        // below, though the settings are still written on stop.
        boolean printJobCacheQuotaRestricted = ServiceInfoManager.getInstance().getListener().isSupported(4104);

        final Context context = getActivity();
        View view = getView();

        final LinearLayout currentSizeLayout = (LinearLayout) view.findViewById(R2.Id.fragment_setting_cache_quota_current_size_layout);
        final LinearLayout maxSizeLayout = (LinearLayout) view.findViewById(R2.Id.fragment_setting_cache_quota_max_size_layout);
        final Switch cacheToggle = (Switch) view.findViewById(R2.Id.fragment_setting_cache_quota_cacheToggle);

        if (view != null && context != null) {
            Button cleanAllButton = (Button) view.findViewById(R2.Id.fragment_setting_cache_quota_clean_all_button);
            if (cleanAllButton != null) {
                cleanAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same flags that applyCacheQuota sends when the switch is turned
                        // off.
                        PrintJobTaskLauncher.getInstance().startJobSend(context, CacheQuotaFragment.this, new StateFlags(false, 0L, true));
                    }
                });
            }

            // Maps a stored value to a button: 0 to button 1, 1 to button 2, 2 to button 3, 3 to
            // button 4. Any other value leaves targetButtonId at -1.
            int savedCacheQuota = AppSettings.getPrintJobCacheQuota(context);
            int targetButtonId = -1;
            if (savedCacheQuota == 0) {
                targetButtonId = R2.Id.fragment_setting_cache_quota_policy_radio_button_1;
            } else if (savedCacheQuota == 1) {
                targetButtonId = R2.Id.fragment_setting_cache_quota_policy_radio_button_2;
            } else if (savedCacheQuota == 2) {
                targetButtonId = R2.Id.fragment_setting_cache_quota_policy_radio_button_3;
            } else if (savedCacheQuota == 3) {
                targetButtonId = R2.Id.fragment_setting_cache_quota_policy_radio_button_4;
            }

            // A one-element array so the anonymous listener below can read the flag.
            final boolean[] initiallyEnabled = new boolean[1];
            // A stored 4, written when the switch was off, matches no branch above, so
            // targetButtonId stays -1 and the switch starts unchecked.
            if (targetButtonId == -1 || targetButtonId == 4) {
                initiallyEnabled[0] = false;
                cacheToggle.setChecked(false);
            } else {
                initiallyEnabled[0] = true;
                ((RadioButton) view.findViewById(targetButtonId)).setChecked(true);
                cacheToggle.setChecked(true);
            }

            // The size rows use INVISIBLE rather than GONE, so they keep their space in the layout
            // while hidden.
            if (cacheToggle.isChecked()) {
                currentSizeLayout.setVisibility(View.VISIBLE);
                maxSizeLayout.setVisibility(View.VISIBLE);
            } else {
                currentSizeLayout.setVisibility(View.INVISIBLE);
                maxSizeLayout.setVisibility(View.INVISIBLE);
            }

            if (printJobCacheQuotaRestricted)
                cacheToggle.setEnabled(false);

            // Keeps the size rows in step with the switch after the first setup.
            cacheToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        currentSizeLayout.setVisibility(View.VISIBLE);
                        maxSizeLayout.setVisibility(View.VISIBLE);
                        // Turning the switch on when caching was off at load preselects button 2,
                        // which applyCacheQuota stores as quota 1. If caching was already on, the
                        // existing radio choice is kept.
                        if (!initiallyEnabled[0]) {
                            ((RadioButton) view.findViewById(R2.Id.fragment_setting_cache_quota_policy_radio_button_2)).setChecked(true);
                        }
                    } else {
                        currentSizeLayout.setVisibility(View.INVISIBLE);
                        maxSizeLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // Must hold at least as many entries as radioButtonIds, because quota[i] is read for
            // each button.
            int[] quota = getResources().getIntArray(R2.Array.document_cache_quota);
            for (int i = 0; i < radioButtonIds.length; i++) {
                RadioButton rb = (RadioButton) view.findViewById(radioButtonIds[i]);

                if (printJobCacheQuotaRestricted)
                    rb.setEnabled(false);

                // Turns the "%@" placeholder into "%d" so String.format can insert the integer
                // limit.
                String original = getString(R2.String.LABEL_UP_TO).replace("%@", "%d");
                try {
                    // For example, a label of "Up to %@" with quota[i] = 100 becomes "Up to 100".
                    String string = String.format(original, quota[i]);
                    rb.setText(string);
                } catch (UnknownFormatConversionException e) {
                    // the label keeps its text if the format is not usable
                }
            }
        }

        // Asks for the current data with this fragment as the callback, so the result can reach
        // onJobInfo and fill the sum label.
        PrintJobTaskLauncher.getInstance().startJobSend(context, this, new StateFlags(true, 0L, true));
    }

    private void applyCacheQuota() {
        View view = getView();
        final FragmentActivity context = getActivity();
        Switch cacheToggle = (Switch) view.findViewById(R2.Id.fragment_setting_cache_quota_cacheToggle);

        if (view != null && context != null) {
            // Returns -1 when no radio button is checked.
            int targetButtonId = ((RadioGroup) view.findViewById(R2.Id.fragment_setting_cache_quota_policy_radio_group)).getCheckedRadioButtonId();
            int cacheQuota = -1;
            // With the switch on, buttons 1 to 4 map back to quota 0 to 3; with no button checked
            // the value stays -1.
            if (cacheToggle.isChecked()) {
                if (targetButtonId == R2.Id.fragment_setting_cache_quota_policy_radio_button_1) {
                    cacheQuota = 0;
                } else if (targetButtonId == R2.Id.fragment_setting_cache_quota_policy_radio_button_2) {
                    cacheQuota = 1;
                } else if (targetButtonId == R2.Id.fragment_setting_cache_quota_policy_radio_button_3) {
                    cacheQuota = 2;
                } else if (targetButtonId == R2.Id.fragment_setting_cache_quota_policy_radio_button_4) {
                    cacheQuota = 3;
                }
            } else if (!cacheToggle.isChecked()) {
                // 4 is the off value; populateCacheQuota maps it to an unchecked switch.
                cacheQuota = 4;

                // clear all... when unchecked
                PrintJobTaskLauncher.getInstance().startJobSend(context, null, new StateFlags(false, 0L, true));
            }

            // A value of -1, when the switch is on but no button is checked, leaves the saved
            // quota unchanged.
            if (cacheQuota > -1) {
                AppSettings.setPrintJobCacheQuota(context, cacheQuota);
            }
        }
    }

    @Override
    protected int[] getProgressRequestCodes() {
        // The single request code handed to the base list fragment, unlike the other settings
        // pages, which return an empty array.
        return new int[]{33295};
    }

    @Override
    public void onJobInfo(DeadlineState info) {
        FragmentActivity context = getActivity();
        final View view = getView();
        // Skips the update if the fragment has lost its view or activity, or isActive() is false.
        if (view != null && context != null && isActive()) {
            TextView textView = (TextView) view.findViewById(R2.Id.fragment_setting_cache_quota_sum_text_view);
            if (textView != null) {
                // info.deadline is shown as a formatted byte size.
                textView.setText(FileOps2.formatByteSize(info.deadline));
            }
        }
    }
}
