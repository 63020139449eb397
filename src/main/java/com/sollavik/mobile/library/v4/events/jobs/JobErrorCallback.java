/*
 * Listener with one method taking a job error code, http value and message.
 */
package com.sollavik.mobile.library.v4.events.jobs;

public interface JobErrorCallback {
  public void onJobError(int code,int http,String msg);
}
