/*
 * Copies a document handed over by the Android print framework into the app cache and releases it
 * as a print job when the printer's account allows it. It then marks the framework job complete.
 * prepareJob builds the shared options map step by step, and the order matters: uploadFile writes
 * fileName before the document path is set, and account fields are filled before readiness is
 * checked. A job that needs authentication or is not ready is saved as PENDING_CLIENT with state
 * -8 instead of being released. completeJobs later reads each session's stored state and completes
 * the PrintJob for the listed states.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.printservice.PrintJob;
import android.text.format.DateFormat;

import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.file.StreamSaver;
import com.sollavik.mobile.library.v4.directory.JaiOptions;
import com.sollavik.mobile.library.v4.net.request.Response;
import com.sollavik.mobile.library.v4.jobrelease.util.JobInfoParser;
import com.sollavik.mobile.library.v4.jobrelease.util.JobReleaser;
import com.sollavik.mobile.library.v4.jobrelease.util.ParamCopier;
import com.sollavik.mobile.library.v4.jobrelease.util.PrintJobMapper;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;

import java.io.FileDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UploadPrintJobTask extends PrintJobTask {

  public UploadPrintJobTask(Context context, StatefulTaskManager parent, String jobId) 
  {
    super(context, parent, jobId);
  }

  /*
   *  Update the print job system with the outcome for each job.
   */
  @Override
  protected void onProgressUpdate(PrintJobSession... values) {
    completeJobs(values);
  }

  protected void completeJobs(PrintJobSession... params) {
    if (null != params) {
      for (PrintJobSession pjs: params) {
        // The state is the value prepareJob stored with setState; states outside the listed cases
        // leave the PrintJob open.
        int state = pjs.getState();
        PrintJob pj = pjs.printJob;

        switch(state) {
        case 17:
        case 110:
        case 120:
        case 10:
        // -8 is the pending-on-client state set in prepareJob, so a job held back for
        // authentication or readiness is still completed in the print framework.
        case -8:
        case -6:
          pj.complete();
          break ;
        }
      }
    }
  }

  @Override
  protected PrintJobSession prepareJob(Context currentActivity, PrintJobSession params)
  {
    // Only the release branch reads this variable; the pending branch sets -8 on the session
    // directly.
    int status = 120;
    PONPrinter pRec = params.printer;
    Map<String, String> jobHeaders = params.options;
    ParcelFileDescriptor fd = params.descriptor;
    String docName = null;
    Response response = null;

    PrintJobMapper mapper = new PrintJobMapper();
    mapper.addPrinterParams(pRec, jobHeaders);
    mapper.storePrinterRecord(currentActivity, pRec, jobHeaders);

    // Must run before setDocumentPath because it supplies the cached file name and also writes it
    // under fileName.
    docName = this.uploadFile(currentActivity, jobHeaders, fd);
    mapper.setDocumentPath(jobHeaders, docName);

    ParamCopier.copyDefaultKeys(jobHeaders);

    // Grab the account info for this printer
    PONAccount acct = DesignatedServiceManager.findAccountForPrinter(currentActivity, pRec);
    // When authentication is needed the account fields are not filled, and the job goes to the
    // pending branch whatever isReady returns.
    boolean needsAuth = mapper.needsAuthentication(acct, pRec);
    if (!needsAuth) {
      JaiOptions.fillAccountFields(pRec, jobHeaders, acct);
    }
    boolean isReady = JaiOptions.isReadyToSubmit(pRec, jobHeaders);
    // Example: needsAuth false and isReady true release the job; needsAuth true, or isReady false,
    // saves it as PENDING_CLIENT instead.
    if (!needsAuth && isReady) {
      // Copy filtered params specifically for releasing
      mapper.addAccountParams(acct, jobHeaders);
      mapper.addDefaultJobParams(jobHeaders);
      response = (new JobReleaser()).releaseWithMap(currentActivity, jobHeaders, this);
      String responseBody = response.getResponseBody();
      if (null != responseBody && !responseBody.isEmpty()) {
        // Process the useritems returned 
        Map<String, String> hsTemp =
            JobInfoParser.parseJobInfo(responseBody, true);
        PONPrintJobInfo info = new PONPrintJobInfo(jobHeaders, hsTemp);
        // Update DB with return info from release()
        JobInfoStore unsavedStore = DaoFactory.getJobInfoStore(currentActivity, false);
        if (null != unsavedStore) {
          unsavedStore.savePrintJob(currentActivity, info);
        }
        JobInfoStore savedStore = DaoFactory.getJobInfoStore(currentActivity, true);
        if (null != savedStore) {
          savedStore.savePrintJob(currentActivity, info);
        }
        // Report on outcome based on JAI return values:
        // to history page
        this.launchTargets(currentActivity, jobHeaders, info, true);
        // Check success flag and complete print job, 
        // even if we've failed
        PONPrintJobInfo.ResultCode result =
            PONPrintJobInfo.ResultCode.valueOf(info.getValue("key_status"));
        // FAILED gives 120, SUCCESSFUL gives 110 and any other result code gives 10, and
        // completeJobs treats all three as finished.
        status = 10;
        if (PONPrintJobInfo.ResultCode.FAILED == result) {
          status = 120;
        } else if (PONPrintJobInfo.ResultCode.SUCCESSFUL == result) {
          status = 110;
        }
      } else {
        // Update DB record with diagnostic help
        Map<String, String> hsTemp = new HashMap<String, String>();
        hsTemp.put("key_status", PONPrintJobInfo.ResultCode.FAILED.name());
        hsTemp.put("key_usesr_message", "@@PrintJob@Error@Uploading");
        // A null or empty body still yields a FAILED record carrying the response status code, and
        // status stays at its default of 120.
        hsTemp.put("key_return_code", String.valueOf(response.getStatusCode()));
        PONPrintJobInfo info = new PONPrintJobInfo(jobHeaders, hsTemp);
        // Save to DB and local cache
        JobInfoStore unsavedStore = DaoFactory.getJobInfoStore(currentActivity, false);
        if (null != unsavedStore) {
          unsavedStore.savePrintJob(currentActivity, info);
        }
        JobInfoStore savedStore = DaoFactory.getJobInfoStore(currentActivity, true);
        if (null != savedStore) {
          savedStore.savePrintJob(currentActivity, info);
        }
        // Report on outcome based on JAI return values:
        // to history page
        this.launchTargets(currentActivity, jobHeaders, info, false);
      }
      // Record the resulting state on the session
      params.setState(status);
    } else {
      // Authentication is missing or the job is not ready:
      // keep it as pending on the client
      params.setState(-8);
      // The pending record carries only key_status besides the headers, and it is saved to both
      // stores like the other outcomes.
      Map<String, String> hsTemp = new HashMap<String, String>();
      hsTemp.put("key_status", PONPrintJobInfo.ResultCode.PENDING_CLIENT.name());
      PONPrintJobInfo info = new PONPrintJobInfo(jobHeaders, hsTemp);
      // Save to DB and local cache
      JobInfoStore unsavedStore = DaoFactory.getJobInfoStore(currentActivity, false);
      if (null != unsavedStore) {
        unsavedStore.savePrintJob(currentActivity, info);
      }
      JobInfoStore savedStore = DaoFactory.getJobInfoStore(currentActivity, true);
      if (null != savedStore) {
        savedStore.savePrintJob(currentActivity, info);
      }
      // Report on outcome to history page
      this.launchTargets(currentActivity, jobHeaders, info, false);
    }

    return params;
  }

  private String uploadFile(Context currentActivity, Map<String, String> jobHeaders, ParcelFileDescriptor fd) 
  {
    // The requested name has one-second resolution and is built from the doc prefix, a timestamp
    // and a .pdf suffix.
    String fName = 
        Constants.getDocPrefix() + 
        DateFormat.format("yyyyMMddhhmmss", new Date()) + 
        ".pdf";
    FileDescriptor fdObj = fd.getFileDescriptor();
    String cachedFName = null;
    StreamSaver saver = new StreamSaver();
    cachedFName = saver.saveDescriptorToCache(currentActivity, fdObj, fName);

    // The name returned by saveDescriptorToCache, not fName, is written under fileName and
    // returned to prepareJob.
    jobHeaders.put("fileName", cachedFName);
    return cachedFName;
  }
}
