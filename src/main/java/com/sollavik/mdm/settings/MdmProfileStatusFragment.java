/*
 * Base fragment for settings screens that shows the admin profile status: a text line and a
 * success or fail icon, both read from `CustomSettingsStore`. A preference listener registered in
 * `onMAMActivityCreated` redraws the status whenever one of three status keys changes.
 * `onDestroyView` removes that listener, so the two calls come in pairs. Subclasses must call the
 * super `onMAMActivityCreated` before touching the status views.
 */
package com.sollavik.mdm.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavik.mdm.R;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsDelegate;
import com.sollavik.mobile.cache.CustomSettingsStore;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class MdmProfileStatusFragment extends BaseListFragment {

	private TextView statusText;
	private ImageView statusIcon;
	/**
	 * True while the error text replaces the update time and the icon is hidden. Taps and
	 * preference changes reset it.
	 */
	private boolean statusExpanded;
	// Kept as a field: SharedPreferences only holds registered listeners weakly.
	private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);

		// `getView` is not null-checked, so every subclass layout must provide the status text and
		// icon views.
		View view = getView();

		statusText = (TextView) view.findViewById(R.id.fragment_mdm_profile_status_texview);
		// Tapping toggles between the update time and the error message when the profile failed.
		statusText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A successful status always shows the update time and leaves the flag and icon
				// alone. On failure, taps alternate: the first shows the error and hides the icon,
				// the second restores the time and the icon.
				boolean status = new CustomSettingsStore().getCustomSettingStatus(getActivity());
				if (status) {
					showUpdatedTime((TextView) statusText);
				}
				else {
					if (statusExpanded) {
						showUpdatedTime((TextView) statusText);
						statusExpanded = false;
					}
					else {
						showErrorMessage((TextView) statusText);
						statusExpanded = true;
					}
					setIconHidden(statusExpanded);
				}
			}
		});

		statusIcon = (ImageView) view.findViewById(R.id.fragment_mdm_profile_status_icon);

		// Fills the status line at once, before any preference change arrives.
		showUpdatedTime(statusText);

		prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
				// A change to any of these three keys collapses the view back to the update time
				// with the icon visible.
				if ((key.equals("CustomSettingStatus")) || (key.equals("CustomSettingErrorMsg")) || (key.equals("CustomSettingUpdatedTime"))) {
					showUpdatedTime((TextView) statusText);
					statusExpanded = false;
					setIconHidden(statusExpanded);
				}
			}
		};
		// Must name the same preference file as `onDestroyView`, or the listener is never removed.
		SharedPreferences settings = getActivity().getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
		settings.registerOnSharedPreferenceChangeListener(prefListener);
	}

	@Override
	public void onDestroyView() {
		// Nulling the field makes a repeated call skip the unregister step.
		if (prefListener != null) {
			SharedPreferences settings = getActivity().getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
			settings.unregisterOnSharedPreferenceChangeListener(prefListener);
			prefListener = null;
		}
		super.onDestroyView();
	}

	/**
	 * The icon is refreshed only on this path. With an update time of 0, neither the text nor the
	 * icon changes.
	 */
	private void showUpdatedTime(TextView statusText) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			CustomSettingsStore cs = new CustomSettingsStore();
			long updatedTime = cs.getCustomSettingUpdatedTime(activity);
			if (updatedTime != 0) {
				Date updateDate = new Date(updatedTime);
				// The pattern gives month and day without padding and a 24-hour, zero-padded time,
				// rendered in the default time zone.
				SimpleDateFormat smf = new SimpleDateFormat("M/d/yyyy HH:mm:ss", Locale.CANADA);
				statusText.setText(getString(R.string.LABEL_ADMIN_SETTINGS) + ": " + smf.format(updateDate));
				updateStatusIcon();
			}
		}
	}

	private void showErrorMessage(TextView statusText) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			CustomSettingsStore cs = new CustomSettingsStore();
			boolean status = cs.getCustomSettingStatus(activity);
			// On success the text is left as it was, so this only ever writes the stored error
			// message.
			if (status == false) {
				String message = cs.getCustomSettingErrorMsg(activity);
				statusText.setText(message);
			}
		}
	}

	private void updateStatusIcon() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			CustomSettingsStore cs = new CustomSettingsStore();
			if (cs.getCustomSettingStatus(activity)) {
				statusIcon.setImageResource(R.drawable.ic_ios_job_success);
			} else {
				statusIcon.setImageResource(R.drawable.ic_ios_job_fail);
			}
		}
	}

	/**
	 * `INVISIBLE` rather than `GONE` keeps the icon's space, so the text does not shift when
	 * toggled.
	 */
	private void setIconHidden(boolean hidden) {
		statusIcon.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * OK dismisses the dialog and opens the legal screen through the delegate if one is given.
	 * Cancel only dismisses.
	 */
	protected void showLegalWarning(final SettingsDelegate delegate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.LABEL_LEGAL_WARNING)
				.setPositiveButton(R.string.LABEL_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (delegate != null) {
							delegate.openLegal();
						}
					}
				})
				.setNegativeButton(R.string.LABEL_CANCEL, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
