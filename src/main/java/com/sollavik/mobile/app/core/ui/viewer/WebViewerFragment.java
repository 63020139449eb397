/*
 * Extends the base web viewer in two ways: it picks the WebViewClient from moduleUsage once the
 * activity exists, and it reacts to a cache quota choice. For the printer_sollavik usage, that
 * choice turns the current print job into a new PONPrintJobInfo marked PROCESSING. It then starts
 * a job fetch with this fragment as callback. Every other usage only schedules a refresh.
 */
package com.sollavik.mobile.app.core.ui.viewer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.app.v4.service.printjobd.PrintJobDaemon;
import com.sollavik.mobile.app.v4.ui.useragent.CacheSwitchCallback;
import com.sollavik.mobile.app.v4.ui.webclient.CredentialWebClient;
import com.sollavik.mobile.app.v4.ui.webclient.OAuthWebClient;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Web viewer fragment.
 */
public class WebViewerFragment extends com.sollavik.mobile.app.v4.ui.webclient.WebViewerFragment implements CacheSwitchCallback, Callback {
	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);

		// The client is set after the base class's onMAMActivityCreated, so it replaces any client
		// the base class installed there.
		View view = getView();
		if (view != null) {
			WebView webView = (WebView) view.findViewById(AppResources.ModuleEntryIds.fragment_web_viewer_center_webview);
			final Bundle args = getArguments();
			// The OAuth client gets the activity as its context and the credential client gets
			// this fragment; both receive the fragment arguments as they are.
			if ("printer_oauth_cps".equalsIgnoreCase(moduleUsage)) {
				webView.setWebViewClient(new OAuthWebClient(getActivity(), webView, this, args));
			} else {
				webView.setWebViewClient(new CredentialWebClient(this, webView, this, args));
			}
		}
	}

	@Override
	public void onCacheQuotaSelected(boolean isForDownload, int quota) {
		super.onCacheQuotaSelected(isForDownload, quota);

		if ("printer_sollavik".equalsIgnoreCase(moduleUsage)) {
			PONPrintJobInfo printJobInfo = (PONPrintJobInfo) moduleData;
			// With no print job in moduleData, nothing happens beyond the base class's handling.
			if (printJobInfo != null) {
				Map<String, String> values = printJobInfo.getValues();
				Map<String, String> newValues = new HashMap<String, String>();
				newValues.put("key_status", PONPrintJobInfo.ResultCode.PROCESSING.name());

				if (isForDownload) {
					// Mark this print job as acknowledged by the user.
					newValues.put("key_user_acknowledge", values.get("key_job_state"));
				}

				// The new info combines the old values with the overrides. moduleData is replaced,
				// so later handling sees the PROCESSING status.
				PONPrintJobInfo newPrintJobInfo = new PONPrintJobInfo(values, newValues);
				moduleData = newPrintJobInfo;

				// Call task manager to start print job task.
				final Map<String, String> serviceInfo = newPrintJobInfo.getValues();
				// Adds the host activity's class name and the PrintJobDaemon class name to the new
				// job's values before the fetch starts with that job.
				serviceInfo.put("targetActivityClass", getActivity().getClass().getName());
				serviceInfo.put("targetServiceClass", PrintJobDaemon.class.getName());
				PrintJobTaskLauncher.getInstance().startJobFetch(getActivity(), this, newPrintJobInfo);
			}
		} else {
			// Non-printer usages pass the same download flag and quota on to scheduleRefresh.
			scheduleRefresh(isForDownload, quota);
		}
	}
}
