/*
 * Re-submits print jobs that are still pending or processing, on a background thread, and records
 * each outcome in two job stores. For each such job uploadJob decodes its options, adds account
 * parameters found through findAccount, copies default keys and releases the job; the response
 * body, or a built failure record when it is empty, becomes a new PONPrintJobInfo that is saved
 * and announced through launchTargets. The status Callback gets a start message and a final
 * progress event with 33287 as first argument.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.net.request.Response;
import com.sollavik.mobile.library.v4.helper.notification.NotificationHelper;
import com.sollavik.mobile.library.v4.jobrelease.util.JobInfoParser;
import com.sollavik.mobile.library.v4.jobrelease.util.JobReleaser;
import com.sollavik.mobile.library.v4.jobrelease.util.OptionCodec;
import com.sollavik.mobile.library.v4.jobrelease.util.ParamCopier;
import com.sollavik.mobile.library.v4.jobrelease.util.PrintJobMapper;
import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo.ResultCode;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadJobTask extends AsyncTask<PONPrintJobInfo,Integer,Integer> {
	private final WeakReference<Context> contextRef;
	private final WeakReference<StatefulTaskManager> listenerRef;
	private final WeakReference<Callback> statusListenerRef;
	
	private final String requestTag;

	public UploadJobTask(Context context, StatefulTaskManager listener, Callback statusListener, String requestTag) {
		contextRef = new WeakReference<Context>(context);
		listenerRef = new WeakReference<StatefulTaskManager>(listener);
		
		statusListenerRef = new WeakReference<Callback>(statusListener);
		this.requestTag = requestTag;
	}
	
	@Override
	protected Integer doInBackground(PONPrintJobInfo... params) {
		return uploadJobs(params);
	}

	protected Integer uploadJobs(PONPrintJobInfo... params) {
		// The worker thread carries the class's simple name while jobs are uploaded, and its
		// previous name is put back afterwards.
		String taskName = Thread.currentThread().getName();
		Thread.currentThread().setName(this.getClass().getSimpleName());
		Context context = contextRef.get();
		
		if (context != null && params != null) {

			for (PONPrintJobInfo printJobInfo : params) {
				// Cancellation is checked before each job, so a job already being uploaded
				// finishes and is stored.
				if (this.isCancelled()) {
					break;
				}
				ResultCode jobStatus = ResultCode.valueOf(printJobInfo.getValue("key_status"));
				// Only PENDING_CLIENT, PENDING_SERVER and PROCESSING jobs are uploaded; a
				// SUCCESSFUL or FAILED job is passed over with no store write or notification.
				boolean isUploadRetry = jobStatus == ResultCode.PENDING_CLIENT || jobStatus == ResultCode.PENDING_SERVER || jobStatus == ResultCode.PROCESSING;

				if (isUploadRetry) {
					uploadJob(context, printJobInfo);
				}
			}
		}
		
		Thread.currentThread().setName(taskName);
		return 0;
	}
	
	private int uploadJob(Context context, PONPrintJobInfo printJobInfo) {
		// Each step below is handed this same map, and the release request is built from it only
		// after decoding, account parameters and default keys have been applied.
		Map<String,String> params = printJobInfo.getValues();
		
		new OptionCodec().decodeOptions(params);
		
		attachAccount(context, printJobInfo, params);
		
		ParamCopier.copyDefaultKeys(params);
		
		int nextJobState;
		Response response = new JobReleaser().releaseWithMap(context, params, this);
		
		String responseData = response.getResponseBody();
		
		// A non-empty body is parsed as job details; a null or empty body is treated as an upload
		// failure.
		if (responseData != null && !responseData.isEmpty()) {
			Map<String, String> jobDetails = JobInfoParser.parseJobInfo(responseData, true);
			// The saved record merges the request params with the parsed details and is written
			// first to the store from getJobInfoStore(context, false), then to the one from
			// getJobInfoStore(context, true).
			PONPrintJobInfo updatedJobInfo = new PONPrintJobInfo(params, jobDetails);
			
			JobInfoStore jobInfoStore = DaoFactory.getJobInfoStore(context, false);
			
			if (jobInfoStore != null) {
				jobInfoStore.savePrintJob(context, updatedJobInfo);
			}
			
			jobInfoStore = DaoFactory.getJobInfoStore(context, true);
			
			if (jobInfoStore != null) {
				jobInfoStore.savePrintJob(context, updatedJobInfo);
			}
			
			launchTargets(context, params, updatedJobInfo, true);
			
			// The next state follows the updated status: FAILED gives 120, SUCCESSFUL gives 110
			// and any other status, such as PROCESSING, gives 10.
			switch (ResultCode.valueOf(updatedJobInfo.getValue("key_status"))) {
				case FAILED:
					nextJobState = 120;
					break;
				case SUCCESSFUL:
					nextJobState = 110;
					break;
				default:
					nextJobState = 10;
					break;
			}
		} else {
			// The failure record sets status FAILED, a fixed message key and the response's status
			// code as return code, e.g. a 500 response stores "500" under key_return_code.
			Map<String, String> jobDetails = new HashMap<String, String>();
			
			jobDetails.put("key_status", ResultCode.FAILED.name());			
			jobDetails.put("key_usesr_message", "@@PrintJob@Error@Uploading");
			jobDetails.put("key_return_code", String.valueOf(response.getStatusCode()));
			
			PONPrintJobInfo updatedJobInfo = new PONPrintJobInfo(params, jobDetails);
			
			JobInfoStore jobInfoStore = DaoFactory.getJobInfoStore(context, false);
			
			if (jobInfoStore != null) {
				jobInfoStore.savePrintJob(context, updatedJobInfo);
			}
			
			jobInfoStore = DaoFactory.getJobInfoStore(context, true);
			
			if (jobInfoStore != null) {
				jobInfoStore.savePrintJob(context, updatedJobInfo);
			}
			
			// With isOnline false only the notification is posted; no service is started.
			launchTargets(context, params, updatedJobInfo, false);
			
			nextJobState = 120;
		}
		
		return nextJobState;
	}
	
	/**
	 * A class name that cannot be resolved is logged and only that step is skipped; the service
	 * lookup still runs when the activity lookup failed.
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

	//run on the main thread
	@Override
	protected void onPreExecute() {
		Callback progressListener = statusListenerRef.get();
		if (progressListener != null) {
			progressListener.onMessage(33287, 0, "");
		}
	}
	
	//run on the main thread
	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}	
	
	protected void onResult(Integer jobsStored) {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}
		
		Callback progressListener = statusListenerRef.get();
		
		if (progressListener != null) {
			progressListener.onProgress(33287, 0, jobsStored.intValue(), null);
		}

		release();
	}
	
	@Override
	protected void onCancelled() {
		StatefulTaskManager listener = listenerRef.get();
		
		if (listener != null) {
			listener.removeTask(requestTag);
		}
		
		Callback progressListener = statusListenerRef.get();
		
		// Cancellation reports status -2 in place of the 0 sent by onResult.
		if (progressListener != null) {
			progressListener.onProgress(33287, -2, 0, null);
		}

		release();
	}
	
	private void release() {
		contextRef.clear();
		listenerRef.clear();
		statusListenerRef.clear();
	}

	/**
	 * The account found for the job's key_service_uri may be null when nothing matches; it is
	 * passed to addAccountParams either way.
	 */
	protected void attachAccount(Context context, PONPrintJobInfo printJobInfo, Map<String,String> params) {
		PONAccount account = findAccount(context, printJobInfo.getValue("key_service_uri"));
		new PrintJobMapper().addAccountParams(account, params);
	}

	/**
	 * Follows three lookups, each keeping only the first entry: services registered for the URL,
	 * account ids for that service's probeId, then accounts for that id. Returns null if any of
	 * the three DAOs is unavailable or any list is null or empty.
	 */
	public static PONAccount findAccount(Context context, String serviceUri) {
		PONAccount account = null;
		
		PrintServiceApi printServiceApi = DaoFactory.getPrintServiceApi(context, false);
		AccountIdStore accountIdStore = DaoFactory.getAccountIdStore(context, false);
		AccountDao accountDao = DaoFactory.getAccountDao(context, false);
		
		if (printServiceApi != null && accountIdStore != null && accountDao != null) {
			List<PONServiceInfo> serviceInfos = printServiceApi.getServicesByUrl(context, null, serviceUri);
			
			if (serviceInfos != null && !serviceInfos.isEmpty()) {
				List<Integer> accountIds = accountIdStore.getAccountIds(context, null, String.valueOf(serviceInfos.get(0).probeId));
				
				if (accountIds != null && !accountIds.isEmpty()) {
					List<PONAccount> accounts = accountDao.queryAccounts(context, null, String.valueOf(accountIds.get(0).intValue()));
					
					if (accounts != null && !accounts.isEmpty()) {
						account = accounts.get(0);
					}
				}
			}
		}
		
		return account;
	}
}
