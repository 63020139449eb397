/*
 * Extends the shared progress and message callback with onJobInfo, which hands over a
 * DeadlineState.
 */
package com.sollavik.mobile.library.v4.events.jobs;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.object.printjob.DeadlineState;

public interface JobCallback extends Callback {
	public void onJobInfo(DeadlineState state);
}
