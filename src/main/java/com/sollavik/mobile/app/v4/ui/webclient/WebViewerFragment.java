package com.sollavik.mobile.app.v4.ui.webclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;
import com.sollavik.mobile.app.v4.ui.delegate.DataReadyCallback;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.useragent.CacheLabelProvider;
import com.sollavik.mobile.app.v4.ui.useragent.CacheSwitchCallback;
import com.sollavik.mobile.library.v4.events.base.Callback;

/********************
 * Provides a web page viewer for modules and actions.
 */
public class WebViewerFragment extends BaseListFragment implements CacheSwitchCallback, 
																		ValidationCallback,
																		Callback {
	
	/**
	 * Module parameters read from the fragment arguments.
	 */
	protected String moduleUsage;
	protected Parcelable moduleData, moduleCommand;
	
	/**
	 * A handle to the view as a web view component.
	 */
	private WebView webView;
	/**
	 * Callbacks to the host activity.
	 */
	private CacheQuotaCallback delegateHost;
	private DataReadyCallback viewDelegate;

	/**
	 * The analytics screen id from the fragment arguments; 0 falls back to the section id.
	 */
	private int gaViewId = 0;

	/**
	 * Set when the cache quota selection changed.
	 */
	private boolean refreshPending = false;
	
	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		Bundle argn = getArguments();
		// An explicit 0 is treated the same as a missing argument by getScreenId.
		if (argn != null && argn.containsKey("arg_ga_view_id"))
			this.gaViewId = argn.getInt("arg_ga_view_id");
	}

	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// clean up the web view resources in case they weren't disposed properly
		if (this.webView != null)
			this.webView.destroy();
		
		// grab the view for the page
		View result = super.onMAMCreateView(inflater, parent, savedInstanceState);

		return result;
	}
	
	@Override
	public void onMAMAttach(Activity activity) {
		// Both callback interfaces are required. The casts below rely on these checks, and
		// attaching to any other activity throws.
		super.onMAMAttach(activity);

		// ensure that the activity has implemented the call back
		if (!(activity instanceof DataReadyCallback))
			throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
		else if (!(activity instanceof CacheQuotaCallback))
			throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));

		
		// save off the reference to the delegate for communication
		this.delegateHost = (CacheQuotaCallback)activity;
		this.viewDelegate = (DataReadyCallback)activity;
	}

	@Override
	public void onMAMDetach() {
		super.onMAMDetach();

		// drop the references to the host activity
		this.delegateHost = null;
		this.viewDelegate = null;
	}


	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);
		
		// clear all cookies
		CookieManager.getInstance().removeAllCookie();
		
		// read the module parameters from the arguments
		Bundle argn = getArguments();
		// Without arguments the module fields stay null and are still passed as null to
		// onDataReady.
		if (argn != null) {
			this.moduleUsage = argn.getString("arg_module_usage");
			this.moduleData = argn.getParcelable("arg_module_data");
			this.moduleCommand = argn.getParcelable("arg_module_command");
		}
		
		View aView = getView();
		// The web view is only set up when the layout exists. The pause and resume handlers use it
		// without a null check.
		if (aView != null) {
			// load the web view from the view template
			this.webView = (WebView) aView.findViewById(R.id.fragment_web_viewer_center_webview);
			
			WebSettings settings = this.webView.getSettings();
			if (settings != null) {
				settings.setJavaScriptEnabled(true);
				settings.setSavePassword(false);
				settings.setSaveFormData(false);
				// add a user agent label if the host activity specifies one
				FragmentActivity host = getActivity();
				if (host instanceof CacheLabelProvider) {
					String label = ((CacheLabelProvider)host).getCacheLabel();
					String uaString = settings.getUserAgentString();
					// The label is appended only when it is not already present, so repeated setup
					// does not duplicate it.
					if (uaString != null && !uaString.contains(label))
						settings.setUserAgentString(uaString + " " + label);
					else if (uaString == null)
						settings.setUserAgentString(label);
				}
			}
			
			// clear the stored SSL preferences
			this.webView.clearSslPreferences();
		}
	}

	@Override
	public void onMAMPause() {
		super.onMAMPause();

		// pause the web view
		this.webView.onPause();
	}

	@Override
	public void onMAMStart() {
		super.onMAMStart();

		// check for a title argument
		Bundle argn = getArguments();
		if (argn != null) {
			if (argn.getString("arg_web_page_title") != null) {
				String title = argn.getString("arg_web_page_title");
				
				FragmentSwitcher.setActionBarTitleText(getActivity(), title);
			}
		}
	}

	@Override
	public void onMAMResume() {
		// resume the web view before the super call
		this.webView.onResume();

		super.onMAMResume();
		
		// notify the host if a change was flagged
		if (this.refreshPending) {
			// refreshPending is set by onCacheQuotaSelected and is cleared here, so the host
			// is notified once per change.
			this.refreshPending = false;
			this.delegateHost.onCacheQuotaChanged(false, 0);
		}
	}

	@Override
	public void onMAMDestroy() {
		// release the web view
		if (this.webView != null) {
			// The field is set to null so that a later onMAMCreateView does not destroy the same
			// web view twice.
			this.webView.destroy();
			this.webView = null;
		}

		super.onMAMDestroy();
	}
	
	@Override
	public int getSectionId() {
		return R.id.module_entry_user_authen_author_page;
	}

	@Override
	public int getScreenId() {
		// Falls back to the section id when no analytics id was given.
		return (this.gaViewId != 0) ? this.gaViewId : getSectionId();
	}

	@Override
	public void onCacheQuotaSelected(boolean isCacheEnabled, int cacheQuota) {
		// flag that something changed (so that the screen can be refreshed on
		// resume)
		this.refreshPending = true;
	}
	
	@Override
	public void onProgress(int requestCode, int resultCode, int progress, String message) {
		super.onProgress(requestCode, resultCode, progress, message);

		// request 33287 with a result of 0 schedules a refresh
		if (resultCode == 0 && requestCode == 33287)
			scheduleRefresh(true, 1);
	}
	
	/****************************************************************************
	 * Action Handlers
	 ****************************************************************************/

	/**************
	 * Post a request for the data to be refreshed.
	 * @param success
	 * @param steps
	 */
	protected void scheduleRefresh(final boolean success, int steps) {
		// request a refresh of the page data on delay
		View aView = getView();
		if (aView != null) {
			aView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Both delegates are checked again when the task runs, because the fragment
					// may have detached by then.
					if (WebViewerFragment.this.delegateHost != null) {
						// notify the host activity
						WebViewerFragment.this.delegateHost.onCacheQuotaChanged(false, 0);
					}
					if (WebViewerFragment.this.viewDelegate != null) {
						// report the result to the data delegate
						WebViewerFragment.this.viewDelegate.onDataReady(success, moduleUsage, moduleData, moduleCommand);
					}
				}
			}, steps * 50);
		}
	}

	/**************
	 * Notify the host that data is ready.
	 */
	protected void notifyDelegate() {
		// report back to the host activity
		if (this.viewDelegate != null)
			this.viewDelegate.onDataReady(false, this.moduleUsage, this.moduleData, this.moduleCommand);
	}

	@Override
	public boolean validate(boolean canConnectToService, boolean isSignedIn, boolean isCacheEnabled) {
		// The host is notified only when the user is signed in and the cache is enabled. The
		// result is always true either way.
		if (isSignedIn && isCacheEnabled) {
			notifyDelegate();
		}
		
		return true;
	}

	@Override
	protected int[] getProgressRequestCodes() {
		// no progress request codes
		return new int[0];
	}
}
