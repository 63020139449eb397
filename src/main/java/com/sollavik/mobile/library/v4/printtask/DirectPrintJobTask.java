/*
 * Releases a print job whose document is already named in the session options, then records and
 * reports the outcome. prepareJob fills the shared options map through PrintJobMapper, ParamCopier
 * and JobReleaser in a fixed order. It turns the release response into a PONPrintJobInfo, saves it
 * to both job stores and passes it to launchTargets. Finally it writes a numeric state onto the
 * session it returns.
 */
package com.sollavik.mobile.library.v4.printtask;

import android.content.Context;

import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.net.request.Response;
import com.sollavik.mobile.library.v4.jobrelease.util.JobInfoParser;
import com.sollavik.mobile.library.v4.jobrelease.util.JobReleaser;
import com.sollavik.mobile.library.v4.jobrelease.util.ParamCopier;
import com.sollavik.mobile.library.v4.jobrelease.util.PrintJobMapper;
import com.sollavik.mobile.library.v4.object.printer.PONPrinter;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.PrintJobSession;

import java.util.HashMap;
import java.util.Map;

public class DirectPrintJobTask extends PrintJobTask {

	public DirectPrintJobTask(Context context, StatefulTaskManager parent,
			String jobId) {
		super(context, parent, jobId);
	}

	@Override
	protected PrintJobSession prepareJob(Context currentActivity,
			PrintJobSession params) {
		// Default state, kept when the response body is null or empty, so an upload failure ends
		// in the same state as a FAILED result.
		int status = 120;
		PONPrinter pRec = params.printer;
		Map<String, String> jobHeaders = params.options;
		String docName = null;
		Response response = null;

		PrintJobMapper mapper = new PrintJobMapper();
		mapper.addPrinterParams(pRec, jobHeaders);
		// Every mapper step below mutates the same jobHeaders map, so later steps see keys written
		// by earlier ones.
		mapper.storePrinterRecord(currentActivity, pRec, jobHeaders);

		// The document name must already be in the options under fileName; nothing in this method
		// writes that key.
		docName = jobHeaders.get("fileName");
		mapper.setDocumentPath(jobHeaders, docName);
		// Apply the authentication info if needed
		mapper.applyAuthentication(currentActivity, pRec, jobHeaders);

		ParamCopier.copyDefaultKeys(jobHeaders);
		mapper.addDefaultJobParams(jobHeaders);
		// Release happens only after default keys and default job params are merged, so the
		// request carries the completed map.
		response = (new JobReleaser()).releaseWithMap(currentActivity,
				jobHeaders, this);

		PONPrintJobInfo info = null;
		String responseBody = response.getResponseBody();
		if (null != responseBody && !responseBody.isEmpty()) {
			// Process the useritems returned
			Map<String, String> hsTemp = JobInfoParser.parseJobInfo(
					responseBody, true);
			info = new PONPrintJobInfo(jobHeaders, hsTemp);
			// Update DB with return info from release()
			JobInfoStore unsavedStore = DaoFactory.getJobInfoStore(currentActivity,
					false);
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
			PONPrintJobInfo.ResultCode result = null;
			try {
				// Enum.valueOf throws NullPointerException when key_status is absent, which the
				// catch below turns into FAILED.
				result = PONPrintJobInfo.ResultCode.valueOf(info
						.getValue("key_status"));
			} catch (NullPointerException ex) {
				// No status in the response
				result = PONPrintJobInfo.ResultCode.FAILED;
			}
			// Maps the result code to a state: FAILED gives 120, SUCCESSFUL gives 110, and any
			// other code, for example PROCESSING, gives 10.
			status = 10;
			if (PONPrintJobInfo.ResultCode.FAILED == result) {
				status = 120;
			} else if (PONPrintJobInfo.ResultCode.SUCCESSFUL == result) {
				status = 110;
			}
		} else {
			// Update DB record with diagnostic help
			Map<String, String> hsTemp = new HashMap<String, String>();
			hsTemp.put("key_status",
					PONPrintJobInfo.ResultCode.FAILED.name());
			hsTemp.put("key_usesr_message",
					"@@PrintJob@Error@Uploading");
			// The response status code is kept so the failed record still shows what the server
			// returned.
			hsTemp.put("key_return_code",
					String.valueOf(response.getStatusCode()));
			info = new PONPrintJobInfo(jobHeaders, hsTemp);
			// Save to DB and local cache
			JobInfoStore unsavedStore = DaoFactory.getJobInfoStore(currentActivity,
					false);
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

		return params;
	}

}
