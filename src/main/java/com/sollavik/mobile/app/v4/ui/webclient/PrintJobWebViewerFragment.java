/*
 * A web viewer fragment that, after its superclass has read the module arguments, installs an
 * OAuthWebClient for the "printer_oauth_cps" usage and a CredentialWebClient for any other usage.
 * When the cache quota selection changes, it first lets the superclass set its refresh flag. For
 * the "printer_sollavik" usage it then replaces moduleData with a copy of the job marked
 * PROCESSING and starts a job fetch with this fragment as callback. For the OAuth usage it
 * schedules a delayed refresh instead.
 */
package com.sollavik.mobile.app.v4.ui.webclient;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.service.printjobd.PrintJobDaemon;
import com.sollavik.mobile.app.v4.ui.useragent.CacheSwitchCallback;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.util.HashMap;
import java.util.Map;

/********************
 * A web viewer fragment that picks its web view client by module usage.
 * <p>
 * When the cache quota selection changes, a print job module resubmits
 * its job and the OAuth module schedules a refresh.
 */
public class PrintJobWebViewerFragment extends WebViewerFragment implements CacheSwitchCallback, 
																			Callback {
	
	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {

		// This super call must come first because it sets moduleUsage from the arguments. A null
		// moduleUsage makes equalsIgnoreCase return false and selects the credential client.
		super.onMAMActivityCreated(savedInstanceState);
		
		// do common initialization on the web client 
		View aView = getView();
		if (aView != null) {
			WebView webView = (WebView) aView.findViewById(R.id.fragment_web_viewer_center_webview);
			Bundle argn = getArguments();
			if ("printer_oauth_cps".equalsIgnoreCase(this.moduleUsage)) {
				webView.setWebViewClient(new OAuthWebClient(this.getActivity(), webView, this, argn));
			} else {
				webView.setWebViewClient(new CredentialWebClient(this, webView, this, argn));
			}
		}
	}

	@Override
	public void onCacheQuotaSelected(boolean isCacheEnabled, int cacheQuota) {
		
		// The superclass sets refreshPending, so the host is also told of the change once on the
		// next resume.
		super.onCacheQuotaSelected(isCacheEnabled, cacheQuota);
		
		if ("printer_sollavik".equalsIgnoreCase(this.moduleUsage)) {
			PONPrintJobInfo oldJobInfo = (PONPrintJobInfo)this.moduleData;

			if (null != oldJobInfo) {
				Map<String, String> oldMap = oldJobInfo.getValues();
				Map<String, String> mapInfo = new HashMap<String, String>();
				mapInfo.put("key_status",
						PONPrintJobInfo.ResultCode.PROCESSING.name());
				// Only when caching is enabled does the new info get a user acknowledge entry,
				// copied from the old job state.
				if (isCacheEnabled) {
					mapInfo.put("key_user_acknowledge",
							oldMap.get("key_job_state"));
				}

				PONPrintJobInfo aJobInfo = new PONPrintJobInfo(oldMap, mapInfo);
				Map<String, String> map=aJobInfo.getValues();
				map.put("targetActivityClass", getActivity().getClass().getName());
				map.put("targetServiceClass", PrintJobDaemon.class.getName());

				// moduleData is replaced so that later scheduleRefresh and notifyDelegate calls
				// report the resubmitted job rather than the old one.
				this.moduleData = aJobInfo;
				PrintJobTaskLauncher.getInstance().startJobFetch(getActivity(), this,
						aJobInfo);
			}
		} else if ("printer_oauth_cps".equalsIgnoreCase(this.moduleUsage)) {
			// The delay is cacheQuota times 50 ms, for example a quota of 4 waits 200 ms, before
			// the host is notified and onDataReady receives isCacheEnabled as its success flag.
			scheduleRefresh(isCacheEnabled, cacheQuota);
		}
	}
}
