/*
 * Starts the service-related background tasks through one shared launcher: status checks, OAuth
 * probing, lookups by location, service scans, saves and URL checks. Each method keys its task by
 * the task's class name. Except for the status check, each starts its task only when the inherited
 * isNotRunning reports that key free, and returns whether it did. ServiceInfoManager's refresh
 * cancels every task here, while cancelServiceTasks cancels only the URL check.
 */
package com.sollavik.mobile.library.v4.e.services;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.async.OAuth2ProbeTask;
import com.sollavik.mobile.library.v4.async.ServiceSaveTask;
import com.sollavik.mobile.library.v4.async.ServiceScanTask;
import com.sollavik.mobile.library.v4.async.ServiceStatusTask;
import com.sollavik.mobile.library.v4.async.StringBatchTask;
import com.sollavik.mobile.library.v4.async.UrlCheckTask;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.object.oauth2.AccountServiceBinding;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccessFlags;

import java.util.List;

public class ServiceInfoTaskLauncher extends StatefulTaskManager
{
	private static ServiceInfoTaskLauncher instance = null;

	public static ServiceInfoTaskLauncher getInstance()
	{
		if (instance == null)
			instance = new ServiceInfoTaskLauncher();
		return instance;
	}
	
	//a running status task is cancelled and replaced by a new one
	public boolean startServiceStatus(Context context, ValueCallback<PONServiceInfoWithStatus> callback, ServiceAccessFlags accessFlags)
	{
		// Example: with no status task registered, the new one starts and true is returned. With
		// one registered, it is cancelled, a new one starts and false is returned, so false does
		// not mean nothing ran.
		String taskName = ServiceStatusTask.class.getName();
		
		boolean started = isNotRunning(taskName);
		if(started)
		{
			ServiceStatusTask task = new ServiceStatusTask(context, this, callback, taskName);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accessFlags);
			registerTask(taskName, task);
		}
		else
		{
			// Cancelled before the replacement is created and registered under the same name.
			cancelTask(taskName);

			ServiceStatusTask task = new ServiceStatusTask(context, this, callback, taskName);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accessFlags);
			registerTask(taskName, task);
		}
		
		return started;
	}
	
	public boolean startOAuthLogin(Context context, ServiceInfoCallback callback, AccountServiceBinding accountData)
	{
		String taskName = OAuth2ProbeTask.class.getName();
		
		boolean started = isNotRunning(taskName);
		if(started)
		{
			OAuth2ProbeTask task = new OAuth2ProbeTask(context, this, callback, taskName);
			task.execute(accountData);
			registerTask(taskName, task);
		}
		
		return started;
	}

	public boolean startServiceLookup(Context context, Callback callback, String[] locations)
	{
		String taskName = StringBatchTask.class.getName();
		
		boolean started = isNotRunning(taskName);
		if(started)
		{
			StringBatchTask task = new StringBatchTask(context, this, callback, taskName);
			task.execute(locations);
			registerTask(taskName, task);
		}
		
		return started;
	}

	public boolean startServiceRemoval(Context context, Callback callback, List<PONServiceInfo> services)
	{
		PONServiceInfo[] params = null; 
		// A null or empty list leaves params null, so the task receives null rather than an empty
		// array.
		if(services != null && !services.isEmpty())
		{
			params = services.toArray(new PONServiceInfo[services.size()]);
		}
		
		String taskName = ServiceScanTask.class.getName();
		
		boolean started = isNotRunning(taskName);
		if(started)
		{
			ServiceScanTask task = new ServiceScanTask(context, this, callback, taskName);
			task.execute(params);
			registerTask(taskName, task);
		}
		
		return started;
	}

	public boolean saveServices(Context context, Callback callback, List<PONServiceInfo> services)
	{
		boolean started = false;
		
		// A null or empty list starts nothing and returns false without checking the task key.
		if(services != null && !services.isEmpty())
		{
			String taskName = ServiceSaveTask.class.getName();
			
			started = isNotRunning(taskName);
			if(started)
			{
				ServiceSaveTask task = new ServiceSaveTask(context, this, callback, taskName);
				task.execute(services.toArray(new PONServiceInfo[services.size()]));
				registerTask(taskName, task);
			}
		}
		
		return started;
	}
	
	public boolean startServiceFind(Context context, Callback callback, String url)
	{
		String taskName = UrlCheckTask.class.getName();
		
		boolean started = isNotRunning(taskName);
		if(started)
		{
			UrlCheckTask task = new UrlCheckTask(context, this, callback, taskName);
			// Runs on the thread pool, unlike the OAuth, lookup, scan and save tasks, which use
			// execute and so share the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			registerTask(taskName, task);
		}
		
		return started;
	}
	
	public void cancelServiceTasks()
	{
		// Only the URL check started by startServiceFind is cancelled; other tasks keep running.
		String taskName = UrlCheckTask.class.getName();
		cancelTask(taskName);
	}
}
