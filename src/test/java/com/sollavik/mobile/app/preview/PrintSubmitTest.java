/*
 * Runs the print path end to end under Robolectric. A PDF shared into the preview is printed to a
 * default printer of a local PrintServiceStandIn, and the tests follow the stored job's status,
 * its notification and the PrintJobDaemon started after the upload. setUp and tearDown cancel
 * launcher tasks and start or stop the service around each test; tearDown also clears the cached
 * default printer. defaultPrinter has to run before printPdf for a job to be submitted, since
 * without it Print opens printer selection. Every wait is a bounded loop that idles the main
 * looper and sleeps, because uploads and polls finish asynchronously.
 */
package com.sollavik.mobile.app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sollavik.droid.phone.intune.R;
import com.sollavik.droid.phone.intune.activity.PrintJobHistoryActivity;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;
import com.sollavik.droid.phone.intune.activity.PrinterSelectionActivity;
import com.sollavik.mobile.app.v4.service.printjobd.PrintJobDaemon;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.directory.PrinterXmlParser;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Print in the preview → upload to the default printer's service → stored job, notification, daemon. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PrintSubmitTest {

    // Robolectric's application, shared by the job store, the notification manager shadow and the
    // started-service queue.
    private final Application app = RuntimeEnvironment.getApplication();
    private PrintServiceStandIn service;
    private String base;
    // Filled on the first lastNotification call, so every later call in the test looks up the same
    // id.
    private Integer notificationId;

    @Before
    public void setUp() throws Exception {
        PrintJobTaskLauncher.getInstance().cancelAll();   // tasks an earlier test left running
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        // start returns the base URL. It replaces {base} in the printer XML and is also given to
        // the record as the service URL.
        base = service.start();
    }

    @After
    public void tearDown() {
        PrintJobTaskLauncher.getInstance().cancelAll();
        DefaultPrinterStore.getInstance().setCachedPrinter(app, null);
        service.stop();
    }

    /** The stand-in's record of the printer, parsed by the app and saved as default as the selection screen does. */
    private void defaultPrinter(String id) throws Exception {
        // {base} is replaced in the whole file before the record is cut out, so URLs inside the
        // record point at this run's service.
        String all = new String(Files.readAllBytes(new File("stubs/com/sollavik/standin/printers.xml").toPath()),
                StandardCharsets.UTF_8).replace("{base}", base);
        // The "<" after the id makes the match exact, so "1001" cannot match an id that merely
        // begins with it.
        int at = all.indexOf("<printer_id>" + id + "<");
        // Goes back to the last line that starts with two spaces and "<" before the id. Adding 3
        // skips the newline and the two spaces, so start lands on the "<" of the enclosing
        // element.
        int start = all.lastIndexOf("\n  <", at) + 3;
        // The tag name is everything between that "<" and the next ">"; for "<printer>" it is
        // "printer".
        String tag = all.substring(start + 1, all.indexOf('>', start));
        // Adds the tag length plus 3 for "</" and ">", so the slice ends after the closing tag.
        // For "printer" that is 7 + 3 = 10 characters, the length of "</printer>".
        String one = all.substring(start, all.indexOf("</" + tag + ">", at) + tag.length() + 3);
        PONPrinterRecord record = new PONPrinterRecord(PrinterXmlParser.parsePrinterXml(one, "en"), id, one,
                "Stand-in Print Service", base);
        DefaultPrinterStore.getInstance().saveRecord(app, record);
        DefaultPrinterStore.getInstance().setCachedPrinter(app, record);
    }

    // Opens the two-page PDF preview, waits until it has pages and taps Print. What follows
    // depends on whether defaultPrinter ran first.
    private void printPdf() throws Exception {
        PrintPreviewActivity activity = SharePreviewTest.open(SharePreviewTest.send(
                Uri.fromFile(SharePreviewTest.file("two.pdf", TwoPagePdf.bytes())), "application/pdf"));
        PdfPreviewFragment preview = (PdfPreviewFragment) SharePreviewTest.shown(activity, PdfPreviewFragment.class, true);
        preview.getView().findViewById(R.id.print_action_print_button).performClick();
    }

    // Checks done up to 100 times with idle plus a 100 ms sleep, about 10 s. The final assert
    // makes a timeout fail the test.
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    // Same bounded loop, but assertEquals reports the last status seen when it times out.
    private void awaitStatus(String expected) throws Exception {
        for (int i = 0; i < 100 && !expected.equals(status()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(expected, status());
    }

    private List<PONPrintJobInfo> stored() {
        // Both print-time arguments are null. The tests read the result as the whole job list.
        return DaoFactory.getJobInfoStore(app, false).getJobsByPrintTimes(app, null, null);
    }

    private String status() {
        List<PONPrintJobInfo> jobs = stored();
        // Returns key_status only when exactly one job is stored. Otherwise it returns text such
        // as "jobs: 0", which never equals a status, so awaitStatus keeps waiting and a second
        // stored job fails the test.
        return jobs.size() == 1 ? jobs.get(0).getValue("key_status") : "jobs: " + jobs.size();
    }

    /** The notification of the stored job (one per job, keyed by its print time). */
    private Notification lastNotification() {
        // Needs at least one stored job, or get(0) throws. The id is the hashCode of the
        // key_print_time string.
        if (notificationId == null) notificationId = stored().get(0).getValue("key_print_time").hashCode();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(notificationId);
        // An empty Notification stands for "not posted yet", so callers can compare it and read
        // its fields without null checks.
        return n != null ? n : new Notification();
    }

    /** The daemon as the upload started it, running its first poll. */
    private PrintJobDaemon startDaemon() throws Exception {
        // Waits until the upload has asked for a service start, then takes that intent from the
        // queue.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("daemon started after the upload", started);
        assertEquals(PrintJobDaemon.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the daemon is built from the
        // captured intent and onStartCommand is called by hand.
        PrintJobDaemon daemon = Robolectric.buildService(PrintJobDaemon.class, started).create().get();
        daemon.onStartCommand(started, 0, 1);
        return daemon;
    }

    @Test
    public void printedPdfIsUploadedStoredNotifiedAndFollowedByTheDaemon() throws Exception {
        defaultPrinter("1001");
        printPdf();
        // The job is PROCESSING after the upload and before the daemon's first poll.
        awaitStatus("PROCESSING");
        Map<String, String> job = service.getJobs().get(0);
        assertEquals("1001", job.get("jobDestination"));
        assertEquals("two.pdf", job.get("jobName"));
        assertEquals("1", job.get("poCopies"));
        // The file part is sent as upload.pdf; the document's own name travels separately as
        // jobName.
        assertEquals("upload.pdf", job.get("documentURI.filename"));
        assertEquals("2", job.get("pages"));        // the stand-in counted the pages of the file part
        // The reference the service gave the job is kept on the stored job as key_reference_id.
        assertEquals(job.get("reference"), stored().get(0).getValue("key_reference_id"));
        Notification n = lastNotification();
        assertEquals("two.pdf", shadowOf(n).getContentTitle());
        assertEquals(app.getString(R.string.notification_job_processing), shadowOf(n).getContentText());
        // Tapping the notification opens the job history screen.
        assertEquals(PrintJobHistoryActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The daemon's poll finds the job completed at the service and stores it as SUCCESSFUL.
        startDaemon();
        awaitStatus("SUCCESSFUL");
        assertEquals("completed", service.getJobs().get(0).get("state"));
        // Awaited because the notification text can be updated after the stored status changes.
        await(() -> app.getString(R.string.notification_job_successful)
                .equals(shadowOf(lastNotification()).getContentText()));
    }

    @Test
    public void withoutDefaultPrinterPrintOpensThePrinterSelection() throws Exception {
        // No defaultPrinter call, so no printer is cached.
        printPdf();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrinterSelectionActivity.class.getName(), next.getComponent().getClassName());
        // Nothing reached the service and no job was stored.
        assertEquals(0, service.getRequestCount());
        assertEquals(0, stored().size());
    }

    /** A members-only printer: the service refuses the guest's job; the job is kept as FAILED with its message. */
    @Test
    public void uploadRefusedByTheServiceIsStoredAsFailed() throws Exception {
        defaultPrinter("2001");
        printPdf();
        awaitStatus("FAILED");
        assertEquals("failed", service.getJobs().get(0).get("state"));
        // The message the service returned is stored on the job under key_usesr_message.
        assertEquals("sign-in needed for this printer", stored().get(0).getValue("key_usesr_message"));
        await(() -> app.getString(R.string.notification_job_failed).equals(shadowOf(lastNotification()).getContentText()));
    }

    /** While the service cannot be reached the job stays PROCESSING: 40 s between polls up to poll 30, then 20 s more each, at most 30 min. */
    @Test
    public void daemonBacksOffWhileTheServiceIsUnreachable() throws Exception {
        defaultPrinter("1001");
        printPdf();
        awaitStatus("PROCESSING");
        // The service is stopped after the upload, so the daemon's polls cannot reach it.
        service.stop();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // each poll runs in the looper step that starts it
        startDaemon();
        StringBuilder delays = new StringBuilder();
        // 119 polls are enough to reach the cap. The delay is 40 s through poll 30, then 40 + 20 ×
        // (n − 30) s, so poll 117 waits 40 + 20 × 87 = 1780 s and poll 118 reaches 1800. Poll 119
        // stays at 1800.
        for (int poll = 1; poll <= 119; poll++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Kept for an identity check, because each poll posts a new Notification object.
            Notification last = lastNotification();      // each poll notifies the job anew
            // Advances the clock 40 s at a time until a new notification replaces the one seen. 40
            // s is the shortest delay, so no step can hold two polls, and 3600 s bounds the wait.
            // The delay is measured from the notifications' when fields, not from the number of
            // steps.
            for (int waited = 0; lastNotification() == last && waited < 3600; waited += 40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));   // at most one poll a step
            }
            // Only the edges of the schedule are recorded: the first poll, the change after poll
            // 30 and the approach to the cap.
            if (poll == 1 || poll == 30 || poll == 31 || poll == 32 || poll == 117 || poll == 118 || poll == 119) {
                delays.append(poll).append(':').append((lastNotification().when - last.when) / 1000).append(' ');
            }
        }
        assertEquals("1:40 30:40 31:60 32:80 117:1780 118:1800 119:1800 ", delays.toString());
        // An unreachable service never moves the job out of PROCESSING.
        assertEquals("PROCESSING", status());
    }
}
