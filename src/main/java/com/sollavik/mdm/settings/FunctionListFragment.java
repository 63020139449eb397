/*
 * Drives the main function screen: arranges the web, document and photo buttons according to the
 * shared `ServiceFilter`, and opens an entry only once storage permission is in place.
 * `onProgress` ties it to profile updates. On event 33795 it may show a blocking "profile updated"
 * dialog and then rebuilds the buttons, so their layout always follows the filter's current
 * answers.
 */
package com.sollavik.mdm.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sollavik.mdm.R;
import com.sollavik.mobile.app.modules.main.function.BaseFunctionListFragment;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;

public class FunctionListFragment extends BaseFunctionListFragment {

	/**
	 * The localized template is formatted with the configuration's locale, substituting
	 * `updateTime` into it.
	 */
	protected void showMdmProfileUpdated(String updateTime) {
		String message = getString(R.string.LABEL_MDM_PROFILE_UPDATED);
		message = String.format(getResources().getConfiguration().locale, message, updateTime);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Swallow all key events so the dialog can only be closed with the OK button.
		builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
			                     KeyEvent event) {
				return true;
			}
		});
		AlertDialog dialog = builder.create();
		// Together with the key listener, this stops outside touches from closing the dialog too.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Does nothing until the fragment has a view. It may run many times and reassigns listeners on
	 * each run.
	 */
	protected void setupModuleButtons() {
		View view = getView();
		if (view != null) {
			Button webButton = (Button)view.findViewById(R.id.module_entry_web);
			final Button documentButton = (Button)view.findViewById(R.id.module_entry_document);
			final Button photoButton = (Button)view.findViewById(R.id.module_entry_photo);
			final View.OnClickListener documentTabListener =  new View.OnClickListener() {
				@Override
				public synchronized void onClick(View v) {
					// The request is made only when both write and read are denied. If either one
					// is granted, the documents open straight away.
					if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
							(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
						// Each listener asks with its own request code: 10 here, 201 for photo and
						// 102 for web.
						FunctionListFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
					} else {
						openDocuments();
					}
				}
			};
			final View.OnClickListener photoTabListener =  new View.OnClickListener() {
				@Override
				public synchronized void onClick(View v) {
					if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
							(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

						FunctionListFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
					} else {
						moduleDelegate.openEntry(R.id.module_entry_photo, null);
					}
				}
			};
			final View.OnClickListener webTabListener =  new View.OnClickListener() {
				@Override
				public synchronized void onClick(View v) {
					if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) &&
							(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

						FunctionListFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
					} else {
						moduleDelegate.openEntry(R.id.module_entry_web, null);
					}
				}
			};

			// The filter may be null. In that case both `isSupported` checks count as false, and
			// the buttons fall to the else branch below.
			ServiceFilter filter = ServiceInfoManager.getInstance().getListener();
			// When 4098 is supported, the web button is hidden. The document button is turned into
			// a photo button that uses the photo listener.
			if ((filter != null) && filter.isSupported(4098)) {
				webButton.setVisibility(View.INVISIBLE);
				documentButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_ios_photo_button), null, null);
				documentButton.setText(getResources().getText(R.string.TITLE_PHOTOS));
				documentButton.setOnClickListener(photoTabListener);
				// The photo slot then either hides on 4100 or is reused as the web button. So with
				// 4098 and 4100 both supported, only the photo button in the document slot
				// remains.
				if (filter.isSupported(4100)) {
					photoButton.setVisibility(View.INVISIBLE);
				} else {
					photoButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_ios_web_button), null, null);
					photoButton.setText(getResources().getText(R.string.LABEL_WEB));
					photoButton.setOnClickListener(webTabListener);
				}
			} else {
				// Without 4098, all three keep their own roles. Only the web button depends on
				// 4100: a null filter leaves it visible with its listener.
				if ((filter != null) && filter.isSupported(4100)) {
					webButton.setVisibility(View.INVISIBLE);
				} else {
					webButton.setVisibility(View.VISIBLE);
					webButton.setOnClickListener(webTabListener);
				}
				documentButton.setOnClickListener(documentTabListener);
				photoButton.setOnClickListener(photoTabListener);
				documentButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onProgress(int event, int entryId, int value, String extra) {
		super.onProgress(event, entryId, value, extra);

		// On event 33795 the dialog appears only for a non-empty extra, but the buttons are
		// rebuilt in either case.
		if (event == 33795) {
			if ((extra != null) && (!extra.isEmpty())) {
				showMdmProfileUpdated(extra);
			}
			setupModuleButtons();
		}
	}
}
