/*
 * Adds onNameChanged, which passes one preference name string, to the shared progress and message
 * callback.
 */
package com.sollavik.mobile.library.v4.events.settings;

import com.sollavik.mobile.library.v4.events.base.Callback;

public interface NameCallback extends Callback{
 public void onNameChanged(String prefname);

}
