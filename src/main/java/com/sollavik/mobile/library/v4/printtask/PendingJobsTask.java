/*
 * Counts, on a background thread, the stored print jobs that are still open and streams each one
 * to a view as it is found. countPendingJobs walks the records of the false-flagged job store. It
 * refreshes PROCESSING jobs through JobReleaser and publishes PENDING_CLIENT jobs unchanged, while
 * reportJob and notifyResult deliver the published jobs and the final count on the UI thread. The
 * context, task manager and view are held only weakly, and both the finish and cancel paths remove
 * the task by jobId and then clear those references.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.events.jobs.JobInfoCallback;
import com.sollavik.mobile.library.v4.jobrelease.util.JobReleaser;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class PendingJobsTask extends AsyncTask<String, PONPrintJobInfo, Integer> {
  
  private final WeakReference<Context> contextRef;
  private final WeakReference<StatefulTaskManager> listenerRef;
  private final WeakReference<JobInfoCallback> viewRef;
  private final String jobId;

  public PendingJobsTask(Context currentActivity, StatefulTaskManager parent, JobInfoCallback view, String jobId) {
    this.contextRef = new WeakReference<Context>(currentActivity);
    this.listenerRef = new WeakReference<StatefulTaskManager>(parent);
    this.viewRef = new WeakReference<JobInfoCallback>(view);
    this.jobId = jobId;
  }
  
  @Override
  protected Integer doInBackground(String... params) {
    return countPendingJobs(params);
  }
  @Override
  protected void onPostExecute(Integer result) {
    notifyResult(result);
  }
  @Override
  protected void onProgressUpdate(PONPrintJobInfo... values) {
    reportJob(values);
  }

  protected Integer countPendingJobs(String... params)  {
    // At least one parameter is required: the user language used when refreshing jobs.
    String userName = params[0];
    String oldName = Thread.currentThread().getName();
    // The worker thread carries this class name for the duration of the scan, and its previous
    // name is restored before returning.
    Thread.currentThread().setName(this.getClass().getSimpleName());

    int numPendingJobs = 0;
    Context currentActivity = this.contextRef.get();
    JobInfoStore store = DaoFactory.getJobInfoStore(currentActivity, false);
    if ((null != currentActivity && null != store)) {

      List<PONPrintJobInfo> recs = store.getJobsByPrintTimes(currentActivity, this, null);
      for (PONPrintJobInfo info: recs) {
        // Cancellation is checked before each record; AsyncTask then calls onCancelled instead of
        // onPostExecute, so the partial count is never delivered.
        if (isCancelled()) break ;
        PONPrintJobInfo.ResultCode status = 
            PONPrintJobInfo.ResultCode.valueOf(info.getValue("key_status"));
        if (PONPrintJobInfo.ResultCode.PROCESSING == status) {
          // Example: records with statuses PROCESSING, SUCCESSFUL and PENDING_CLIENT give a count
          // of 2 and two published jobs, the first one refreshed by the releaser.
          numPendingJobs++;
          // The status refresh blocks this worker thread. The job info returned by the releaser is
          // published, not the stored record.
          PONPrintJobInfo result = (new JobReleaser()).refreshJobInfo(currentActivity, info, userName, this);
          publishProgress(result);
        } else if (PONPrintJobInfo.ResultCode.PENDING_CLIENT == status) {
          numPendingJobs++;
          publishProgress(info);
        }
      }
    }

    Thread.currentThread().setName(oldName);
    return numPendingJobs;
  }

  protected void reportJob(PONPrintJobInfo... values) {
    // Only the first value is read, which matches publishProgress being called with a single job
    // each time.
    PONPrintJobInfo info = values[0];
    JobInfoCallback view = this.viewRef.get();
    if (null != info && null != view) {
      view.onJobDetails(info);
    }
  }

  protected void notifyResult(Integer result) {
    StatefulTaskManager listener = this.listenerRef.get();
    if (null != listener) {
      listener.removeTask(jobId);
    }

    JobInfoCallback listener2 = this.viewRef.get();
    if (null != listener2) {
      listener2.onJobId(result.intValue());
    }

    this.releaseRefs();
  }

  @Override
  protected void onCancelled() {
    StatefulTaskManager listener = this.listenerRef.get();
    if (null != listener) {
      listener.removeTask(jobId);
    }

    JobInfoCallback listener2 = this.viewRef.get();
    if (null != listener2) {
      // A cancelled scan reports 0 to the view regardless of how many open jobs had been seen
      // before cancellation.
      listener2.onJobId(0);
    }

    this.releaseRefs();
  }

  private void releaseRefs() {
    this.contextRef.clear();
    this.listenerRef.clear();
    this.viewRef.clear();
  }

}
