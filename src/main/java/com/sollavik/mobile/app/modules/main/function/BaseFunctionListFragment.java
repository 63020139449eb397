package com.sollavik.mobile.app.modules.main.function;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsDelegate;
import com.sollavik.mobile.app.v4.ui.host.UriCallback;
import com.sollavik.mobile.library.v4.events.base.Callback;

import java.util.HashMap;

/**
 * Main function list (module_entry_functions). The host opens the modules; documents are picked
 * with the system file chooser and handed to the host as a selected file. Storage permission
 * results with the buttons' request codes (documents 10, photo 201, web 102) run the action that
 * asked for them.
 */
public abstract class BaseFunctionListFragment extends BaseListFragment implements Callback {

	/** Request code of the document pick. */
	private static final int REQUEST_PICK_DOCUMENT = 1001;

	protected SettingsDelegate moduleDelegate;

	/** Sets up the module buttons of the inflated list. */
	protected abstract void setupModuleButtons();

	@Override
	public void onMAMAttach(Activity activity) {
		super.onMAMAttach(activity);
		if (!(activity instanceof SettingsDelegate)) {
			throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
		}
		moduleDelegate = (SettingsDelegate) activity;
	}

	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);
		setupModuleButtons();
	}

	@Override
	public int getSectionId() {
		return R.id.module_entry_functions;
	}

	@Override
	protected int[] getProgressRequestCodes() {
		return null;
	}

	/**
	 * Opens the system chooser for a document of any type.
	 */
	protected void openDocuments() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, REQUEST_PICK_DOCUMENT);
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICK_DOCUMENT) {
			Uri uri = data != null ? data.getData() : null;
			if (resultCode == Activity.RESULT_OK && uri != null && getActivity() instanceof UriCallback) {
				((UriCallback) getActivity()).onFileSelected(uri, new HashMap<String, String>());
			}
			return;
		}
		super.onMAMActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		boolean granted = false;
		for (int result : grantResults) {
			granted |= result == PackageManager.PERMISSION_GRANTED;
		}
		if (!granted) {
			return;
		}
		if (requestCode == 10) {
			openDocuments();
		} else if (requestCode == 201) {
			moduleDelegate.openEntry(R.id.module_entry_photo, null);
		} else if (requestCode == 102) {
			moduleDelegate.openEntry(R.id.module_entry_web, null);
		}
	}
}
