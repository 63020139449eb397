/*
 * Shows the about screen: the app version line and two tappable rows, legal and acknowledgements,
 * whose actions go to the host activity through `SettingsDelegate`. The profile status display
 * comes from the parent fragment, which is set up first by the super call in
 * `onMAMActivityCreated`.
 */
package com.sollavik.mdm.settings;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollavik.mdm.R;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsDelegate;

public class AboutFragment extends MdmProfileStatusFragment {

	private SettingsDelegate delegate;

	@Override
	public void onMAMAttach(Activity activity) {
		super.onMAMAttach(activity);

		// Attaching to an activity that does not implement `SettingsDelegate` fails here. So both
		// click handlers below can use `delegate` without a null check.
		if (!(activity instanceof SettingsDelegate)) {
			throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
		}
		this.delegate = (SettingsDelegate) activity;
	}

	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);

		View view = getView();
		if (view != null) {
			try {
				// If the package lookup throws, the stack trace is printed and the version text is
				// left as the layout defines it.
				String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
				TextView versionTextView = (TextView) view.findViewById(R.id.fragment_setting_about_version_textview);
				if (versionTextView != null) {
					// The text is built with no separator: a versionName of "2.1" gives "v2.1"
					// directly followed by the `MDM_NAME` string.
					versionTextView.setText("v" + version + getResources().getString(R.string.MDM_NAME));
				}
			}
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Unlike the version view, these two views are not null-checked, so the layout must
			// contain them.
			TextView legalTextView = (TextView) view.findViewById(R.id.fragment_setting_about_legal_textview);
			legalTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLegalWarning(delegate);
				}
			});

			TextView acknowledgementTextView = (TextView) view.findViewById(R.id.fragment_setting_about_acknowledgement_textview);
			acknowledgementTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delegate.openAcknowledgements();
				}
			});
		}
	}

	@Override
	protected int[] getProgressRequestCodes() {
		// Returns no request codes, so this screen asks to track no progress events.
		return new int[]{};
	}

	@Override
	public int getSectionId() {
		return R.id.module_entry_setting_about;
	}

}
