/*
 * Declares storage for PONPrintJobInfo records: lookup by arrays of printer ids, print times or
 * reference ids, saving one job, and deleting an array of jobs with an int result.
 */
package com.sollavik.mobile.library.v4.data.dao;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

import java.util.List;

public interface JobInfoStore {
	public List<PONPrintJobInfo> getJobsByPrinterIds(Context context, AsyncTask task, String[] printerIds);
	public List<PONPrintJobInfo> getJobsByPrintTimes(Context context, AsyncTask task, String[] printTimes);
	public List<PONPrintJobInfo> getJobsByReferenceIds(Context context, AsyncTask task, String[] referenceIds);
	public void savePrintJob(Context context, PONPrintJobInfo jobInfo);
	public int deleteJobs(Context context, AsyncTask task, PONPrintJobInfo[] jobInfoList);
}
