/*
 * Builds the alert dialogs for printer authentication, print job release and errors, and routes
 * the user's choice on to the host. The auth check dialog's Settings button calls
 * openAuthSettings, which branches on provider type. EXTERNAL, GOOGLE and AZURE go either to an
 * AccountCallback host or to configuring the AuthManager for an OAuth flow. Other types go to an
 * AccountActionCallback host. The host is reached only by casting the Context to these interfaces,
 * and nothing happens when it does not implement them. createAuthCheckDialog and
 * showAuthCheckDialog return an unshown dialog, while the other dialog methods show themselves.
 */
package com.sollavik.mobile.app.v4.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.action.AuthManager;
import com.sollavik.mobile.app.v4.action.AuthConfig;
import com.sollavik.mobile.app.v4.ui.activity.PrinterSelectionActivity;
import com.sollavik.mobile.app.v4.ui.manualrelease.PrintJobCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountActionCallback;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.engine.oauth.ClientIdRegistry;
import com.sollavik.mobile.library.v4.events.jobs.JobErrorCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobEntry;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.setting.UserReAuthorizeAction;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;

public class PrinterAuthDialogs {


	/**************
	 * Create the main auth confirm dialog for a printer search result.
	 * @param context
	 * @param searchResult
	 * @param manager
	 * @return
	 */
	public AlertDialog showAuthCheckDialog(Context context, NetworkPrinterSearchOpResult searchResult, AuthManager manager) {
		// Arguments are taken by position: the search result's deviceName fills the authUrl
		// parameter, deviceKey fills tokenUrl, and no print job info is passed. The returned
		// dialog is not shown yet.
		return createAuthCheckDialog(context, searchResult.account, searchResult.serviceInfo, searchResult.deviceName,
				searchResult.deviceKey, searchResult.providerType, null, manager);
	}

	/**************
	 * Create the auth confirm dialog that offers to open the authentication settings.
	 */
	public AlertDialog createAuthCheckDialog(final Context context, final PONAccount account,
			final PONServiceInfo serviceInfo, final String authUrl, final String tokenUrl,
			final ServiceAuthManager.ProviderType authType, final PONPrintJobInfo jobInfo, final AuthManager manager) {
		// external sign-in types clear their stored OAuth2 state first
		if (authType == ServiceAuthManager.ProviderType.EXTERNAL
				|| authType == ServiceAuthManager.ProviderType.GOOGLE
				|| authType == ServiceAuthManager.ProviderType.AZURE) {
			// This runs as soon as the dialog is built, before the user picks a button, so
			// cancelling still leaves the stored accounts removed.
			OAuth2AccountUtil.removeAccountsBySuffix(context, null, serviceInfo.address);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView titleView = new TextView(context);
		titleView.setText(R.string.ERROR_CHECK_AUTHENTICATION);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(6, 28, 6, 8);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setContentDescription(context.getString(R.string.CD_ALERT_DIALOG));
		// The bold centred TextView is set as the dialog's content view rather than its title, so
		// the text sits in the body above the two buttons.
		builder.setView(titleView);
		// Because the dialog is not cancelable, back presses and outside touches do not close it,
		// so the user must pick Cancel or Settings.
		builder.setCancelable(false)
				.setNegativeButton(R.string.LABEL_CANCEL, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// a QR code release-only selection closes the activity
						if (context instanceof PrinterSelectionActivity) {
							PrinterSelectionActivity activity = (PrinterSelectionActivity) context;
							PrinterSelectionUsage usage = activity.getSelectionUsage();
							// Every other selection usage leaves the activity open after Cancel.
							if (PrinterSelectionUsage.TO_RELEASE_QR_CODE_ONLY == usage) {
								activity.finish();
							}
						}
					}
				}).setPositiveButton(R.string.TITLE_SETTINGS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed first, then the same arguments captured at
						// creation are handed to the routing method.
						PrinterAuthDialogs.this.openAuthSettings(context, account, serviceInfo, authUrl, tokenUrl,
								authType, jobInfo, manager);
					}
				});
		// The dialog is created but not shown, so the caller must call show().
		return builder.create();
	}

	/**************
	 * Hand the re-authorization over to the host or start the OAuth flow.
	 */
	public void openAuthSettings(Context context, PONAccount account, PONServiceInfo serviceInfo, String authUrl,
			String tokenUrl, ServiceAuthManager.ProviderType authType, PONPrintJobInfo jobInfo, AuthManager manager) {
		// Types other than EXTERNAL, GOOGLE and AZURE go to the host's re-authorize flow. Nothing
		// happens if the context does not implement AccountActionCallback.
		if (authType != ServiceAuthManager.ProviderType.EXTERNAL
				&& authType != ServiceAuthManager.ProviderType.GOOGLE
				&& authType != ServiceAuthManager.ProviderType.AZURE) {
			if (context instanceof AccountActionCallback) {
				AccountActionCallback callback = (AccountActionCallback) context;
				// hasAccount is true only when both the account and the service info are present,
				// and it is passed into the re-authorize action.
				boolean hasAccount = account != null && serviceInfo != null;
				callback.onAccountSelected(new UserReAuthorizeAction(serviceInfo, hasAccount, jobInfo), account);
			}
		} else if (context instanceof AccountCallback) {
			// only the digits of the server version are compared
			String version = new ServiceAuthManager().getAccessToken(context, null, serviceInfo.address)
					.replaceAll("[^0-9]", "");
			// The string returned for the service address keeps only its digits, for example
			// "a1b2" becomes "12".
			int versionNumber = 0;
			try {
				// An empty digit string, or one too long for an int, makes parseInt throw, and
				// versionNumber stays 0.
				versionNumber = Integer.parseInt(version);
			} catch (Exception e) {
				// an unreadable version counts as 0
			}
			// && binds tighter than ||, and this branch only sees EXTERNAL, GOOGLE or AZURE. So
			// EXTERNAL always goes to the host callback, while GOOGLE and AZURE go there only when
			// the number is below 423 and otherwise configure the manager.
			if (authType != ServiceAuthManager.ProviderType.GOOGLE
					&& authType != ServiceAuthManager.ProviderType.AZURE || versionNumber < 423) {
				AccountCallback callback = (AccountCallback) context;
				boolean hasAccount = account != null && serviceInfo != null;
				// When account or service info is missing, an empty token entry is sent instead of
				// the joined account uuid and address.
				callback.onAccountSaved(account,
						hasAccount ? ServiceClient.joinTokenEntry(account.uuid, serviceInfo.address) : "",
						tokenUrl, authUrl, new UserReAuthorizeAction(serviceInfo, hasAccount, jobInfo));
			} else {
				ClientIdRegistry registry = ClientIdRegistry.getInstance();
				// manager must be non-null on this path. The client id comes from the registry
				// entry "printer_oauth_cps", with scope "openid", a fixed redirect URI and the two
				// URLs parsed from the arguments.
				manager.configure(new AuthConfig.Settings(registry.getClientId("printer_oauth_cps"), "openid",
						Uri.parse("exampleauth://oauthredirect.example/"), Uri.parse(authUrl), Uri.parse(tokenUrl), null));
			}
		}
	}

	/**************
	 * Ask the user to confirm the release of a print job.
	 */
	public void showReleaseConfirmDialog(final Context context, final PONPrinter printer, final PONPrintJobInfo jobInfo,
			final String releaseCode, final JobErrorCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Unlike the auth check dialog, this one is shown immediately and stays cancelable.
		builder.setTitle(R.string.LABEL_RELEASING)
				.setMessage(R.string.LABEL_RELEASECONFIRM)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PrintJobEntry request = new PrintJobEntry(jobInfo, printer, releaseCode);
						// The release starts only on OK, and the entry bundles the job, the
						// printer and the release code. Errors are reported through the callback
						// given to this method.
						PrintJobTaskLauncher.getInstance().startJobRelease(context, callback, request);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**************
	 * Show the restricted access error.
	 */
	public void showRestrictedErrorDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so only OK closes the restricted access error.
		builder.setMessage(R.string.ERROR_RESTRICTED)
				.setTitle(R.string.LABEL_ERROR).setCancelable(false)
				.setPositiveButton(R.string.LABEL_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**************
	 * Show an error message.
	 */
	public void showErrorDialog(Context context, String message) {
		// Both buttons only dismiss, so OK and Cancel have the same effect, and show() builds and
		// displays the dialog in one call.
		new AlertDialog.Builder(context).setTitle(R.string.LABEL_ERROR).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**************
	 * Offer to do the release manually.
	 */
	public void showManualReleaseDialog(final Context context, String message, final String address,
			final PONPrintJobInfo jobInfo, final ServiceAuthManager.ProviderType authType) {
		new AlertDialog.Builder(context).setTitle(R.string.LABEL_DO_MANUALLY).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The upload is requested only when the context implements
						// PrintJobCallback. The provider type goes as its string form and the last
						// two arguments are null.
						if (context instanceof PrintJobCallback) {
							((PrintJobCallback) context).onJobUpload(address, jobInfo, authType.toString(), null, null);
						}
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
