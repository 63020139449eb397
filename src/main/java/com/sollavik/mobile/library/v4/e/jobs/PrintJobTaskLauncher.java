/*
 * Starts the print-job background tasks for callers, with one public method per kind of task, all
 * through one shared launcher instance. Each method picks a task key and asks the inherited
 * isNotRunning about it. Only when that returns true does the method create the task, run it and
 * register it under the key; otherwise nothing runs and false is returned. Tasks started with
 * execute go to AsyncTask's default serial executor. Those started with executeOnExecutor and
 * THREAD_POOL_EXECUTOR can run alongside other tasks.
 */
package com.sollavik.mobile.library.v4.e.jobs;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.jobs.JobCallback;
import com.sollavik.mobile.library.v4.events.jobs.JobErrorCallback;
import com.sollavik.mobile.library.v4.events.jobs.JobInfoCallback;
import com.sollavik.mobile.library.v4.events.jobs.JobResultCallback;
import com.sollavik.mobile.library.v4.printtask.DirectPrintJobTask;
import com.sollavik.mobile.library.v4.printtask.LoadJobsTask;
import com.sollavik.mobile.library.v4.printtask.PendingJobsTask;
import com.sollavik.mobile.library.v4.printtask.PrintJobDispatcher;
import com.sollavik.mobile.library.v4.printtask.ReportStatusTask;
import com.sollavik.mobile.library.v4.printtask.SinglePrintTask;
import com.sollavik.mobile.library.v4.printtask.SubmitJobsTask;
import com.sollavik.mobile.library.v4.printtask.UploadJobTask;
import com.sollavik.mobile.library.v4.printtask.UploadPrintJobTask;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobEntry;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSort;
import com.sollavik.mobile.library.v4.object.printjob.StateFlags;

import java.util.List;

public class PrintJobTaskLauncher extends StatefulTaskManager
{
	/**
	 * Created on the first getInstance call and returned on every later one.
	 */
	private static PrintJobTaskLauncher instance = null;

	public static PrintJobTaskLauncher getInstance()
	{
		if (instance == null)
			instance = new PrintJobTaskLauncher();
		return instance;
	}

	/**
	 * Starts the task for the given job session; a ready session
	 * uses a different task than one that is not ready
	 */
	public boolean startJobTask(Context context, PrintJobSession session)
	{
		// Stays false for a null session, so a null session starts nothing.
		boolean started = false;
		if (session != null)
		{
			// A ready session goes to UploadPrintJobTask and any other session to
			// DirectPrintJobTask; the two have different keys, so one of each can be registered at
			// the same time.
			if (session.isReady())
			{
				String taskKey = UploadPrintJobTask.class.getName();
				started = isNotRunning(taskKey);
				if (started)
				{
					UploadPrintJobTask task = new UploadPrintJobTask(context, this, taskKey);
					// Uses execute, not executeOnExecutor, so this task waits its turn on the
					// default serial executor.
					task.execute(session);
					// Registered under the same key isNotRunning was asked about, so later calls
					// for this key are checked against it.
					registerTask(taskKey, task);
				}
			}
			else
			{
				String taskKey = DirectPrintJobTask.class.getName();
				started = isNotRunning(taskKey);
				if (started)
				{
					DirectPrintJobTask task = new DirectPrintJobTask(context, this, taskKey);
					task.execute(session);
					registerTask(taskKey, task);
				}
			}
		}
		
		return started;
	}
	
	/**
	 * Loads print jobs for the given sort; sorting by none or by printer id
	 * loads all jobs
	 */
	public boolean startJobWithSort(Context context, JobResultCallback callback, PrintJobSort sort)
	{
		boolean started = false;
		// Only the task key differs between the branches; both run LoadJobsTask with the same
		// sort. Example: a sort with SortKey.PrinterId gets the key ending "loadAll=true", and a
		// sort on any key other than None or PrinterId gets "loadAll=false". So one load of each
		// kind may run at once, but not two of the same kind.
		if (sort.sortKey == PrintJobSort.SortKey.None || sort.sortKey == PrintJobSort.SortKey.PrinterId)
		{
			String taskKey = LoadJobsTask.class.getName() + "loadAll=true";

			started = isNotRunning(taskKey);
			if (started)
			{
				LoadJobsTask job = new LoadJobsTask(context, this, callback, taskKey);
				job.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sort);
				registerTask(taskKey, job);
			}
		}
		else
		{
			String taskKey = LoadJobsTask.class.getName() + "loadAll=false";

			started = isNotRunning(taskKey);
			if (started)
			{
				LoadJobsTask job = new LoadJobsTask(context, this, callback, taskKey);
				job.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sort);
				registerTask(taskKey, job);
			}
		}
		
		return started;
	}
	
	public boolean startJobInfoList(Context context, Callback callback,
			List<PONPrintJobInfo> jobInfo)
	{
		String taskKey = SubmitJobsTask.class.getName();
		boolean started = isNotRunning(taskKey);
		if (started)
		{
			SubmitJobsTask task = new SubmitJobsTask(context, this, callback, taskKey);
			// A null list becomes an empty array, so the task always receives an array.
			if(jobInfo != null)
			{
				// toArray fills a new array sized to the list, so later adds or removals on the
				// caller's list do not reach the task.
				task.execute(jobInfo.toArray(new PONPrintJobInfo[jobInfo.size()]));
			}
			else
			{
				task.execute(new PONPrintJobInfo[0]);
			}
			registerTask(taskKey, task);
		}
		
		return started;
	}
	
	public boolean startJobRelease(Context context,
			JobErrorCallback errorCallback, PrintJobEntry entry)
	{
		String taskKey = ReportStatusTask.class.getName();
		boolean started = isNotRunning(taskKey);
		if (started)
		{
			ReportStatusTask task = new ReportStatusTask(context, this, errorCallback, taskKey);
			// Runs on the thread pool, so it need not wait behind tasks started with execute.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entry);
			registerTask(taskKey, task);
		}
		
		return started;
	}

	public boolean startJobByName(Context context, JobInfoCallback infoCallback,
			String jobName)
	{
		String taskKey = PendingJobsTask.class.getName();
		boolean started = isNotRunning(taskKey);
		if (started)
		{			
			PendingJobsTask task = new PendingJobsTask(context, this, infoCallback, taskKey);
			// jobName is passed through unchanged, including null.
			task.execute(jobName);
			registerTask(taskKey, task);
		}
		
		return started;
	}

	public boolean startJobInfo(Context context, Callback callback,
			PONPrintJobInfo jobInfo)
	{
		String taskKey = UploadJobTask.class.getName();
		boolean started = isNotRunning(taskKey);
		if (started)
		{			
			UploadJobTask task = new UploadJobTask(context, this, callback, taskKey);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jobInfo);
			registerTask(taskKey, task);
		}
		
		return started;
	}

	public boolean startJobFetch(Context context, Callback callback,
			PONPrintJobInfo jobInfo)
	{
		String taskKey = PrintJobDispatcher.class.getName();
		boolean started = isNotRunning(taskKey);
		if (started)
		{
			PrintJobDispatcher task = new PrintJobDispatcher(context, this, callback, taskKey);
			// jobInfo is handed to the task as given; no null check is made here.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jobInfo);
			registerTask(taskKey, task);
		}
		
		return started;
	}

	//runs under the same task key as startJobFetch
	public boolean startJobSend(Context context, JobCallback callback, StateFlags state)
	{
		String taskKey = PrintJobDispatcher.class.getName();
		// started is false whenever a fetch from startJobFetch is still registered, so a send
		// never starts alongside it.
		boolean started = isNotRunning(taskKey);
		if (started)
		{
			SinglePrintTask task = new SinglePrintTask(context, this, callback, taskKey);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, state);
			registerTask(taskKey, task);
		}
		
		return started;
	}
}
