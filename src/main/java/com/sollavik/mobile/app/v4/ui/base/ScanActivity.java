/*
 * Handles a scan by parsing the scanned text as URL query parameters and acting on its service
 * flags. An empty or unparsable result shows an error dialog. A service URL that the filter
 * rejects also shows an error and clears the flags. processScanData re-enters itself: its state
 * argument masks flags already handled, so after the default-service prompt it runs again with
 * state 1. It then continues to the printer search or the printer triage screen.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.object.setting.PrinterSearchAction;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.support.DeviceCapabilities;
import com.sollavik.mobile.library.v4.core.util.UrlQueryParser;

import java.util.Map;

public abstract class ScanActivity extends NavigationActivity2 {

	@Override
	public void onRefreshRequested() {
		
		Bundle arguments = new Bundle();
		startScreen(R.id.module_entry_qr_code_scan, arguments);
	}

	@Override
	public void onStatusUpdated(boolean status, String statusText) {
		
		onCacheQuotaChanged(false, 0);
		if (status) {
			handleScanData(statusText);
		}
	}
	
	@Override
	public void onReset() {
		
		Bundle arguments = new Bundle();
		startScreen(R.id.module_entry_nfc_code_scan, arguments);
	}

	protected void handleScanData(String statusText) {
		
		processScanData(statusText, 0);
	}

	/**
	 * state holds flag bits to ignore: 0 on the first pass, 1 once the default-service prompt has
	 * been answered.
	 */
	protected void processScanData(final String statusText, int state) {
		
		if (statusText != null) {

			Map<String, String> map = UrlQueryParser.parseQueryParams(statusText);

			if (map == null || map.isEmpty()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.ERROR_QRINVALIDCODE);
				builder.setTitle(R.string.LABEL_ERROR);
				builder.setCancelable(false);
				builder.setPositiveButton(
						R.string.LABEL_OK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.show();

			} else {

				String pid = map.get("pid");
				String surl = map.get("surl");
				final String ncolliUrl = ServiceUrlHelper.normalizeUrl(surl);

				int flags = DeviceCapabilities.parseServiceFlags(statusText);

				// Apply the service domain name restriction;
				ServiceFilter sicl = ServiceInfoManager.getInstance().getListener();
				if (null != sicl && sicl.isValid() && !sicl.matchesUrl(surl)) {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.ERROR_RESTRICTED);
					builder.setTitle(R.string.LABEL_ERROR);
					builder.setCancelable(false);
					builder.setPositiveButton(
							R.string.LABEL_OK,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					builder.show();
					// With no flags left, none of the follow-up actions below run, so only the
					// error dialog remains.
					flags = 0;
				}

				// The 1 bit asks to offer this service as the default. Example: state 0 and flags
				// 5 give ~0&5&1 = 1, so the prompt is considered; with state 1 the result is 0 and
				// it is skipped.
				if ((~state&flags&1) == 1) {

					boolean designated = DesignatedServiceManager.isDesignatedFlagSet(this, ncolliUrl);
					// The prompt is skipped when there is no URL or the service is already
					// designated.
					if (ncolliUrl != null && !designated) {

						String message = getString(R.string.LABEL_WARN_DEFAULTSERVICE) + "\n" + ncolliUrl;
						new AlertDialog.Builder(this).setTitle(getString(R.string.LABEL_DEFAULTSERVICE)).setMessage(message)
								.setNegativeButton(R.string.LABEL_NO, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										dialog.dismiss();
										processScanData(statusText, 1);
									}
								}).setPositiveButton(R.string.LABEL_YES, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										new DesignatedServiceManager().saveDesignatedService(ScanActivity.this, ncolliUrl);
										dialog.dismiss();
										processScanData(statusText, 1);
									}
								}).
								setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

								dialog.dismiss();
								processScanData(statusText, 1);
							}
						}).create().show();
						// Stops here so the rest runs only from a dialog callback, which re-enters
						// with state 1 whether the user answers yes, no or cancels.
						return;
					}
				}

				// The 8 bit sets the aggregate query option passed to both targets below.
				boolean useAaregateQuery = (~state&flags&8) == 8;

				// The 2 bit starts a printer search unless the service already has assigned
				// printers; otherwise the 4 bit opens the triage screen. Example: flags 6 with
				// assigned printers present goes to triage.
				if ((~state&flags&2) == 2 
					&& !DesignatedServiceManager.hasAssignedPrinters(this, ncolliUrl)) {
					
					// The aggregate option is passed as the text "true" or "false".
					PrinterSearchAction psa = new PrinterSearchAction(ncolliUrl, pid, String.valueOf(useAaregateQuery), null);

					onJobUserConfig(psa, null);
					
				} else if ((~state&flags&4) == 4) {

					Bundle arguments = new Bundle();

					arguments.putString("arg_printer_id", pid);
					arguments.putString("arg_service_url", ncolliUrl);
					arguments.putBoolean("arg_direct_print", useAaregateQuery);

					startScreen(R.id.module_entry_triage_printer, arguments);
				}
			}
		}
	}
}
