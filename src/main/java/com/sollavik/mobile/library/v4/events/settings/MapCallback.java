/*
 * Callback for a page count paired with an int to track, and for a string-to-string map of
 * received data.
 */
package com.sollavik.mobile.library.v4.events.settings;

import java.util.Map;

import com.sollavik.mobile.library.v4.events.base.Callback;

public interface MapCallback extends Callback{
 public void onPageCounted(int pgCnt,int objectCodeToTrack);
 public void onDataReceived(Map<String, String> map);

}
