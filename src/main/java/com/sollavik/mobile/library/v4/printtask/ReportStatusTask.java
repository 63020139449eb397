/*
 * Releases a successfully printed job on a background thread and reports the release status to a
 * JobErrorCallback on the main thread. Only the first PrintJobEntry is handled; the status and the
 * job's reference id travel as strings through publishProgress and are turned back into an
 * onJobError call with 33291 as its first argument. Finishing or cancelling removes the task from
 * the StatefulTaskManager by its tag and clears all weak references.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.jobs.JobErrorCallback;
import com.sollavik.mobile.library.v4.jobrelease.util.JobReleaser;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo.ResultCode;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobEntry;

import java.lang.ref.WeakReference;

public class ReportStatusTask extends AsyncTask<PrintJobEntry,String,Void> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> listenerRef;
	private final WeakReference<JobErrorCallback> progressListenerRef;
	private final String requestTag;
	
	public ReportStatusTask(Context context, StatefulTaskManager listener, JobErrorCallback progressListener, String requestTag) {
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<StatefulTaskManager>(listener);
		progressListenerRef = new WeakReference<JobErrorCallback>(progressListener);
		this.requestTag = requestTag;
	}
	
	//run on a background thread
	@Override
	protected Void doInBackground(PrintJobEntry... params) {
		return reportSuccess(params);
	}
	
	protected Void reportSuccess(PrintJobEntry... params) {
		Context context = contextRef.get();
		
		if (context == null) {
			return null;
		}
		
		if (params != null && params.length > 0) {
			PrintJobEntry printJobEntry = params[0];
			PONPrintJobInfo printJobInfo = printJobEntry.job;
			
			ResultCode resultCode = ResultCode.valueOf(printJobInfo.getValue("key_status"));
			
			// Jobs in any state other than SUCCESSFUL are not released and produce no callback at
			// all.
			if (resultCode == ResultCode.SUCCESSFUL) {
				int status = new JobReleaser().releaseJob(context, printJobEntry.job, printJobEntry.printer, printJobEntry.tag, this);
				
				// The int status is sent as a string next to the reference id, so onStatusReported
				// can parse element 0 back with Integer.valueOf and pass element 1 unchanged.
				publishProgress(new String[] {String.valueOf(status), printJobInfo.getValue("key_reference_id")});
			}
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(String... params) {
		onStatusReported(params);
	}
	
	protected void onStatusReported(String... params) {
		JobErrorCallback progressListener = progressListenerRef.get();
		
		if (progressListener != null) {
			progressListener.onJobError(33291, Integer.valueOf(params[0]), params[1]);
		}
	}
	
	//run on the main thread
	@Override
	protected void onPostExecute(Void result) {
		onDone(result);
	}
	
	/**
	 * A normal finish sends nothing to the callback; only the manager entry is removed before the
	 * references are cleared.
	 */
	protected void onDone(Void result) {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}

		release();
	}

	@Override
	protected void onCancelled() {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}

		release();
	}
	
	private void release() {
		contextRef.clear();
		listenerRef.clear();
		progressListenerRef.clear();
	}
}
