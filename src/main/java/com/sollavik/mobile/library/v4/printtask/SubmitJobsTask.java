package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.lang.ref.WeakReference;

/**
 * Deletes the given jobs (all jobs when none are given) from two job stores and reports how many the first store deleted.
 */
public class SubmitJobsTask extends AsyncTask<PONPrintJobInfo,Integer,Integer> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> listenerRef;
	private final WeakReference<Callback> statusRef;
	private final String requestTag;
	
	public SubmitJobsTask(Context context, StatefulTaskManager listener, Callback progressListener, String requestTag) {
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<StatefulTaskManager>(listener);
		statusRef = new WeakReference<Callback>(progressListener);
		this.requestTag = requestTag;
	}

	@Override
	protected Integer doInBackground(PONPrintJobInfo... params) {
		return submitJobs(params);
	}
	
	/**
	 * The same params go first to the store from getJobInfoStore(context, false) and then to
	 * getJobInfoStore(context, true) for deletion. Only the first store's count is returned. The result is 0 when
	 * the context is gone or the first store is unavailable.
	 */
	protected Integer submitJobs(PONPrintJobInfo... params) {
		int jobsStored = 0;
		
		Context context = contextRef.get();
		
		if (context != null) {
			JobInfoStore jobInfoStore = DaoFactory.getJobInfoStore(context, false);
			if (jobInfoStore != null) {
				jobsStored = jobInfoStore.deleteJobs(context, this, params);
			}
			
			jobInfoStore = DaoFactory.getJobInfoStore(context, true);			
			if (jobInfoStore != null) {
				jobInfoStore.deleteJobs(context, this, params);
			}
		}
		
		return jobsStored;
	}
	
	//run on the main thread
	@Override
	protected void onPreExecute() {
		Callback progressListener = statusRef.get();
		if (progressListener != null) {
			progressListener.onMessage(33281, 0, "");
		}
	}
	//run on the main thread
	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}	
	
	/**
	 * Marks the manager busy before removing the task, in the same order as PrintJobTask.
	 */
	protected void onResult(Integer jobsStored) {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.markBusy();
			listener.removeTask(requestTag);
		}
		
		Callback progressListener = statusRef.get();
		
		if (progressListener != null) {
			progressListener.onProgress(33281, 0, jobsStored.intValue(), null);
		}

		release();
	}
	
	/**
	 * Cancel reports status -2 with a count of 0.
	 */
	@Override
	protected void onCancelled() {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}
		
		Callback progressListener = statusRef.get();
		
		if (progressListener != null) {
			progressListener.onProgress(33281, -2, 0, null);
		}

		release();
	}
	
	private void release() {
		contextRef.clear();
		listenerRef.clear();
		statusRef.clear();
	}
}
