package com.sollavik.mobile.library.v4.h.d.printpreview;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.settings.MapCallback;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.jobrelease.util.JobInfoParser;
import com.sollavik.mobile.library.v4.jobrelease.util.JobReleaser;
import com.sollavik.mobile.library.v4.jobrelease.util.ParamCopier;
import com.sollavik.mobile.library.v4.jobrelease.util.PrintJobMapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An AsyncTask implementation for retrieving print previews. This requires two
 * server operations -- first to create the job, and then to poll its job stage
 * until it finishes or the attempts run out.
 */
public class PrintPreviewTask extends AsyncTask<PrintJobSession, Void, Map<String, String>> {

	/**
	 * Weak references so a pending task does not keep the context, task manager or UI callback
	 * alive.
	 */
	private final WeakReference<Context> contextRef;
	private final WeakReference<TaskManager> listenerRef;
	private final WeakReference<MapCallback> uiRef;
	private final String jobKey;

	public PrintPreviewTask(Context context, TaskManager listener, MapCallback ui, String jobKey) {
		contextRef = new WeakReference<>(context);
		listenerRef = new WeakReference<>(listener);
		uiRef = new WeakReference<>(ui);
		this.jobKey = jobKey;
	}

	@Override
	protected void onPreExecute() {
		final MapCallback ui = uiRef.get();
		if (ui != null) {
			// The same task code 33035 goes to onProgress, so the UI can pair start and end.
			ui.onMessage(33035, 0, "");
		}
	}

	@Override
	protected Map<String, String> doInBackground(PrintJobSession... params) {
		return runPrintPreview(params);
	}

	@Override
	protected void onPostExecute(Map<String, String> previewData) {
		deliverPreview(previewData);
	}

	protected Map<String, String> runPrintPreview(PrintJobSession... params) {

		Context context = contextRef.get();
		// Returns null when the context is gone or no session was passed; onPostExecute then hands
		// null to onDataReceived.
		if (context == null || params == null || params.length < 1) return null;

		ServiceAuthManager authMgr = new ServiceAuthManager();

		PrintJobSession jobSession = params[0];
		PONPrinter printer = jobSession.printer;
		Map<String, String> options = jobSession.options;

		if (printer == null || options == null ) return null;

		options.put("fileName", options.get("fileName"));

		// The user has to be authenticated for the printer before the preview
		if (authMgr.hasPreviewAccess(context, this, printer.getServiceUri())) {
			// The preview is fetched only when hasPreviewAccess returns true; otherwise the result is
			// null.
			return fetchPrintPreview(context, jobSession);
		}

		return null;
	}

	protected void deliverPreview(Map<String, String> previewData) {

		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		MapCallback ui = uiRef.get();
		if (ui != null) {
			// onProgress is called before onDataReceived, and only while the UI callback is still
			// reachable.
			ui.onProgress(33035, 0, 0, null);
			ui.onDataReceived(previewData);
		}

		// Only the context and listener are cleared here; uiRef keeps its referent.
		releaseRefs();
	}

	@Override
	protected void onCancelled() {
		TaskManager taskManager = listenerRef.get();
		if (taskManager != null) {
			taskManager.removeTask(jobKey);
		}

		MapCallback ui = uiRef.get();
		if (ui != null) {
			// Cancellation reports status -2 and never calls onDataReceived.
			ui.onProgress(33035, -2, 0, null);
		}

		releaseRefs();
	}

	private void releaseRefs() {
		contextRef.clear();
		listenerRef.clear();
	}

	/**
	 * Returns an empty map, not null, when the job body is empty or the stage never reaches
	 * SUCCESSFUL. A caller can tell an input or auth failure (null) from a server-side failure
	 * (empty).
	 */
	protected Map<String, String> fetchPrintPreview(Context context, PrintJobSession jobSession) {

		Map<String, String> returnProps = new HashMap<>();
		boolean status_checked = false;
		int attempts = 0;

		PONPrinter printer = jobSession.printer;
		Map<String, String> options = jobSession.options;

		PrintJobMapper optionsUtil = new PrintJobMapper();

		options.put("poOrientation", "Portrait");

		optionsUtil.addPrinterParams(printer, options);

		// Re-apply the fileName
		optionsUtil.setDocumentPath(options, options.get("fileName"));

		optionsUtil.applyAuthentication(context, printer, options);
		ParamCopier.copyDefaultKeys(options);

		optionsUtil.addDefaultJobParams(options);

		// Ask for a file with the preview jobStage set
		options.put("docJobStage", "Preview");
		JobReleaser jobClient = new JobReleaser();

		final String result = jobClient.releaseWithMap(context, options, this).getResponseBody();

		Map<String, String> jobData = null;
		if (result != null && !result.isEmpty()) {
			jobData = JobInfoParser.parseJobInfo(result, true);

			// Build a new print job info pojo object with the job data and
			//  the options specified for the print task
			PONPrintJobInfo jobInfo = new PONPrintJobInfo(options, jobData);

			try {
				do {

					// Query the job status with the block timeout flag
					jobInfo.getValues().put("blockTimeout", "55000");
					final String status = jobClient.queryJobStatus(jobInfo, Locale.CANADA.getCountry(), this).getResponseBody();

					Map<String, String> dataObject = JobInfoParser.parseJobInfo(status, false);
					// A status body that does not parse stays PROCESSING, so it counts as one more
					// attempt.
					PONPrintJobInfo.ResultCode printResult = PONPrintJobInfo.ResultCode.PROCESSING;

					if (dataObject != null) {
						try {
							// A missing key_status makes valueOf(null) throw NullPointerException,
							// which ends polling as FAILED.
							printResult = PONPrintJobInfo.ResultCode.valueOf(dataObject.get("key_status"));
						} catch (NullPointerException e) {
							printResult = PONPrintJobInfo.ResultCode.FAILED;
							status_checked = true;
						}

						if (PONPrintJobInfo.ResultCode.FAILED == printResult) {
							status_checked = true;
						} else if (PONPrintJobInfo.ResultCode.SUCCESSFUL == printResult) {
							status_checked = true;
						}
					}

					if (!status_checked) {
						attempts++;
						// Only non-final polls are counted. With a maximum of 12, polls 1 to 12 each
						// sleep one interval, and poll 13 gives attempts 13 > 12 and stops. That is
						// max+1 polls in all.
						if (attempts > Constants.getRetryCount()) {
							status_checked = true;
						} else {
							Thread.sleep(Constants.getDelayMillis());
						}
					} else {
						if (PONPrintJobInfo.ResultCode.SUCCESSFUL == printResult) {
							// Only a SUCCESSFUL status replaces the empty result. FAILED or
							// running out of attempts leaves it empty.
							returnProps = dataObject;
							break;
						}
					}

				} while (!status_checked);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return returnProps;
	}

}
