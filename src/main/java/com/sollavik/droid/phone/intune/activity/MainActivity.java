package com.sollavik.droid.phone.intune.activity;

import android.os.Bundle;
import android.util.Base64;

import com.sollavik.droid.phone.intune.R;
import com.sollavik.droid.phone.intune.ui.registry.ModuleEntryRegistry;
import com.sollavik.mobile.app.v4.ui.common.selection.source.SaveTargetProvider;
import com.sollavik.mobile.library.v4.manager.impl.StringTable;
import com.sollavik.mobile.library.v4.app.manager.registry.TypeRegistry;
import com.sollavik.mobile.library.v4.settings.LaunchArguments;

/**
 * This is the main activity of the application. At startup it registers the
 * module entries and types, stores the OAuth settings, sets the launch
 * arguments and launches the initial module.
 */
public class MainActivity extends EnrollmentActivity implements SaveTargetProvider {

	/**
	 * Holds the result of startScreen and is returned by getEntryId; it is -1 until the
	 * initial module is started.
	 */
	private int entryResult;
	
	private static final String clientId;
	private static final String clientSecret;
	private static final String redirectUrl;
	
	static {
		// The library must be loaded before the native getters below are called. Each returned
		// value is Base64-decoded with the platform default charset.
		System.loadLibrary("keys");
		clientId = new String(Base64.decode(getCIDOauth2(), Base64.DEFAULT));
		clientSecret = new String(Base64.decode(getCSOauth2(), Base64.DEFAULT));
		redirectUrl = new String(Base64.decode(getRURLOauth2(), Base64.DEFAULT));
	}
	
	/**
	 * Implemented in the "keys" native library; each returns Base64 text.
	 */
	public static native String getCIDOauth2();
	public static native String getCSOauth2();
	public static native String getRURLOauth2();
	
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		// Reset so that getEntryId reports -1 until startScreen returns.
		entryResult = -1;
		
		// Register the module entries and the types.
		new ModuleEntryRegistry();
		// The same registration is also done in the job history and preview activities.
		new TypeRegistry();

		// The OAuth client settings are stored under "printer_oauth_cps" before the initial module
		// is launched.
		StringTable.getInstance().putEntry("printer_oauth_cps", clientId, clientSecret, redirectUrl);

		// Pass the contact configurations to the launch arguments.
		String[] launchArgs = getResources().getStringArray(R.array.contact_configs);
		LaunchArguments.getInstance().setArgs(launchArgs);

		// Launch the initial module.
		Bundle inputs = new Bundle();
		entryResult = startScreen(R.id.module_entry_functions, inputs);
	}

	@Override
	protected Class<?> getJobHistoryActivityClass() {
		return PrintJobHistoryActivity.class;
	}

	@Override
	protected Class<?> getPrinterSelectionActivityClass() {
		return PrinterSelectionActivity.class;
	}

	@Override
	protected Class<?> getPrintPreviewActivityClass() {
		return PrintPreviewActivity.class;
	}

	@Override
	protected Class<?> getMainActivityClass() {
		return MainActivity.class;
	}

	@Override
	public SaveTarget getSaveTarget() {
		return SaveTarget.SaveToDefault;
	}

	@Override
	protected int getEntryId() {
		return entryResult;
	}
}
