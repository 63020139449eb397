/*
 * Runs the print history end to end. Before each test a member account is added through the
 * Accounts screen and linked to the admin service "Office". Two text documents are then printed to
 * printer 1002 through the app, and PrintJobDaemon runs once so the server holds both jobs as
 * "held". The tests open Print history from Settings and check the list, a release, refused
 * releases and delete-all. The helpers are static and take the activity or server as arguments.
 * Teardown stops the server and calls AppConfigTest.reset.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintJobHistoryActivity;
import com.sollavik.mobile.app.v4.service.printjobd.PrintJobDaemon;
import com.sollavik.mobile.library.v4.e.jobs.PrintJobTaskLauncher;
import com.sollavik.mobile.library.v4.data.dao.JobInfoStore;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.directory.DirectorySearch;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** From the start: two held jobs printed, main menu → Settings → Print history → a job → release. */
@RunWith(RobolectricTestRunner.class)
public class JobHistoryTest {
    /**
     * Started in printTwoHeldJobs and stopped in stop().
     */
    PrintServiceStandIn service;
    /**
     * The activity the jobs were printed from, left showing the Accounts screen.
     */
    MainActivity main;

    @Before
    public void printTwoHeldJobs() throws Exception {
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        main = printJobs(service, "report.txt", "1002", "minutes.txt", "1002");
        assertEquals("[held, held]", states());
    }

    /** Ann's account on the Accounts screen, then each document printed to its printer (pairs of name, printer number). */
    static MainActivity printJobs(PrintServiceStandIn service, String... namesAndPrinters) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PrintJobTaskLauncher.getInstance().cancelAll(); // tasks an earlier test left registered
        String base = service.start();
        // The server accepts this member's credentials and this client id and secret. Sign-in with
        // the account and the uploads need both.
        service.addMember("ann@example.com", "secret");
        service.setClient("pon-client", "pon-secret");
        // The admin config adds "Office" as the default service, so the account form lists it.
        AppConfigTest.setConfig("enable", "true", "serviceUrl", base, "serviceDescription", "Office", "serviceDefault", "true");
        MainActivity main = StartTest.start();

        // The member's account, linked to the Office service, on the Accounts screen.
        SettingsTest.openSettings(main);
        SettingsTest.tapSetting(main, R.string.TITLE_USERACCOUNTS);
        // The options menu's new action opens the account form.
        shadowOf(main).clickMenuItem(R.id.action_generic_new);
        SettingsTest.settle();
        View form = SettingsTest.shown(main).getView();
        ((EditText) form.findViewById(R.id.fragment_account_info_username_edit)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.fragment_account_info_password_edit)).setText("secret");
        ((EditText) form.findViewById(R.id.fragment_account_info_description_edit)).setText("Ann");
        ListView services = form.findViewById(R.id.fragment_account_info_services_listview);
        // Only the row titled "Office" has its default switch flipped, which links the account to
        // that service.
        for (int i = 0; i < services.getAdapter().getCount(); i++) {
            View row = services.getAdapter().getView(i, null, services);
            if ("Office".contentEquals(((TextView) row.findViewById(R.id.list_item_service_map_title_textview)).getText())) {
                ((Switch) row.findViewById(R.id.list_item_service_map_default_switch)).performClick();
            }
        }
        SettingsTest.settle();
        // Accepting the form saves the account.
        shadowOf(main).clickMenuItem(R.id.action_generic_accept);
        SettingsTest.settle();

        print(main, base, namesAndPrinters);
        return main;
    }

    /** Each document printed to its printer (pairs of name, printer number) on the service at base; the daemon polls them. */
    static void print(MainActivity main, String base, String... namesAndPrinters) throws Exception {
        // A text document.
        File doc = new File(main.getCacheDir(), "notes.txt");
        // One file serves every job, so each upload sends the same content under the name given in
        // options.
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("Meeting notes\n".getBytes());
        }
        // Pairs are read as (name, printer number). For ("report.txt", "1002", "minutes.txt",
        // "1002") the loop runs with i = 0 and i = 2.
        for (int i = 0; i < namesAndPrinters.length; i += 2) {
            // The printer as the directory search gives it (private ones with the member's e-mail and password).
            Map<String, String> search = new HashMap<>();
            search.put("arg_service_url", base);
            search.put("searchType", "searchByPrinterNum");
            search.put("searchPrinterNum", namesAndPrinters[i + 1]);
            search.put("userLang", "en");
            search.put("userEmail", "ann@example.com");
            search.put("userPassword", "secret");
            // The first record of the search is taken. An unknown printer number leaves records
            // empty, and get(0) then throws.
            PONPrinterRecord printer = new DirectorySearch().search(main, search, null).records.get(0);
            // The record is saved and also set as the cached default printer before the print
            // starts.
            DefaultPrinterStore.getInstance().saveRecord(main, printer); // the user's chosen printer: the job keeps its record
            DefaultPrinterStore.getInstance().setCachedPrinter(main, printer);
            String name = namesAndPrinters[i];
            HashMap<String, String> options = new HashMap<>();
            options.put("key_job_source", "Document");
            options.put("key_doc_name", name);
            // Starts the print of the shared file. key_doc_name sets the name shown in the history
            // instead of notes.txt.
            main.onPrinterOptions(printer.printer, doc.getPath(), options);
            SettingsTest.settle();
            Thread.sleep(1100); // jobs are keyed by their print time, to the second
        }
        // The daemon the upload started polls the jobs: the service now holds them.
        Intent daemon = shadowOf(main.getApplication()).getNextStartedService();
        // Only one started service intent is taken, after all uploads, and the daemon gets a
        // single start command with startId 1.
        Robolectric.buildService(PrintJobDaemon.class, daemon).create().startCommand(0, 1);
        SettingsTest.settle();
    }

    @After
    public void stop() throws Exception {
        service.stop();
        AppConfigTest.reset();
    }

    String states() {
        return states(service);
    }

    /**
     * Lists the server's job states in its order, for example "[held, completed]" after one
     * release.
     */
    static String states(PrintServiceStandIn service) {
        StringBuilder s = new StringBuilder();
        // The separator is added only once the builder holds text, so the first state has none.
        for (Map<String, String> job : service.getJobs()) s.append(s.length() == 0 ? "" : ", ").append(job.get("state"));
        return "[" + s + "]";
    }

    PrintJobHistoryActivity openHistory() throws Exception {
        return openHistory(main);
    }

    /**
     * The back press leaves the Accounts screen for the Settings list, where Print history can be
     * tapped. The activity is then built from the intent that tap started.
     */
    static PrintJobHistoryActivity openHistory(MainActivity main) throws Exception {
        main.onBackPressed();
        SettingsTest.idle();
        SettingsTest.tapSetting(main, R.string.TITLE_PRINTHISTORY);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PrintJobHistoryActivity history = Robolectric.buildActivity(PrintJobHistoryActivity.class, intent).setup().get();
        SettingsTest.settle();
        return history;
    }

    /**
     * Gives each row as "title: status", in list order, e.g. "[minutes.txt: Success, report.txt:
     * Success]". getView with a null convertView builds a fresh row each time.
     */
    static String rows(PrintJobHistoryActivity history) {
        ListView list = history.findViewById(android.R.id.list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            s.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.list_item_print_job_info_title_textview)).getText())
                    .append(": ").append(((TextView) row.findViewById(R.id.list_item_print_job_info_status_textview)).getText());
        }
        return "[" + s + "]";
    }

    /** Opens the first row (the newest job) and confirms its release; returns the detail's release code. */
    static String releaseFirst(PrintJobHistoryActivity history) throws Exception {
        // The release code is read from the detail before the release button is pressed, then the
        // confirmation dialog's positive button sends the release.
        shadowOf((ListView) history.findViewById(android.R.id.list)).performItemClick(0);
        SettingsTest.settle();
        String code = ((TextView) history.findViewById(R.id.fragment_print_job_detail_release_code_textview)).getText().toString();
        history.findViewById(R.id.fragment_print_job_detail_release_code_button).performClick();
        SettingsTest.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsTest.settle();
        return code;
    }

    /**
     * Returns null when no dialog has been shown, and otherwise the latest dialog's message.
     */
    static String latestMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void historyListsBothJobsAndReleasesOne() throws Exception {
        PrintJobHistoryActivity history = openHistory();
        // Newest first: minutes.txt was printed last. "Success" is the app's upload status, while
        // the server still holds both jobs.
        assertEquals("[minutes.txt: Success, report.txt: Success]", rows(history));

        String code = releaseFirst(history);
        // Server job 1 is minutes.txt, the second upload, so its release code must match the one
        // on the detail screen.
        assertEquals(service.getJobs().get(1).get("releaseCode"), code);
        // The release completes asynchronously, so the server state is polled until only
        // minutes.txt is completed.
        SettingsTest.waitFor(() -> "[held, completed]".equals(states()));
        assertEquals(main.getString(R.string.LABEL_SUCCESS), ShadowToast.getTextOfLatestToast());
    }

    /** The service refuses a wrong release code and a job it no longer knows: the user is told why and offered the release page. */
    @Test
    public void refusedReleasesAreReported() throws Exception {
        JobInfoStore store = DaoFactory.getJobInfoStore(main, false);
        String releasePage = null;
        // Changes the stored jobs: minutes.txt gets a wrong release code, and report.txt gets a
        // reference id the server does not know. releasePage keeps the release URI of the last job
        // iterated.
        for (PONPrintJobInfo job : store.getJobsByPrintTimes(main, null, null)) {
            HashMap<String, String> changed = new HashMap<>();
            changed.put(job.getValue("key_doc_name").equals("minutes.txt") ? "key_release_code" : "key_reference_id", "000000");
            store.savePrintJob(main, new PONPrintJobInfo(job, changed));
            releasePage = job.getValue("key_remote_release_uri");
        }
        PrintJobHistoryActivity history = openHistory();
        releaseFirst(history);
        String notEnabled = main.getString(R.string.ERROR_RELEASE_NOTENABLED);
        // A wrong release code is reported with ERROR_RELEASE_NOTENABLED.
        SettingsTest.waitFor(() -> notEnabled.equals(latestMessage()));

        history.onBackPressed();
        SettingsTest.settle();
        shadowOf((ListView) history.findViewById(android.R.id.list)).performItemClick(1); // report.txt, unknown to the service
        SettingsTest.settle();
        history.findViewById(R.id.fragment_print_job_detail_release_code_button).performClick();
        SettingsTest.settle();
        // Confirms the release of report.txt. The server's 404 for the unknown job is formatted
        // into ERROR_RELEASE_STATUS, and neither job leaves "held".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String unknown = main.getString(R.string.ERROR_RELEASE_STATUS, 404);
        SettingsTest.waitFor(() -> unknown.equals(latestMessage()));
        assertEquals("[held, held]", states());

        // OK on "do it manually" opens the printer's release page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsTest.settle();
        // The release page opens in a WebView found anywhere under the history window's decor
        // view.
        assertEquals(releasePage, shadowOf(findWebView(history.getWindow().getDecorView())).getLastLoadedUrl());
    }

    static WebView findWebView(View v) {
        // Searches depth first in child order and returns the first WebView found, or null when
        // there is none.
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void deleteAllEmptiesTheHistory() throws Exception {
        PrintJobHistoryActivity history = openHistory();
        shadowOf(history).clickMenuItem(R.id.action_generic_discard);
        // Confirms the discard dialog. Both the list and the job store must then be empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettingsTest.settle();
        assertEquals("[]", rows(history));
        assertEquals(0, DaoFactory.getJobInfoStore(main, false).getJobsByPrintTimes(main, null, null).size());
    }
}
