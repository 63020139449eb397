/*
 * Covers two ways into PrintJobHistoryActivity other than a saved account. A guest, whose job list
 * the service answers with 401, must get no sign-in prompt. A tap on a job-status notification
 * must open that job's detail. The guest test starts a PrintServiceStandIn server and runs
 * AsyncTasks inline. The notification test needs no server: it builds a PONPrintJobInfo from a key
 * map, posts it through NotificationHelper, and starts the activity from the intent the
 * notification would send. Teardown stops the server when one was started and calls
 * AppConfigTest.reset to clear the config properties and singletons.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintJobHistoryActivity;
import com.sollavik.mobile.app.preview.ShadowPdfRenderer;
import com.sollavik.mobile.library.v4.helper.notification.NotificationHelper;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The print history reached other ways: by a user without an account (the job list answers 401), from a notification. */
@RunWith(RobolectricTestRunner.class)
public class JobHistoryEntryTest {
    /**
     * Stays null unless a test starts a server. Only the guest test does, so stop() checks for
     * null.
     */
    PrintServiceStandIn service;

    @After
    public void stop() throws Exception {
        if (service != null) service.stop();
        AppConfigTest.reset();
    }

    @Test
    public void guestOpensHistoryWithoutSignInPrompt() throws Exception {
        // Set here rather than in a @Before, because only this test needs the service calls to
        // finish inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        // serviceDefault makes the admin service the default, so the history asks it for jobs even
        // though no account exists.
        AppConfigTest.setConfig("enable", "true", "serviceUrl", service.start(), "serviceDefault", "true");
        MainActivity main = StartTest.start();
        SettingsTest.openSettings(main);
        SettingsTest.tapSetting(main, R.string.TITLE_PRINTHISTORY);
        // The intent that the Print history tap started is used to build the activity, so the
        // history gets the extras the app put in it.
        PrintJobHistoryActivity history = Robolectric.buildActivity(PrintJobHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        SettingsTest.settle(); // the service answers the guest's job list with 401: nothing to authorize
        // No dialog appears, so the 401 did not become an authorization prompt, and the list is
        // empty.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, ((ListView) history.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /** A tap on a PDF job's notification opens that job's detail (a noon job at 12:15 PM), its first page shown. */
    @Test
    @Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void notificationOpensTheJob() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File pdf = new File(app.getCacheDir(), "notes.pdf");
        // A minimal one-page PDF in the cache directory, for the shadow PDF renderer to open.
        Files.write(pdf.toPath(), "%PDF-1.4\n1 0 obj << /Type /Pages /Kids [] /Count 1 >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        HashMap<String, String> job = new HashMap<>();
        // The print time is a compact timestamp to the second. The detail screen shows it as a
        // month/day/year date with a 12-hour time.
        job.put("key_print_time", "20261216T121500");
        job.put("key_status", PONPrintJobInfo.ResultCode.SUCCESSFUL.name());
        job.put("key_job_source", "Document");
        job.put("key_doc_name", "notes.pdf");
        job.put("key_reference_id", "500001");
        job.put("key_printer_id", "1002");
        job.put("key_document_path", pdf.getPath());
        job.put("key_service_uri", "http://127.0.0.1:1/DocApi");
        job.put("key_release_code", "507919");
        job.put("key_job_release_use", "required");
        job.put("key_remote_release_uri", "http://127.0.0.1:1/release?printer=1002");
        // The job is posted as a status notification that targets PrintJobHistoryActivity. get(0)
        // takes the first notification posted.
        NotificationHelper.notifyForStatus(app, PrintJobHistoryActivity.class, new PONPrintJobInfo(job), true);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The saved intent is what the notification's PendingIntent would send when tapped.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();

        PrintJobHistoryActivity history = Robolectric.buildActivity(PrintJobHistoryActivity.class, tap).setup().get();
        SettingsTest.settle();
        assertEquals("12/16/2026 12:15 PM", ((TextView) history.findViewById(R.id.fragment_print_job_detail_time_textview)).getText().toString());
        assertEquals("507919", ((TextView) history.findViewById(R.id.fragment_print_job_detail_release_code_textview)).getText().toString());
        assertEquals(View.VISIBLE, history.findViewById(R.id.fragment_print_job_detail_release_code_group).getVisibility());
        // A drawable in reader_viewer means the PDF's first page was rendered.
        assertNotNull(((ImageView) history.findViewById(R.id.reader_viewer)).getDrawable());
    }
}
