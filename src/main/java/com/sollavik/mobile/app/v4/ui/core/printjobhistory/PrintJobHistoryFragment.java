package com.sollavik.mobile.app.v4.ui.core.printjobhistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.actionbar.ScreenRegistry;
import com.sollavik.mobile.app.v4.ui.base.ScreenActivity;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment2;
import com.sollavik.mobile.app.v4.ui.dialog.PrinterAuthDialogs;
import com.sollavik.mobile.app.v4.ui.manualrelease.PrintJobViewCallback;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.jobs.JobResultCallback;
import com.sollavik.mobile.app.main.fragment.job.PrintJobFragment;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.object.printer.NetworkPrinterSearchOpResult;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo.ResultCode;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSort;
import com.sollavik.mobile.library.v4.object.printjob.PrintTimeComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Print job history list. Jobs arrive through JobResultCallback, and a repeating refresh
 * re-queries jobs that can still change state.
 */
public class PrintJobHistoryFragment extends BaseListFragment2 implements JobResultCallback, PrintJobFragment
{
	private PrintJobViewCallback listener;
	private PrintTimeComparator comparator;
	private Handler handler;
	private Runnable refreshTask;
	/**
	 * Set after the 401 auth prompt so that the next loadData does a full reload even when the
	 * list is not empty.
	 */
	private boolean reloadPending;
	
	@Override
	public void onResult(PONPrintJobInfo job)
	{
		updateJob(job);
	}
	
	@Override
	public void onItem(PONPrintJobInfo job)
	{
		addJob(job);
	}
	
	@Override
	public void onMAMCreate(Bundle savedInstanceState)
	{
		super.onMAMCreate(savedInstanceState);
		
		FragmentActivity parentActivity = this.getActivity();
		if (parentActivity != null)
       	{
			setListAdapter(new PrintJobAdapter(parentActivity));
       	}
		// refreshTask reschedules itself through scheduleRefresh, which gives a loop every 8000 ms
		// between start and stop.
		refreshTask = new Runnable()
		{
			@Override
			public void run()
			{
				refreshJobs();
			}
		};
	}

	@Override
	public void onMAMAttach(Activity activity)
	{
		super.onMAMAttach(activity);
		if (activity instanceof PrintJobViewCallback)
		{
			listener = (PrintJobViewCallback) activity;
		}
		else
		{
			// The host activity must implement PrintJobViewCallback; otherwise attaching fails.
			throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
		}
		
		// Cleared in onMAMDetach. While it is null, posting, removing and rescheduling the refresh
		// all do nothing.
		handler = new Handler();
	}
	
	@Override
	public void onMAMActivityCreated(Bundle savedInstanceState)
	{
		super.onMAMActivityCreated(savedInstanceState);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Retrieve the clicked job information
				PrintJobAdapter adapter = (PrintJobAdapter)parent.getAdapter();
				PONPrintJobInfo printJobInfo = adapter.getItem(position);
				
				// Build details fragment argument bundle
				Bundle args = new Bundle();
				args.putParcelable("arg_print_job_info", printJobInfo);
				
				// Determine if this activity was opened by an NFC tag for a specific printer.
				// If so, add this information to the bundle.
				Bundle hostActivityArgs = getArguments();
				if ( (hostActivityArgs != null) && (hostActivityArgs.containsKey("key_ScannedPrinterId")) )
				{
					String printerId = hostActivityArgs.getString("key_ScannedPrinterId");
					if ( (printerId != null) && (!printerId.isEmpty()) )
					{
						args.putString("arg_print_job_release_printer", printerId);
					}
				}
				
				listener.onJobBundle(args);
			}			
		});
		
		comparator = new PrintTimeComparator();	
	}
	
	@Override
	public void onMAMStart()
	{
		super.onMAMStart();
		
		// Kick off a job refresh task.
		if (handler != null)
		{
			// Runs the first refresh at once. onMAMStop removes any pending post, so the loop only
			// runs while started.
			handler.post(refreshTask);
		}
	}
	
	@Override
    public void onMAMStop()
    {
    	super.onMAMStop();
    	// Kill the refresh task.
    	if (handler != null)
    	{
    		handler.removeCallbacks(refreshTask);
    	}
    }
	
	@Override
	public void onMAMDetach()
	{
		super.onMAMDetach();
		handler = null;
	}
	
	@Override
	public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onMAMCreateOptionsMenu(menu, inflater);
		
		MenuItem discardAll = menu.findItem(R.id.action_generic_discard);
		if ( ((getListAdapter() == null) || (getListAdapter().isEmpty()) ) && (discardAll != null) )
        {			
            discardAll.setVisible(false);
        }
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
		PrintJobTaskLauncher ctl = PrintJobTaskLauncher.getInstance();
		
		int sectionId = this.getSectionId();
		ScreenActivity act = (ScreenActivity)getActivity();
		boolean dualPane = act.isDualPane();
		boolean isStandalone = ScreenRegistry.isStandalone(sectionId);
		
		boolean ret = false;
		if (item.getItemId() == R.id.action_update_list)
		{
			boolean stop = false;
			// In dual pane, if this section is standalone and the aux container already shows one
			// of its related sections, the update is left unhandled and false is returned.
			if (dualPane && isStandalone && ScreenRegistry.hasRelatedEntryIds(sectionId))
			{
				Integer[] sect = ScreenRegistry.getRelatedEntryIds(sectionId);
				FragmentManager fragMgr = act.getSupportFragmentManager();
				BaseListFragment blf = (BaseListFragment)fragMgr.findFragmentById(act.getAuxContainerId());
				if (blf != null)
				{
					for (Integer i: sect)
					{
						if (blf.getSectionId() == i.intValue())
						{
							stop = true;
							break;
						}
					}
				}
			}
			
			if (stop)
				ret = false;
			else
			{
				// SortKey.None with null values requests the full job list.
				ctl.startJobWithSort(getActivity(), this, new PrintJobSort(PrintJobSort.SortKey.None, null));
				ret = true;
			}
		}	
		else if (item.getItemId() == R.id.action_generic_discard) // delete
        {        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.LABEL_CONFIRMATION)
                .setMessage(R.string.LABEL_DELETEALL_CONFIRM)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
				
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						clearJobs();	
						listener.onParcelReceived(null);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
				
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();	
					}
				});
            AlertDialog alert = builder.create();
            alert.show();

            ret = true;
        }
		else
		{
			ret = super.onOptionsItemSelected(item);
		}
        
        return ret;
    }
	
	protected void clearJobs()
	{
		PrintJobTaskLauncher ctl = PrintJobTaskLauncher.getInstance();
		// A null list is passed here, while onDiscard passes the chosen jobs. The adapter
		// is emptied at once, without waiting for the task.
		ctl.startJobInfoList((Context)this.getActivity(), (Callback)this, (List<PONPrintJobInfo>)null);
		((PrintJobAdapter)getListAdapter()).clear();
	}
	
	@Override
	protected void onDiscard()
	{
		SparseBooleanArray sba = getListView().getCheckedItemPositions();
		PrintJobAdapter adapter = (PrintJobAdapter)getListAdapter();
		List<PONPrintJobInfo> objs = new ArrayList<PONPrintJobInfo>();
		// Selected jobs are collected first and removed afterwards, because removing while walking
		// by index would shift the positions still to be checked.
		int jobCount = getListAdapter().getCount();
		for (int i = 0; i < jobCount; i++)
		{
			if (sba.get(i))
			{
				objs.add(adapter.getItem(i));
			}
		}
		
		PrintJobTaskLauncher ctl = PrintJobTaskLauncher.getInstance();
		ctl.startJobInfoList(getActivity(), this, objs);
		for (PONPrintJobInfo j: objs)
		{
			adapter.remove(j);
		}
		
		listener.onParcelReceived(null);
	}
	
	@Override
	protected void loadData()
	{
		Bundle args = this.getArguments();
		PrintJobTaskLauncher ctl = PrintJobTaskLauncher.getInstance();
		// A printer-id filter in the arguments always triggers a load limited to those printers.
		if ( (args != null) && (args.containsKey("key_ParentPrinterIds")) )
		{
			String[] printerIds = args.getStringArray("key_ParentPrinterIds");
			ctl.startJobWithSort(getActivity(), this, new PrintJobSort(PrintJobSort.SortKey.PrinterId, printerIds));
		}
		else if (ctl.isBusy() || getListAdapter().getCount() == 0 || reloadPending)
		{
			reloadPending = false;
			ctl.startJobWithSort(getActivity(), this, new PrintJobSort(PrintJobSort.SortKey.None, null));
		}
	}
	
	/**
	 * Reloads every job, e.g. after the document cache was purged.
	 */
	@Override
	public void refresh()
	{
		reloadPending = true;
		loadData();
	}
	
	@Override
	protected void releaseResources()
	{
		PrintJobTaskLauncher ctl = PrintJobTaskLauncher.getInstance();
		ctl.cancelAll();
	}
	
	public void addJob(PONPrintJobInfo job)
	{
		PrintJobAdapter adapter = (PrintJobAdapter)getListAdapter();
		adapter.add(job);
		// Re-sorting after every insert keeps rows in PrintTimeComparator order.
		adapter.sort(comparator);
	}
	
	public void updateJob(PONPrintJobInfo job)
	{
		PrintJobAdapter adapter = (PrintJobAdapter)getListAdapter();
		// Need a function to locate this object.
		// It might be worthwhile to store all these in a sorted array list.
		String printTime = job.getValue("key_print_time");
		int jobCount = adapter.getCount();
		int i;
		for (i = 0; i < jobCount; i++)
		{
			PONPrintJobInfo old = adapter.getItem(i);
			if (old != null)
			{
				String oldPrintTime = old.getValue("key_print_time");
				if (printTime.equals(oldPrintTime))
					break;
			}
		}
		if (i < jobCount)
		{
			adapter.remove(adapter.getItem(i));
			adapter.add(job);
			adapter.sort(comparator);
		}
	}

	@Override
	public void onCancel()
	{
		// Remove all jobs from the list.
		((PrintJobAdapter)getListAdapter()).clear();
	}
	
	@Override
	protected int[] getProgressTargetIds()
	{
		return new int[0];
	}
	
	private void scheduleRefresh()
	{
		if (handler != null)
		{
			handler.postDelayed(refreshTask, 8000);
		}
	}
	
	/**
	 * While a load or update runs, this only reschedules. Otherwise it queries the jobs and then
	 * reschedules, so the loop continues until stop or detach.
	 */
	private synchronized void refreshJobs()
	{
		if (listUpdating)
		{
			// If a load or update task is running, postpone refreshing.
			scheduleRefresh();
		}
		else
		{
			PrintJobTaskLauncher ctl = PrintJobTaskLauncher.getInstance();
			if (ctl.isBusy())
			{
				// If an async task from this category is already running, perform a full refresh.
				ctl.startJobWithSort(getActivity(), this, new PrintJobSort(PrintJobSort.SortKey.None, null));
			}
			else
			{
				// If a lite version can be run, specify one or more print times that represents a job that is in
				// a state in which its status code can change (either from processing or pending states).
				List<String> printTimes = collectPendingPrintTimes();
				if ( (printTimes != null) && (!printTimes.isEmpty()) )
				{
					String[] printTimesStr = printTimes.toArray(new String[printTimes.size()]);				
					// PrintTime with the collected times limits the query to jobs that are still
					// pending or processing.
					ctl.startJobWithSort(getActivity(), this, new PrintJobSort(PrintJobSort.SortKey.PrintTime, printTimesStr));
				}
			}
			
			// Schedule the next job refresh operation.
			scheduleRefresh();
		}
	}
	
	private List<String> collectPendingPrintTimes()
	{
		// Iterate through the list view.  Collect the print times of any items that are in
		// the PENDING_SERVER, PENDING_CLIENT or PROCESSING state and return them.
		PrintJobAdapter adapter = (PrintJobAdapter)getListAdapter();
		int itemCount = adapter.getCount();
		List<String> retVal = new ArrayList<String>();
		for (int i = 0; i < itemCount; i++)
		{
			PONPrintJobInfo itemInfo = adapter.getItem(i);
			if (itemInfo != null)
			{
				String status = itemInfo.getValue("key_status");
				if (status != null)
				{
					// Any status name that is not a ResultCode makes valueOf throw
					// IllegalArgumentException.
					ResultCode resultCode = ResultCode.valueOf(status);
					if ( (ResultCode.PENDING_SERVER.equals(resultCode)) ||
						 (ResultCode.PENDING_CLIENT.equals(resultCode)) ||
						 (ResultCode.PROCESSING.equals(resultCode)) )
					{
						String printTime = itemInfo.getValue("key_print_time");
						retVal.add(printTime);
					}
				}
			}
		}				
		return retVal;
	}
	
	@Override
	public int getSectionId()
	{
		return R.id.module_entry_print_job_history;
	}
	
	@Override
    protected boolean isListVisible()
    {
    	return true;
    }

	@Override
	public void onProgress(int taskId, int callbackId, int status, String msg)
	{
		super.onProgress(taskId, callbackId, status, msg);
		
		// For any non-zero task, progress is reported against row 0, which is the first row in
		// comparator order.
		if (taskId != 0)
		{
			PrintJobAdapter adapter = (PrintJobAdapter)getListAdapter();
			if (adapter != null && !adapter.isEmpty())
			{
				PONPrintJobInfo newJob = adapter.getItem(0);
				if (newJob != null)
					listener.onJobProgress(newJob, 0);
			}
		}
	}

	@Override
	public void onJobEvent(int taskId, int callbackId, int code,
			String taskInstanceId, Parcelable result)
	{
		// Only this task and callback pair with code 401 opens the auth dialog, and result must
		// then be a NetworkPrinterSearchOpResult. A service without a stored account (a guest)
		// has no account to authorize, so its 401 leaves the list as it is.
		if (33283 == taskId &&
			-1 == callbackId &&
			401 == code &&
			((NetworkPrinterSearchOpResult)result).account != null)	
		{
			sessionKey = ServiceClient.joinTokenEntry(((NetworkPrinterSearchOpResult)result).account.uuid, ((NetworkPrinterSearchOpResult)result).serviceInfo.address);
			account = ((NetworkPrinterSearchOpResult)result).account;
			PrinterAuthDialogs dialogs = new PrinterAuthDialogs();
			dialogs.showAuthCheckDialog(getActivity(), (NetworkPrinterSearchOpResult)result, taskExecutor).show();
			// Makes the next loadData do a full reload once authentication has been handled.
			reloadPending = true;
		}	
		
	}
}
