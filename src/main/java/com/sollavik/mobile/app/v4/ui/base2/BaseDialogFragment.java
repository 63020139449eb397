/*
 * Base dialog fragment whose view, screen name and background come from looking up its section ID
 * in ScreenRegistry. On view creation it inflates the registered layout if there is one, resolves
 * a screen name from getScreenId(), passes it to the object from BaseApplication.getCache(), and
 * applies any registered background color. onMAMStart passes a newly built object to that same
 * cache object.
 */
package com.sollavik.mobile.app.v4.ui.base2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.b.d;
import com.microsoft.intune.mam.client.support.v4.app.MAMDialogFragment;
import com.sollavik.mobile.app.v4.application.BaseApplication;
import com.sollavik.mobile.app.v4.ui.actionbar.ScreenRegistry;

public abstract class BaseDialogFragment extends MAMDialogFragment implements SectionProvider {

	@Override
	public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a registered layout for the section, the superclass decides what view to return.
		if (ScreenRegistry.isAmazonFragmentLayoutAvailable(getSectionId()))
			return inflater.inflate(ScreenRegistry.getFragmentLayoutId(getSectionId()), container, false);
		else
			return super.onMAMCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onMAMViewCreated(View view, Bundle savedInstanceState) {
		super.onMAMViewCreated(view, savedInstanceState);

		// screenName stays null if no screen ID is registered or the string lookup throws, and it
		// is still passed to the cache below.
		String screenName = null;
		try {
			if (ScreenRegistry.hasAnalyticsScreenId(getScreenId()))
				screenName = getString(ScreenRegistry.getAnalyticsScreenId(getScreenId()));
		} catch (Exception e) {
		}
		// Any exception from getting or calling the cache is swallowed, so the background step
		// below still runs.
		try {
			d cache = BaseApplication.getCache();
			if (cache != null)
				cache.a(screenName);
		} catch (Exception e) {
		}

		if (ScreenRegistry.hasBackgroundColorId(getSectionId())) {
			view.setBackgroundColor(getResources().getColor(ScreenRegistry.getBackgroundColorId(getSectionId())));
		}
	}

	@Override
	public void onMAMStart() {
		super.onMAMStart();
		try {
			d cache = BaseApplication.getCache();
			cache.a(new com.google.android.gms.b.b_2.b_3().a());
		} catch (Exception e) {
		}
	}

	/** Screen ID used for the analytics screen name; defaults to the section ID */
	public int getScreenId() {
		return getSectionId();
	}
}
