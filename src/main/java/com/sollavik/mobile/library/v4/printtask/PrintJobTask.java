/*
 * Base task that runs a batch of print sessions on a background thread, leaving each attempt to
 * the subclass's prepareJob and publishing every prepared session back to the main thread. After
 * the batch, and again in onFinished, a DocumentPurger runs. onFinished or onCancelled then
 * removes the task from the StatefulTaskManager under its tag and clears the weak references to
 * context and manager.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.helper.notification.NotificationHelper;
import com.sollavik.mobile.library.v4.jobrelease.util.DocumentPurger;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class PrintJobTask extends AsyncTask<PrintJobSession,PrintJobSession,Void> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> listenerRef;
	private final String requestTag;
	
	public PrintJobTask(Context context, StatefulTaskManager listener, String requestTag) {
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<StatefulTaskManager>(listener);		
		
		this.requestTag = requestTag;
	}
	
	//run on a background thread
	@Override
	protected Void doInBackground(PrintJobSession...params) {
		return processJobs(params);
	}
	
	protected Void processJobs(PrintJobSession... params) {
		Context context = contextRef.get();
		
		if (context == null) {
			return null;
		}
		
		if (params != null && params.length > 0) {
			PrintJobSession preparedJob;
			
			// Sessions without a printer or options are skipped and produce no progress update;
			// each other session yields exactly one update, carrying whatever prepareJob returned,
			// and that update reaches onProgressUpdate, which this class leaves to subclasses.
			for (PrintJobSession printJobSession : params) {
				PONPrinter printer = printJobSession.printer;
				Map<String,String> options = printJobSession.options;
				
				if (printer == null || options == null) {
					continue;
				}
				
				//allow sub classes to handle the attempt
				preparedJob = prepareJob(context, printJobSession);
			
				//notify the UI after each job attempt
				publishProgress(new PrintJobSession[]{preparedJob});
			}
			
			// This purge runs only when at least one session was passed, whether or not any of
			// them was prepared.
			new DocumentPurger().purge(context, this);			
		}
		
		return null;
	}
	
	//allow subclass to redirect job attempt
	protected abstract PrintJobSession prepareJob(Context context, PrintJobSession printJobSession);
	
	//run on the main thread
	@Override
	protected void onPostExecute(Void result) {
		onFinished(result);
	}
	
	protected void onFinished(Void result) {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			// Only a normal finish marks the manager busy; onCancelled just removes the tag and
			// skips the final purge.
			listener.markBusy();
			listener.removeTask(requestTag);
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
				
		release();
	}
	
	private void release() {
		contextRef.clear();
		listenerRef.clear();
	}
	
	/**
	 * Posts a status notification aimed at the class named under targetActivityClass; when online
	 * it also starts the service named under targetServiceClass, passing the activity class name
	 * as the arg_print_job_history extra. A class that cannot be found is logged and only that
	 * step is skipped.
	 */
	protected void launchTargets(Context context, Map<String,String> options, PONPrintJobInfo printJobInfo, boolean isOnline) {
		
		try {
			//get the target Activity class from the options map
			NotificationHelper.notifyForStatus(context, Class.forName(options.get("targetActivityClass")), printJobInfo, true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		if (isOnline) {
			try {
				//get the target Service class from the options map
				Class<?> target = Class.forName(options.get("targetServiceClass"));
				
				Intent intent = new Intent(context, target);
				intent.putExtra("arg_print_job_history", options.get("targetActivityClass"));
				
				context.startService(intent);
	
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
