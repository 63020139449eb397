/*
 * Base list fragment that configures itself from ScreenRegistry by section ID and runs a sign-in
 * flow through an AuthManager. onMAMCreate builds the AuthManager, passing this fragment twice;
 * onMAMStop shuts its executor down, onMAMStart and onMAMActivityResult rebuild it, and
 * onMAMDestroy disposes its auth service. onMessage and onProgress toggle the loading flag, which
 * onMAMCreateOptionsMenu reads to swap the update action for a spinner, and they show or dismiss a
 * blocking progress dialog for the request codes a subclass lists. onAuthResult stores the
 * returned tokens, refreshes service assignments and rebuilds the view.
 */
package com.sollavik.mobile.app.v4.ui.base2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.b.d;
import com.microsoft.intune.mam.client.support.v4.app.MAMFragment;
import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.action.AuthManager;
import com.sollavik.mobile.app.v4.action.AuthResultListener;
import com.sollavik.mobile.app.v4.application.BaseApplication;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.app.v4.ui.actionbar.ScreenRegistry;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.core.account.detail.AccountConfigFragment;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.serviceinfo.AuthToken;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.openid.appauth.u;

public abstract class BaseListFragment extends MAMFragment implements AuthResultListener, SectionProvider {

	/**
	 * Created anew for each matching request in onMessage and kept so onProgress and onMAMStop can
	 * dismiss it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set true by onMessage and false by onProgress; a newly created view resets it to false.
	 */
	protected boolean loading;

	/**
	 * Created in onAuthResult when still null, from the first enabled service.
	 */
	public PONAccount account;
	public AuthManager authManager;
	/**
	 * Built by ServiceClient.joinTokenEntry from the account UUID and service address, then passed
	 * to toOAuth2Info and extractTokenValue.
	 */
	public String authToken;

	/** Returns the set of requests that display their progress using a progress dialog */
	protected abstract int[] getProgressRequestCodes();

	@Override
	public void onMAMCreate(Bundle savedInstanceState) {
		super.onMAMCreate(savedInstanceState);

		// Options-menu callbacks only run for sections that have a registered actions menu.
		if (ScreenRegistry.hasActionsMenu(getSectionId()))
			setHasOptionsMenu(true);
		else
			setHasOptionsMenu(false);

		// Created here so the executor and auth service exist before onMAMStart, onMAMStop and
		// onMAMDestroy use them.
		authManager = new AuthManager(getActivity(), this, this);
	}

	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (ScreenRegistry.isAmazonFragmentLayoutAvailable(getSectionId()))
			return inflater.inflate(ScreenRegistry.getFragmentLayoutId(getSectionId()), container, false);
		else
			return super.onMAMCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onMAMViewCreated(View view, Bundle savedInstanceState) {
		super.onMAMViewCreated(view, savedInstanceState);
		if (ScreenRegistry.hasBackgroundColorId(getSectionId())) {
			view.setBackgroundColor(getResources().getColor(ScreenRegistry.getBackgroundColorId(getSectionId())));
		}
		// A recreated view starts with the spinner off, whatever request may still be running.
		this.loading = false;
	}

	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState) {
		super.onMAMActivityCreated(savedInstanceState);
		// The screen-name lookup happens here, once the activity exists, with the same
		// swallow-and-continue handling as the dialog base.
		String screenName = null;
		try {
			if (ScreenRegistry.hasAnalyticsScreenId(getScreenId()))
				screenName = getString(ScreenRegistry.getAnalyticsScreenId(getScreenId()));
		} catch (Exception e) {
		}
		try {
			d cache = BaseApplication.getCache();
			if (cache != null)
				cache.a(screenName);
		} catch (Exception e) {
		}
	}

	/** Screen ID used for the analytics screen name; defaults to the section ID */
	protected int getScreenId() {
		return getSectionId();
	}

	/**
	 * Leaves the toolbar untouched when running in dual-pane mode and this fragment is backed by a
	 * standalone section whose related entry is shown in the auxiliary container.
	 */
	@Override
	public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		boolean dontShow = false;

		final int mainSectionId = getSectionId();
		// The host must be a ScreenActivity; any other activity makes this cast throw.
		final ScreenActivity activity = (ScreenActivity) getActivity();

		if (activity.isDualPane()) {
			// Check whether this section is considered standalone and whether its related entries
			// include the section in the auxiliary container; if so, this fragment does not
			// manipulate the toolbar
			if (ScreenRegistry.isStandalone(mainSectionId) && ScreenRegistry.hasRelatedEntryIds(mainSectionId)) {
				final Integer[] relatedEntryIds = ScreenRegistry.getRelatedEntryIds(mainSectionId);
				// The auxiliary container must hold a BaseListFragment or nothing; any other
				// fragment type makes this cast throw.
				final BaseListFragment auxFragment = (BaseListFragment) activity.getSupportFragmentManager().findFragmentById(activity.getAuxContainerId());
				if (auxFragment != null) {
					for (Integer relatedEntryId : relatedEntryIds) {
						// For example, an auxiliary section 12 with related IDs {7, 12} matches on
						// the second entry and sets dontShow.
						if (auxFragment.getSectionId() == relatedEntryId) {
							dontShow = true;
							break;
						}
					}
				}
			}
		}

		if (!dontShow) {
			// Clearing first stops repeated menu invalidations from adding duplicate items.
			menu.clear();
			if (ScreenRegistry.hasActionsMenu(mainSectionId)) {
				inflater.inflate(ScreenRegistry.getActionsMenuId(mainSectionId), menu);

				// While in a 'loading' state, show the progress spinner in place of the update action
				if (loading) {
					MenuItem refreshItem = menu.findItem(R2.Id.action_update_single);
					if (refreshItem != null) {
						refreshItem.setActionView(R2.Layout.actionbar_indeterminate_progress);
						refreshItem.setVisible(true);
					}
				}
				// Hide the update button if updating is not supported
				else if (!canUpdate()) {
					MenuItem refreshItem = menu.findItem(R2.Id.action_update_single);
					if (refreshItem != null) {
						refreshItem.setVisible(false);
					}
				}
			}
		}
	}

	/* By default this is returning false; updateable screens override this method and return true.
	 */
	protected boolean canUpdate() {
		return false;
	}

	@Override
	public void onMAMStart() {
		super.onMAMStart();
		// A fresh pool has 1 core thread and up to 10 threads, keeps idle extra threads for 100000
		// ms (100 s), and uses a SynchronousQueue, which hands each task straight to a thread
		// instead of buffering it.
		if (authManager.executor.isShutdown()) {
			authManager.executor = new ThreadPoolExecutor(1, 10, 100000L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
		}
		try {
			d cache = BaseApplication.getCache();
			cache.a(new com.google.android.gms.b.b_2.b_3().a());
		} catch (Exception e) {
		}

		// A Dismissible fragment that can dismiss reports (false, 0) to a CacheQuotaCallback host
		// and returns before the title and popBack steps.
		if (this instanceof Dismissible && ((Dismissible) this).canDismiss()) {
			FragmentActivity activity = getActivity();
			if (activity instanceof CacheQuotaCallback) {
				((CacheQuotaCallback) activity).onCacheQuotaChanged(false, 0);
				return;
			}
		}
		// Otherwise the action-bar title is set from the section ID and the ScreenActivity's
		// popBack is called.
		FragmentSwitcher.setActionBarTitleRes(getActivity(), getSectionId());
		((ScreenActivity) getActivity()).popBack();
	}

	@Override
	public void onMAMStop() {
		super.onMAMStop();

		// Running auth tasks are interrupted here; the executor is rebuilt on the next start or
		// auth redirect.
		authManager.executor.shutdownNow();

		// Hide the soft keyboard
		Activity activity = getActivity();
		View view = getView();
		if (activity != null && view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// With the default shouldDismissOnStop of false, a showing dialog stays visible through
		// stop.
		if (progressDialog != null && progressDialog.isShowing()) {
			if (shouldDismissOnStop())
				progressDialog.dismiss();
		}
	}

	/**
	 * Defines whether this fragment's progress dialog should be dismissed during onStop. If false,
	 * the dialog will not be dismissed but will continue to remain visible.
	 * 
	 * @see BaseListFragment#onMAMStop()
	 */
	protected boolean shouldDismissOnStop() {
		return false;
	}

	@Override
	public void onMAMDestroy() {
		super.onMAMDestroy();
		// The auth service may not exist yet, so it is disposed only when present.
		if (authManager.authService != null)
			authManager.authService.dispose();

	}

	/**
	 * Sets loading and refreshes the menu so the spinner appears, then opens a non-cancelable
	 * spinner dialog only when messageID is one of getProgressRequestCodes(); a null array skips
	 * the dialog.
	 */
	public void onMessage(int messageID, int code, String message) {
		loading = true;
		final Activity activity = getActivity();
		if (activity != null)
			activity.invalidateOptionsMenu();

		int[] progressRequestCodes = getProgressRequestCodes();
		if (progressRequestCodes != null) {
			boolean showProgressDialog = false;
			for (int progressRequestCode : progressRequestCodes) {
				if (messageID == progressRequestCode) {
					showProgressDialog = true;
					break;
				}
			}

			if (showProgressDialog && activity != null) {
				// A dialog that is still showing is dismissed before the field is replaced, so it
				// is not left on screen without a reference.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				progressDialog = new ProgressDialog(activity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R2.String.PON_MESSAGE_7));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	}

	/**
	 * Clears loading and refreshes the menu, then dismisses the tracked dialog only when messageID
	 * is one of the progress request codes.
	 */
	public void onProgress(int messageID, int progressMessageID, int code, String message) {
		loading = false;
		final Activity activity = getActivity();
		if (activity != null)
			activity.invalidateOptionsMenu();

		int[] progressRequestCodes = getProgressRequestCodes();
		if (progressRequestCodes != null) {
			boolean showProgressDialog = false;
			for (int progressRequestCode : progressRequestCodes) {
				if (messageID == progressRequestCode) {
					showProgressDialog = true;
					break;
				}
			}

			if (showProgressDialog && progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * True only while the fragment is not detached or being removed and its host activity exists
	 * and is not finishing.
	 */
	public boolean isActive() {
		Activity activity = getActivity();
		return !isDetached() && !isRemoving() && activity != null && !activity.isFinishing();
	}

	@Override
	public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result is only logged, a result with data goes to handleRedirect after
		// reviving the executor, and anything else is logged as a token error.
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.e("BaseListFragment", "Auth Canceled");
		} else if (data != null) {
			if (authManager.executor.isShutdown()) {
				authManager.executor = new ThreadPoolExecutor(1, 10, 100000L, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
			}
			authManager.handleRedirect(data);
		} else {
			Log.e("BaseListFragment", "Error fetching Token");
		}
	}

	@Override
	public void onAuthResult(u response, net.openid.appauth.e ex) {
		// A non-null exception or a null response ends the flow with only a log entry.
		if (ex != null || response == null) {
			Log.e("BaseListFragment", "Error fetching Token");
			return;
		}
		String serviceAddress = null;
		// On first sign-in an account is created for the enabled service; serviceAddress stays
		// null if none is found, and that null is joined into authToken.
		if (account == null) {
			PONServiceInfo serviceInfo = ServiceUrlHelper.findEnabledService(getContext());
			if (serviceInfo != null) {
				serviceAddress = serviceInfo.address;
			}
			DesignatedServiceManager serviceManager = new DesignatedServiceManager();
			account = serviceManager.createAccountForService(getContext(), serviceInfo);
			authToken = ServiceClient.joinTokenEntry(account.uuid, serviceAddress);
		}

		// Each response field is read in its own try block, so a failure on one leaves only that
		// value null.
		String expirationTime = null;
		try {
			expirationTime = response.d != null ? response.d.toString() : null;
		} catch (Exception exx) {

		}

		String accessToken = null;
		try {
			accessToken = response.c != null ? response.c : null;
		} catch (Exception exx) {

		}

		String accessTokenType = null;
		try {
			accessTokenType = response.b != null ? response.b : null;
		} catch (Exception exx) {

		}

		String refreshToken = null;
		try {
			refreshToken = response.f != null ? response.f : null;
		} catch (Exception exx) {

		}

		String identityToken = null;
		try {
			identityToken = response.e != null ? response.e : null;
		} catch (Exception exx) {

		}

		// The five values are combined with authToken into an OAuth2Info and saved, and the token
		// value extracted from authToken is then used to refresh this account's service
		// assignments.
		AuthToken token = new AuthToken(accessToken, accessTokenType, refreshToken, expirationTime, identityToken);
		OAuth2Info info = AuthToken.toOAuth2Info(token, authToken);
		OAuth2AccountUtil.saveAccount(getActivity(), info);

		String authTokenStr = ServiceClient.extractTokenValue(authToken);

		DesignatedServiceManager serviceManager = new DesignatedServiceManager();
		serviceManager.refreshAssignments(getActivity(), null, account, authTokenStr);

		// AccountConfigFragment skips the view rebuild.
		if (!(this instanceof AccountConfigFragment)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Detach and re-attach to rebuild this fragment's view
			ft.detach(this);
			ft.attach(this);
			ft.commit();
		}

	}
}
