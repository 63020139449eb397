/*
 * Declares named string settings, read by name and written with an int result.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;

public interface SettingsApi {
	public String getSetting(Context context, String settingName);
	public int putSetting(Context context, String settingName, String settingValue);
}
