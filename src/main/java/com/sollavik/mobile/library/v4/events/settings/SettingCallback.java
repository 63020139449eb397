/*
 * Delivers a named preference value to listeners, through onIntSetting for ints or onStringSetting
 * for strings.
 */
package com.sollavik.mobile.library.v4.events.settings;

import com.sollavik.mobile.library.v4.events.base.Callback;

public interface SettingCallback extends Callback{
 public void onIntSetting(String prefname,int prefval);
 public void onStringSetting(String prefname,String prefval);
}
