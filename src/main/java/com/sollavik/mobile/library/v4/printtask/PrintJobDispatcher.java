/*
 * Saves a batch of already built PONPrintJobInfo records on a background thread. For each record
 * it posts a status notification and starts a service named in the job's own values. dispatchJobs
 * writes every record to both job stores before calling launchTargets. notifyResult and
 * onCancelled report to the callback, remove the task from its manager by jobId and clear the weak
 * references.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.helper.notification.NotificationHelper;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PrintJobDispatcher extends AsyncTask<PONPrintJobInfo, Object, Integer> {
  
  private final WeakReference<Context> contextRef;
  private final WeakReference<StatefulTaskManager> listenerRef;
  private final WeakReference<Callback> callbackRef;
  private final String jobId;

  public PrintJobDispatcher(Context currentActivity, StatefulTaskManager parent, Callback callback, String jobId) {
    this.contextRef = new WeakReference<Context>(currentActivity);
    this.listenerRef = new WeakReference<StatefulTaskManager>(parent);
    this.callbackRef = new WeakReference<Callback>(callback);
    this.jobId = jobId;
  }
  
  @Override
  protected Integer doInBackground(PONPrintJobInfo... params) {
    return dispatchJobs(params);
  }

  @Override
  protected void onPostExecute(Integer result) {
    notifyResult(result);
  }

  protected Integer dispatchJobs(PONPrintJobInfo... params) {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(this.getClass().getSimpleName());

    Context currentActivity = this.contextRef.get();
    if (null != currentActivity && null != params) {
      // Records are saved and reported in order; a cancel request stops before the next record,
      // leaving earlier ones already saved and notified.
      for (PONPrintJobInfo info: params) {
        if (isCancelled()) break ;

        JobInfoStore unsavedStore = DaoFactory.getJobInfoStore(currentActivity, false);
        if (null != unsavedStore) {
          unsavedStore.savePrintJob(currentActivity, info);
        }
        JobInfoStore savedStore = DaoFactory.getJobInfoStore(currentActivity, true);
        if (null != savedStore) {
          savedStore.savePrintJob(currentActivity, info);
        }
        // The job's own values serve as headers, so targetActivityClass and targetServiceClass
        // must be among them.
        launchTargets(currentActivity, info.getValues(), info, true);
      }
    }

    Thread.currentThread().setName(oldName);
    // The result is always 0, so the third argument of the completion callback is always 0 as
    // well.
    return 0;
  }

  protected void launchTargets(Context currentActivity, Map<String, String> headers, PONPrintJobInfo info, boolean startService) {
    Class<?> targetAct = null;
    try {
      // When the activity class cannot be loaded, the notification is skipped, but the service is
      // still started if startService is true.
      targetAct = Class.forName(headers.get("targetActivityClass"));
      NotificationHelper.notifyForStatus(currentActivity, targetAct, info, true);
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    if (!startService) {
      return ;
    }
    try {
      Class<?> serviceCls = Class.forName(headers.get("targetServiceClass"));
      Intent intent = new Intent(currentActivity, serviceCls);
      // The service receives the activity class name as a string, not the class object, under
      // arg_print_job_history.
      intent.putExtra("arg_print_job_history", headers.get("targetActivityClass"));
      currentActivity.startService(intent);
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  protected void notifyResult(Integer result) {
    StatefulTaskManager listener = this.listenerRef.get();
    if (null != listener) {
      listener.removeTask(jobId);
    }

    Callback listener2 = this.callbackRef.get();
    if (null != listener2) {
      // Completion and cancellation use the same first argument, 33287; cancellation passes -2 as
      // the second argument where completion passes 0.
      listener2.onProgress(33287, 0, result.intValue(), null);
    }

    this.releaseRefs();
  }

  @Override
  protected void onCancelled() {
    StatefulTaskManager listener = this.listenerRef.get();
    if (null != listener) {
      listener.removeTask(jobId);
    }

    Callback listener2 = this.callbackRef.get();
    if (null != listener2) {
      listener2.onProgress(33287, -2, 0, null);
    }

    this.releaseRefs();
  }

  private void releaseRefs() {
    this.contextRef.clear();
    this.listenerRef.clear();
    this.callbackRef.clear();
  }

}
