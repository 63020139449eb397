/*
 * Listener with two methods: one receives an int job id, the other a PONPrintJobInfo.
 */
package com.sollavik.mobile.library.v4.events.jobs;

import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

public interface JobInfoCallback {
	public void onJobId(int jobid);
	public void onJobDetails(PONPrintJobInfo info);
}
