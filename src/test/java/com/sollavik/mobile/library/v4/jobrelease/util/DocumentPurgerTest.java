package com.sollavik.mobile.library.v4.jobrelease.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.printjob.DeadlineState;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo.ResultCode;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printjob.StateFlags;
import com.sollavik.mobile.library.v4.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

/** The purge order and limits: newest kept up to the quota, only finished documents in the cache go. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPurgerTest {

    private static final long MB = 1024 * 1024;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Saves a job whose document is a sparse file of 20 MB (or another job's document). */
    private File job(String time, File dir, String doc, ResultCode status, String source) throws Exception {
        File file = new File(dir, doc);
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(20 * MB);
        }
        HashMap<String, String> v = new HashMap<>();
        v.put("key_print_time", time);
        v.put("key_reference_id", "ref" + time);
        v.put("key_document_path", file.getAbsolutePath());
        v.put("key_status", status.name());
        v.put("key_job_source", source);
        v.put("key_printer_id", "p1");
        v.put("key_printer_org_name", "Org");
        v.put("key_service_uri", "http://127.0.0.1/svc");
        DaoFactory.getJobInfoStore(context, false).savePrintJob(context, new PONPrintJobInfo(v));
        return file;
    }

    @Test
    public void quotaKeepsNewestAndSparesUnfinishedForeignAndShared() throws Exception {
        File cache = context.getExternalCacheDir();
        // Newest first: the running total reaches 40 MB at the processing job, 60 MB at the
        // JobApi job and 80 MB at the oldest; the shared and the foreign documents add nothing.
        File newest = job("0007", cache, "a/doc.pdf", ResultCode.SUCCESSFUL, "Document");
        File processing = job("0006", cache, "b/doc.pdf", ResultCode.PROCESSING, "Document");
        job("0005", cache, "a/doc.pdf", ResultCode.FAILED, "Web");
        File jobApi = job("0004", cache, "c/doc.pdf", ResultCode.SUCCESSFUL, "JobApi");
        File foreign = job("0003", context.getFilesDir(), "d/doc.pdf", ResultCode.SUCCESSFUL, "Image");
        File oldest = job("0002", cache, "e/doc.pdf", ResultCode.SUCCESSFUL, "Document");

        // The cache screen's size pass only measures.
        DeadlineState measured = new DocumentPurger().purgeDocuments(context, new StateFlags(true, 0L, true), null);
        assertEquals(80 * MB, measured.deadline);
        assertTrue(oldest.exists());

        // 50 MB: only the oldest finished document past the limit goes, with its folder.
        AppSettings.setPrintJobCacheQuota(context, 0);
        new DocumentPurger().purge(context, null);
        assertFalse(oldest.getParentFile().exists());
        assertTrue(newest.exists() && processing.exists() && jobApi.exists() && foreign.exists());
        DeadlineState left = new DocumentPurger().purgeDocuments(context,
                new StateFlags(false, 50 * MB, false), null);
        assertEquals("documents left, JobApi not counted", 40 * MB, left.deadline);

        // Cache off: every document in the cache goes; one outside it stays.
        AppSettings.setPrintJobCacheQuota(context, 4);
        new DocumentPurger().purge(context, null);
        assertFalse(newest.exists() || processing.exists() || jobApi.exists());
        assertTrue(foreign.exists());
    }
}
