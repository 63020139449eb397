/*
 * Fixes ValueCallback to PONPrintJobInfo, so onResult and onItem carry job records, and adds
 * onJobEvent with category, code, flags, message and a Parcelable extra.
 */
package com.sollavik.mobile.library.v4.events.jobs;

import android.os.Parcelable;

import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

public interface JobResultCallback extends ValueCallback<PONPrintJobInfo> {
	public void onJobEvent(int category,int code,int flags,String msg,Parcelable extra);
}
