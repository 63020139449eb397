/*
 * Routes data-ready results to this activity's screens by their tag. A print job result for the
 * "printer_sollavik" tag is wrapped in a bundle and passed to onJobBundle, but only in dual-pane
 * layouts. For the "printer_oauth_cps" tag, a re-authorize action that carries a job is handled
 * the same way. Other configuration actions go to the primary container's fragment in dual-pane
 * layouts, or to onUserConfigUpdated in single-pane layouts.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.sollavik.mobile.app.v4.ui.delegate.DataReadyCallback;
import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.object.setting.UserReAuthorizeAction;

public abstract class ActionActivity extends LocationAwareActivity implements DataReadyCallback {
	
	/**
	 * Does nothing when the primary container is empty or its fragment does not implement
	 * ServiceInfoCallback.
	 */
	protected void forwardConfigResult(UserConfigurationActionBase config, PONAccount account, boolean isServiceUrlReliable) {
		
		Fragment fragment = getSupportFragmentManager().findFragmentById(getPrimaryContainerId());
		if (fragment != null && fragment instanceof ServiceInfoCallback) {
			((ServiceInfoCallback) fragment).notifyConfigurationAction(config, account, isServiceUrlReliable);
		}
	}
	
	@Override
	public void onDataReady(boolean isServiceUrlReliable, String tag, Parcelable parcelable1, Parcelable parcelable2) {

		if ("printer_sollavik".equals(tag)) {
			// In single-pane layouts a job result for this tag is dropped.
			if (isDualPane()) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("arg_print_job_info", parcelable1);
				onJobBundle(bundle);
			}
		} else if ("printer_oauth_cps".equals(tag)) {
			if (isDualPane()) {
				if (parcelable2 != null && parcelable2 instanceof UserReAuthorizeAction) {
					UserReAuthorizeAction pua = (UserReAuthorizeAction) parcelable2;
					if (pua.printJobInfo != null) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("arg_print_job_info", pua.printJobInfo);
						onJobBundle(bundle);
					}
				} else if (parcelable2 != null) {
					// parcelable2 must be a configuration action and parcelable1 an account here,
					// since both are cast without a type check.
					forwardConfigResult((UserConfigurationActionBase)parcelable2, (PONAccount)parcelable1, isServiceUrlReliable);
				}

			} else if (parcelable2 != null) {
				onUserConfigUpdated((UserConfigurationActionBase) parcelable2, isServiceUrlReliable);
			}
		}
	}
}
