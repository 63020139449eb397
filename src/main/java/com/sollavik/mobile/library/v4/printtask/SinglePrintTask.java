/*
 * Runs a single document purge on a background thread for the given StateFlags and reports the
 * resulting DeadlineState to a JobCallback. onPreExecute sends a start message, the one progress
 * update carries the DeadlineState to onJobInfo, and onResult removes the task from the
 * StatefulTaskManager, sends a final progress event and purges once more. Every callback of this
 * task uses 33295 as its first argument, and the weak references are cleared when it finishes or
 * is cancelled.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.jobs.JobCallback;
import com.sollavik.mobile.library.v4.jobrelease.util.DocumentPurger;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printjob.DeadlineState;
import com.sollavik.mobile.library.v4.object.printjob.StateFlags;

import java.lang.ref.WeakReference;

public class SinglePrintTask extends AsyncTask<StateFlags,DeadlineState,Integer> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> listenerRef;
	private final WeakReference<JobCallback> progressListenerRef;
	private final String requestTag;
	
	public SinglePrintTask(Context context, StatefulTaskManager listener, JobCallback progressListener, String requestTag) {
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<StatefulTaskManager>(listener);
		progressListenerRef = new WeakReference<JobCallback>(progressListener);
		this.requestTag = requestTag;
	}
	
	//run on a background thread
	@Override
	protected Integer doInBackground(StateFlags...params) {
		return printJob(params);
	}
	
	protected Integer printJob(StateFlags... params) {
		// Only params[0] is used; any further StateFlags are ignored.
		StateFlags stateFlags = params[0];
		DeadlineState deadlineState = new DocumentPurger().purgeDocuments(contextRef.get(), stateFlags, this);
		
		//notify the UI after each job attempt
		publishProgress(new DeadlineState[] {deadlineState});
		
		// The result is always 0, so onResult reports 0 as the progress value.
		return 0;
	}
	
	//run on the main thread
	@Override
	protected void onPreExecute() {
		Callback progressListener = progressListenerRef.get();
		if (progressListener != null) {
			progressListener.onMessage(33295, 0, "");
		}
	}
	
	@Override
	protected void onProgressUpdate(DeadlineState... params) {
		updateProgress(params);
	}
	
	protected void updateProgress(DeadlineState...params) {
		JobCallback progressListener = progressListenerRef.get();
		// A purge that returns null leaves onJobInfo uncalled.
		if (progressListener != null && params[0] != null) {
			progressListener.onJobInfo(params[0]);
		}
	}

	//run on the main thread
	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}
	
	protected void onResult(Integer result) {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}
		
		JobCallback progressListener = progressListenerRef.get();
		
		if (progressListener != null) {
			progressListener.onProgress(33295, 0, result.intValue(), null);
		}
		
		Context context = contextRef.get();
		//final cleanup
		new DocumentPurger().purge(context, this);
		
		release();
	}

	@Override
	protected void onCancelled() {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}
		
		JobCallback progressListener = progressListenerRef.get();
		
		// Cancellation reports status -2 and skips the final purge that onResult performs.
		if (progressListener != null) {
			progressListener.onProgress(33295, -2, 0, null);
		}
		
		release();
	}
	
	private void release() {
		contextRef.clear();
		listenerRef.clear();
		progressListenerRef.clear();
	}
}
