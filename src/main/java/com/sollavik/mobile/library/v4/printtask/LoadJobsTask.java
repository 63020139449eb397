/*
 * Loads stored print jobs on a background thread, optionally syncing them first, and hands each
 * eligible job to a JobResultCallback one at a time on the main thread. The first PrintJobSort
 * picks the query, loadJobs filters the rows and publishes them, and onLoaded sends a final job
 * event and progress update, then removes the task from the StatefulTaskManager under its tag.
 * Context, manager and callback are held only weakly, and onLoaded or onCancelled clears all three
 * at the end.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.jobs.JobResultCallback;
import com.sollavik.mobile.library.v4.json.PrintJobSync;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo.ResultCode;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSort;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSort.SortKey;
import com.sollavik.mobile.library.v4.object.printjob.PrinterSearchState;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoadJobsTask extends AsyncTask<PrintJobSort,PONPrintJobInfo,PrinterSearchState> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> listenerRef;
	private final WeakReference<JobResultCallback> progressListenerRef;
	private final String requestTag;
	
	private boolean loadAll;
	
	public LoadJobsTask(Context context, StatefulTaskManager listener, JobResultCallback progressListener, String requestTag) {
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<StatefulTaskManager>(listener);
		progressListenerRef = new WeakReference<JobResultCallback>(progressListener);
		this.requestTag = requestTag;
		// The mode is read from the tag suffix. A tag ending in "loadAll=true" clears the
		// listener's jobs in onPreExecute (onCancel), sends results through onItem (add) instead
		// of onResult (update), and cancels all manager tasks on finish. requestTag must not be null.
		this.loadAll = requestTag.endsWith("loadAll=true");
	}

	@Override
	protected PrinterSearchState doInBackground(PrintJobSort... params) {
		return loadJobs(params);
	}

	protected PrinterSearchState loadJobs(PrintJobSort... params) {
		PrinterSearchState printerSearchState = null;
		Context context = contextRef.get();
		
		// Without a live context or a first sort value nothing is queried and a fallback state
		// with a count of 0 is returned; params must still hold at least one element, since
		// params[0] is read.
		if (context == null || params == null || params[0] == null) {
			return new PrinterSearchState(true, false, 0, null);
		}
		
		PrintJobSort printJobSort = params[0];
		
		List<PONPrintJobInfo> jobs = null;
		
		int jobCount = 0;
		
		// Only the None and PrinterId keys sync before the store is read; for PrintTime and
		// ReferenceId printerSearchState stays null here and is always replaced at the end.
		if (printJobSort.sortKey == SortKey.None || printJobSort.sortKey == SortKey.PrinterId) {
			PrintJobSync jobSync = new PrintJobSync();
			printerSearchState = jobSync.syncPrintJobs(context, this);
		}
		
		JobInfoStore jobInfoStore = DaoFactory.getJobInfoStore(context, false);
		
		if (jobInfoStore != null) {
			if (printJobSort.sortKey == SortKey.PrintTime) {
				jobs = jobInfoStore.getJobsByPrintTimes(context, this, printJobSort.ids);
				// jobCount is the size of the loaded list, taken before filtering, so 5 loaded
				// jobs of which 2 are skipped below still report 5.
				jobCount = jobs.size();
			} else if (printJobSort.sortKey == SortKey.PrinterId) {
				jobs = jobInfoStore.getJobsByPrinterIds(context, this, printJobSort.ids);
				jobCount = jobs.size();
			} else if (printJobSort.sortKey == SortKey.ReferenceId) {
				jobs = jobInfoStore.getJobsByReferenceIds(context, this, printJobSort.ids);
				jobCount = jobs.size();
			} else if (printJobSort.sortKey == SortKey.None) {
				jobs = jobInfoStore.getJobsByPrintTimes(context, this, null);
				jobCount = jobs.size();
			}
		}
		
		if (jobs != null && !jobs.isEmpty()) {
			JobSource jobSource;
			
			for (PONPrintJobInfo printJobInfo : jobs) {
				
				// Cancellation is checked before each job; jobs already published stay with the
				// callback, and onCancelled then runs instead of onPostExecute.
				if (this.isCancelled()) {
					break;
				}
				
				// A null source value makes Enum.valueOf throw NullPointerException; it is caught
				// and the job is treated as having no source, so the deleted-document skip below
				// never applies to it.
				try {
					jobSource = JobSource.valueOf(printJobInfo.getValue("key_job_source"));
				} catch (NullPointerException e) {
					e.printStackTrace();
					jobSource = null;
				}

				if (JobSource.JobApi.equals(jobSource) && "doc=deleted".equals(printJobInfo.getValue("key_document_path"))) {
					//skip job api entries whose document was deleted
				} else{
					ResultCode resultCode = null;
					
					try {
						resultCode = ResultCode.valueOf(printJobInfo.getValue("key_status"));
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					
					// Under the PrinterId key only SUCCESSFUL jobs are published, so a job whose
					// status is null is skipped too; every other key publishes regardless of
					// status.
					if (!ResultCode.SUCCESSFUL.equals(resultCode) && printJobSort.sortKey == SortKey.PrinterId) {
						//skip unsuccessful jobs when loading by printer
					} else {
						publishProgress(new PONPrintJobInfo[] {printJobInfo});
					}
				}
				
				
			}
		}
		
		// The synced state is returned only when it exists, is not searching, is complete and has
		// a foundCount of exactly 401; otherwise it is replaced by a fallback carrying jobCount,
		// e.g. a PrintTime load of 12 jobs returns a count of 12.
		if (printerSearchState == null || printerSearchState.searching || !printerSearchState.complete || printerSearchState.foundCount != 401) {
			printerSearchState = new PrinterSearchState(true, false, jobCount, null);
		}
		
		return printerSearchState;
	}
	
	//run on the main thread
	@Override
	protected void onPreExecute() {
		JobResultCallback progressListener = progressListenerRef.get();
		if (progressListener != null) {
			progressListener.onMessage(33283, 0, "");
			if (loadAll) {
				progressListener.onCancel();
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(PONPrintJobInfo... params) {
		publishJobs(params);
	}
	
	protected void publishJobs(PONPrintJobInfo...params) {
		// Only the first element is used, as loadJobs always publishes single-element arrays; a
		// null job is dropped.
		PONPrintJobInfo printJobInfo = params[0];
		
		if (printJobInfo != null) {
			JobResultCallback progressListener = progressListenerRef.get();
			if (progressListener != null) {
				if (loadAll) {
					progressListener.onItem(printJobInfo);
				} else {
					progressListener.onResult(printJobInfo);
				}
			}
		}
	}

	//run on the main thread
	@Override
	protected void onPostExecute(PrinterSearchState printerSearchState) {
		onLoaded(printerSearchState);
	}
	
	protected void onLoaded(PrinterSearchState printerSearchState) {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			if (loadAll) {
				listener.cancelAll();
			}
			listener.removeTask(requestTag);
		}
		
		JobResultCallback progressListener = progressListenerRef.get();
		
		if (progressListener != null) {
			// The job event status is 0 while the returned state is still searching and -1
			// otherwise; foundCount and searchResult are passed through unchanged.
			int status = (printerSearchState.searching ? 0 : -1);
			progressListener.onJobEvent(33283, status, printerSearchState.foundCount, "", printerSearchState.searchResult);
			//publish final status update
			progressListener.onProgress(33283, 0, 0, null);
		}
		
		release();
	}

	@Override
	protected void onCancelled() {
		// On cancellation the manager entry is removed but no cancelAll or job event is sent; the
		// callback only gets a progress update with status -2 instead of 0.
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}
		
		JobResultCallback progressListener = progressListenerRef.get();
		
		if (progressListener != null) {
			progressListener.onProgress(33283, -2, 0, null);
		}

		release();
	}
	
	/**
	 * Clearing the weak references makes every later get() return null, so anything arriving after
	 * the end reaches neither the manager nor the listener.
	 */
	private void release() {
		contextRef.clear();
		listenerRef.clear();
		progressListenerRef.clear();
	}
}
