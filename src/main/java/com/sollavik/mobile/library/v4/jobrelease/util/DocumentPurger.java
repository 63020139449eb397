/*
 * Frees local storage by deleting the cached document files of finished print jobs once their
 * running total passes a quota, then reports the cached size that is left. purge reads a quota
 * index from settings and, when the index is valid, passes that quota in a StateFlags to
 * purgeDocuments. purgeDocuments walks the stored jobs and adds up the size of each distinct
 * cached document; the job whose document pushes the total over the limit, and later jobs with new
 * documents, become candidates. Unless the state is active, each candidate loses its cache entry
 * and snapshot, its stored record gets a purged path, and the total is counted again from the
 * documents that remain.
 */
package com.sollavik.mobile.library.v4.jobrelease.util;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.jobs.JobSource;
import com.sollavik.mobile.library.v4.file.CacheManager;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.object.printjob.DeadlineState;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.StateFlags;
import com.sollavik.mobile.library.v4.constants2.Constants;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.settings.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cleans up unused local document files to regain storage space.
 */
public class DocumentPurger {

    /**
     * Purges cached documents down to the quota selected in the settings.
     */
    public void purge(Context context, AsyncTask caller) {
        int cacheIndex = AppSettings.getPrintJobCacheQuota(context);
        // An index outside the table, such as -1 or the table length, leaves the cache untouched.
        if (cacheIndex >= 0 && cacheIndex < Constants.cacheQuotas.length) {
            long quotaSpace = Constants.cacheQuotas[cacheIndex];
            // The size report returned by purgeDocuments is not used here.
            purgeDocuments(context, new StateFlags(false, quotaSpace, false), caller);
        }
    }

    /**
     * Purges cached documents of finished jobs once their total size exceeds the given limit,
     * and reports the total size of the cached documents.
     */
    public DeadlineState purgeDocuments(Context context, StateFlags state, AsyncTask caller) {
        // Running byte total of cached documents, and the value carried by the returned
        // DeadlineState; a null context or state returns zero.
        long deadline = 0;
        if (context != null && state != null) {
            FileOps fops = ServiceFactory.createSessionService();
            CacheManager cacheManager = new CacheManager();
            JobInfoStore daoUtil = DaoFactory.getJobInfoStore(context, false);
            if (daoUtil != null && fops != null) {
                // The total grows in list order, so the order from getJobsByPrintTimes decides
                // which jobs fall past the limit.
                List<PONPrintJobInfo> list = daoUtil.getJobsByPrintTimes(context, caller, null);
                // A paused state forces a limit of zero, and through the final term of the
                // candidate test that makes every listed job a candidate.
                long maxPurge = state.paused ? 0L : state.since;
                List<PONPrintJobInfo> candidates = new ArrayList<PONPrintJobInfo>();
                List<PONPrintJobInfo> totals = new ArrayList<PONPrintJobInfo>();
                // Counts a document shared by several jobs only once, and only the first job that
                // refers to it gets hasSize set.
                Set<String> foundSet = new HashSet<String>();
                for (PONPrintJobInfo info : list) {
                    // Cancelling ends the scan early, but the candidates gathered so far are still
                    // purged below.
                    if (caller != null && caller.isCancelled()) {
                        break;
                    }
                    JobSource jobSource = null;
                    try {
                        // A missing source makes valueOf throw NullPointerException, which is
                        // caught and leaves jobSource null; a null source counts as a document
                        // job.
                        jobSource = JobSource.valueOf(info.getValue("key_job_source"));
                    }
                    catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    boolean isDocType = !JobSource.JobApi.equals(jobSource);
                    String statusStr = info.getValue("key_status");
                    // Any status other than the two pending codes and PROCESSING counts as
                    // finished, including a null status.
                    boolean finished = !PONPrintJobInfo.ResultCode.PENDING_CLIENT.name().equals(statusStr) && !PONPrintJobInfo.ResultCode.PENDING_SERVER.name().equals(statusStr) && !PONPrintJobInfo.ResultCode.PROCESSING.name().equals(statusStr);
                    String doc = info.getValue("key_document_path");
                    boolean inCache = cacheManager.isInCache(context, doc);
                    boolean hasSize = false;
                    // Example with a limit of 100: documents of 60 then 50 bytes give totals of
                    // 60, which is not over, then 110, which makes the second job a candidate.
                    if (fops.exists2(doc) && inCache && !foundSet.contains(doc)) {
                        long sz = fops.fileSize(doc);
                        deadline += sz;
                        hasSize = sz > 0L;
                        foundSet.add(doc);
                    }
                    // Because && binds tighter than ||, a zero limit makes the job a candidate
                    // whatever its type, status or cache state.
                    if (isDocType && finished && deadline > maxPurge && inCache && hasSize || maxPurge == 0L) {
                        candidates.add(info);
                    }
                    // totals keeps only document jobs that added a nonzero size, so the recount
                    // below covers the same files.
                    if (!isDocType || !hasSize) continue;
                    totals.add(info);
                }
                // An active state only measures; nothing is deleted and the total from the scan is
                // returned.
                if (!state.active) {
                    for (PONPrintJobInfo info : candidates) {
                        String doc = info.getValue("key_document_path");
                        String snapshot = info.getValue("key_document_snapshot");
                        cacheManager.deleteCacheEntry(context, doc, true);
                        if (cacheManager.isInCache(context, snapshot)) {
                            cacheManager.deleteCachedFile(context, snapshot);
                        }
                        Map<String, String> params = new HashMap<String, String>();
                        // The record's path is replaced by this marker so the saved job no longer
                        // points at the deleted file.
                        params.put("key_document_path", "doc=purged");
                        daoUtil.savePrintJob(context, new PONPrintJobInfo(info, params));
                    }
                    // Recounted because deletions removed files; documents that no longer exist
                    // are skipped, which leaves the remaining bytes.
                    deadline = 0;
                    for (PONPrintJobInfo info : totals) {
                        String doc = info.getValue("key_document_path");
                        if (!fops.exists2(doc)) continue;
                        deadline += fops.fileSize(doc);
                    }
                }
            }
        }
        return new DeadlineState(state, deadline);
    }
}
