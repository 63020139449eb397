/*
 * Robolectric tests that drive the print job history against a PrintServiceStandIn service built
 * from a printers XML file. Each test prints jobs through JobHistoryTest.printJobs, opens the
 * history, taps through a job's detail, and then checks the job states the service reports. The
 * helper open clicks a history row and settles the app. releaseAtChildPrinter runs the release
 * flow up to the printer selector, then hands back a printer found by a DirectorySearch as the
 * selector's result. Each test assigns the service field, which the @After method stops before it
 * resets AppConfigTest.
 */
package com.sollavik.droid.phone.intune;

import static com.sollavik.droid.phone.intune.JobHistoryTest.findWebView;
import static com.sollavik.droid.phone.intune.JobHistoryTest.openHistory;
import static com.sollavik.droid.phone.intune.JobHistoryTest.printJobs;
import static com.sollavik.droid.phone.intune.JobHistoryTest.rows;
import static com.sollavik.droid.phone.intune.JobHistoryTest.states;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintJobHistoryActivity;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;
import com.sollavik.droid.phone.intune.activity.PrinterSelectionActivity;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.datatype.PrinterSelectionUsage;
import com.sollavik.mobile.library.v4.directory.DirectorySearch;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** From the job detail: job authentication, resend, re-authorization, release of a pull-queue job at a printer the user picks. */
@RunWith(RobolectricTestRunner.class)
public class JobReleaseTest {
    /**
     * Assigned by each test before any other step, because stop() calls service.stop() without a
     * check.
     */
    PrintServiceStandIn service;

    @After
    public void stop() throws Exception {
        // Stops the service this test started, then calls AppConfigTest.reset, so the next test
        // does not inherit either.
        service.stop();
        AppConfigTest.reset();
    }

    /** Row i of the history: its detail. */
    static void open(PrintJobHistoryActivity history, int i) throws Exception {
        // Clicks row i of the history list, where 0 is the top row, and settles so the detail
        // fragment exists before the caller looks up its buttons.
        shadowOf((ListView) history.findViewById(android.R.id.list)).performItemClick(i);
        SettingsTest.settle();
    }

    /** Release from the pull queue's detail: the selector opens for release, the user picks printer 2002, confirms. */
    void releaseAtChildPrinter(MainActivity main, PrintJobHistoryActivity history) throws Exception {
        // The release button does not release at once: the history starts
        // PrinterSelectionActivity, and the two asserts check that its intent carries TO_RELEASE
        // usage.
        history.findViewById(R.id.fragment_print_job_detail_release_code_button).performClick();
        SettingsTest.settle();
        Intent selector = shadowOf(history).getNextStartedActivity();
        assertEquals(PrinterSelectionActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(PrinterSelectionUsage.TO_RELEASE, selector.getParcelableExtra("arg_printer_selector_usage"));
        // What the selector returns for the printer chosen (PrinterSearchTest runs the selector itself)
        Map<String, String> search = new HashMap<>();
        // Builds the parameters a printer-number search for 2002 against this service would use.
        // The printer of the first record found becomes the arg_printer extra.
        search.put("arg_service_url", service.getBaseUrl());
        search.put("searchType", "searchByPrinterNum");
        search.put("searchPrinterNum", "2002");
        search.put("userLang", "en");
        search.put("userEmail", "ann@example.com");
        search.put("userPassword", "secret");
        Intent chosen = new Intent().putExtra("arg_printer", new DirectorySearch().search(main, search, null).records.get(0).printer);
        // Delivers RESULT_OK with the chosen printer to the history as if the selector had
        // finished. The app then shows a confirmation dialog, and its positive button sends the
        // release.
        shadowOf(history).receiveResult(selector, Activity.RESULT_OK, chosen);
        SettingsTest.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitFor polls until the latest toast reads LABEL_SUCCESS instead of asserting right
        // after the click, so the release has time to come back.
        SettingsTest.waitFor(() -> main.getString(R.string.LABEL_SUCCESS).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void authenticateResendAndReleaseAtAnotherPrinter() throws Exception {
        // queue.txt goes to printer 2001 and staff.txt to 2002. The service lists them in that
        // order, one held and one waiting for authentication.
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        MainActivity main = printJobs(service, "queue.txt", "2001", "staff.txt", "2002");
        assertEquals("[held, auth]", states(service));
        PrintJobHistoryActivity history = openHistory(main);

        // The job that waits for authentication: its button opens the service's page, where the user signs in.
        open(history, 0);
        // Row 0 is the newer job, staff.txt, which waits for authentication. Its user action
        // button loads the jobauth page for the second service job's reference into a WebView.
        history.findViewById(R.id.fragment_print_job_detail_user_action_button).performClick();
        SettingsTest.settle();
        String page = shadowOf(findWebView(history.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals(service.getBaseUrl() + "/jobauth?job=" + service.getJobs().get(1).get("reference"), page);
        // The sign-in form is posted straight to that URL over HTTP rather than through the
        // WebView. A 200 response and the second job turning completed show that the service
        // accepted it.
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("username=ann%40example.com&password=secret".getBytes());
        }
        assertEquals(200, post.getResponseCode());
        assertEquals("[held, completed]", states(service));
        // Two back presses, one leaving the page and one leaving the detail, return to the list
        // before row 1 is opened.
        history.onBackPressed();
        history.onBackPressed();
        SettingsTest.settle();

        // The pull-queue job: resend opens the preview with its document; release goes to printer 2002.
        open(history, 1);
        // The send menu item asks for confirmation first. After it the preview activity starts,
        // and the test checks that its data points at notes.txt in the app's cache directory.
        shadowOf(history).clickMenuItem(R.id.action_generic_send);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsTest.settle();
        Intent preview = shadowOf(history).getNextStartedActivity();
        assertEquals(PrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(main.getCacheDir(), "notes.txt").getPath(), preview.getData().getPath());

        // Releasing the held queue.txt job through the selector completes it, and the service then
        // records 2002 rather than 2001 as its printer.
        releaseAtChildPrinter(main, history);
        assertEquals("[completed, completed]", states(service));
        assertEquals("2002", service.getJobs().get(0).get("printer"));

        // A job whose upload the service refused with 401 (sign-in expired): its detail offers re-authorization,
        // which opens Ann's account for that service.
        JobInfoStore store = DaoFactory.getJobInfoStore(main, false);
        for (PONPrintJobInfo job : store.getJobsByPrintTimes(main, null, null)) {
            if ("staff.txt".equals(job.getValue("key_doc_name"))) {
                HashMap<String, String> failed = new HashMap<>();
                failed.put("key_status", "FAILED");
                failed.put("key_return_code", "401");
                store.savePrintJob(main, new PONPrintJobInfo(job, failed));
            }
        }
        // The history is reopened from the settings entry so it reads the rewritten store. The
        // intent that main started is built into a fresh activity, because nothing launches it by
        // itself under Robolectric.
        SettingsTest.tapSetting(main, R.string.TITLE_PRINTHISTORY); // main still shows the settings
        history = Robolectric.buildActivity(PrintJobHistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SettingsTest.settle();
        open(history, 0);
        TextView action = history.findViewById(R.id.fragment_print_job_detail_user_action_button);
        assertEquals(main.getString(R.string.LABEL_REAUTHENTICATE), action.getText().toString());
        action.performClick();
        SettingsTest.settle();
        // The re-authenticate action opens the account screen, whose user name field holds the
        // address used when printing.
        assertEquals("ann@example.com", ((TextView) history.findViewById(R.id.fragment_account_info_username_edit)).getText().toString());
    }

    /** A service that lists no jobs address: release by the printer's remote-release form, or by the chosen printer's release API. */
    @Test
    public void withoutJobsAddressReleaseByFormAndPrinterApi() throws Exception {
        // Copies printers.xml to a temporary file with jobs="false" added to the directory
        // element, so the service lists no jobs address.
        File printers = File.createTempFile("printers", ".xml");
        printers.deleteOnExit();
        Files.write(printers.toPath(), new String(Files.readAllBytes(new File("stubs/com/sollavik/standin/printers.xml").toPath()), "UTF-8")
                .replace("<directory ", "<directory jobs=\"false\" ").getBytes("UTF-8"));
        service = new PrintServiceStandIn(printers);
        // held.txt goes to 1002 and queue.txt to 2001, and both stay held. The history shows
        // queue.txt first because it is the newer job.
        MainActivity main = printJobs(service, "held.txt", "1002", "queue.txt", "2001");
        assertEquals("[held, held]", states(service));
        PrintJobHistoryActivity history = openHistory(main);
        assertEquals("[queue.txt: Success, held.txt: Success]", rows(history));

        // Row 1 is held.txt at 1002. Its release button leads straight to a confirmation dialog
        // without the selector, and confirming completes the first job the service lists.
        open(history, 1); // printer 1002: its release button, confirmed
        history.findViewById(R.id.fragment_print_job_detail_release_code_button).performClick();
        SettingsTest.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsTest.waitFor(() -> main.getString(R.string.LABEL_SUCCESS).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[completed, held]", states(service));

        history.onBackPressed();
        SettingsTest.settle();
        // Row 0, queue.txt, still goes through the selector flow and is released at 2002.
        open(history, 0);
        releaseAtChildPrinter(main, history);
        assertEquals("[completed, completed]", states(service));
    }
}
