/*
 * Drives the settings screens of the started app through their views, as a user taps them, and
 * checks what they store and what they do to cached print documents. Helpers build cached jobs as
 * files recorded in the job store, find the fragment in the primary container, open Settings
 * through the options-menu callbacks and tap list rows by their shown title. Background work is
 * awaited by idling the main looper in a loop, and every helper that changes screens idles before
 * the next lookup. The admin test sets an app configuration and resets it in a finally block.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintJobHistoryActivity;
import com.sollavik.mobile.app.v4.ui.source.CacheQuotaFragment;
import com.sollavik.mobile.app.v4.ui.source.SettingsListFragment;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;
import com.sollavik.mobile.library.v4.settings.AppSettings;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** From the start: main menu → Settings → Document cache / Diagnostics. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Bytes in a mebibyte, 1024 × 1024 = 1,048,576; 30 * MB is 31,457,280 bytes, and three such
     * files sum to the 90 MB the cache screen shows.
     */
    private static final long MB = 1024 * 1024;

    /** A finished job whose document (a sparse file of the given size) lies in the app's cache. */
    static File cachedJob(MainActivity activity, String time, long size) throws Exception {
        // Each job gets its own directory, job<time>, e.g. job1000/doc.pdf; the tests check that
        // the whole directory goes, not only the file.
        File doc = new File(activity.getExternalCacheDir(), "job" + time + "/doc.pdf");
        doc.getParentFile().mkdirs();
        // setLength gives the file its size without writing any content; try-with-resources closes
        // it before the job is saved.
        try (RandomAccessFile f = new RandomAccessFile(doc, "rw")) {
            f.setLength(size);
        }
        // The job is built from the string map PONPrintJobInfo takes; the time values 1000 < 2000
        // < 3000 are what set the test's oldest, middle and newest jobs apart.
        HashMap<String, String> v = new HashMap<>();
        v.put("key_print_time", time);
        v.put("key_reference_id", "ref" + time);
        v.put("key_document_path", doc.getAbsolutePath());
        // Stored as a finished, successful job, by the enum constant's name.
        v.put("key_status", PONPrintJobInfo.ResultCode.SUCCESSFUL.name());
        v.put("key_job_source", "Document");
        v.put("key_printer_id", "p1");
        v.put("key_printer_org_name", "Org");
        v.put("key_service_uri", "http://127.0.0.1/svc");
        // Saved through the same job store the app reads, so the cache screen counts these
        // documents.
        DaoFactory.getJobInfoStore(activity, false).savePrintJob(activity, new PONPrintJobInfo(v));
        return doc;
    }

    /**
     * Runs the main looper's tasks that are due now; work on other threads is not waited for.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the background work has done (bounded: 10 s). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times with 100 ms sleeps, about 10 s at most; each round idles first so
        // results posted by background threads reach the views being checked.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        // A last idle runs what the final round's work posted; the assert then fails the test if
        // the condition never held.
        idle();
        assertTrue(done.getAsBoolean());
    }

    /** Lets the shown screen's background work post its results (5 s; used by other screens' tests). */
    static void settle() throws InterruptedException {
        // Fixed 50 rounds of 100 ms, about 5 s, with no condition: it always waits the full time.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    static boolean backgroundDone() {
        // AsyncTask's shared pool is a ThreadPoolExecutor, so getActiveCount tells whether any
        // task is running right now; tasks still queued and not started are not counted.
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
    }

    static Fragment shown(MainActivity activity) {
        // The fragment in the activity's primary container is the screen currently shown, or null
        // if none is there.
        return activity.getSupportFragmentManager().findFragmentById(activity.getPrimaryContainerId());
    }

    /** Taps the main screen's Settings action as the framework hands it over from the action bar. */
    static void openSettings(MainActivity activity) {
        // onCreatePanelMenu needs a real Menu to inflate into; a PopupMenu over a throwaway view
        // supplies one without an action bar.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem item = menu.findItem(R.id.action_sollavik_main_entry_setttings);
        assertNotNull("main screen has the settings action", item);
        // Selecting through onMenuItemSelected with the options-panel feature takes the path an
        // action-bar tap takes.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        // The fragment change is posted, so the looper must run before the shown fragment is
        // checked.
        idle();
        assertTrue(shown(activity) instanceof SettingsListFragment);
    }

    /** Taps the settings row with the given title. */
    static void tapSetting(MainActivity activity, int titleId) {
        // Rows are matched on their shown title text, not on positions, so the order of rows may
        // change without breaking the tests.
        ListView list = ((SettingsListFragment) shown(activity)).getListView();
        String title = activity.getString(titleId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position; the row
            // is only read and handed to performItemClick.
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.list_item_document_source_title)).getText().toString())) {
                // Position and id are both passed as i.
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        // Reached only when no row's title matched.
        throw new AssertionError("no settings row " + title);
    }

    /**
     * Three 30 MB jobs fill 90 MB; the test lowers the quota to its lowest level, then turns the
     * cache off, checking the files and the stored setting after each step.
     */
    @Test
    public void lowerQuotaPurgesOldestThenCacheOff() throws Exception {
        MainActivity activity = StartTest.start();
        File oldest = cachedJob(activity, "1000", 30 * MB);
        File middle = cachedJob(activity, "2000", 30 * MB);
        File newest = cachedJob(activity, "3000", 30 * MB);

        openSettings(activity);
        tapSetting(activity, R.string.TITLE_DOCUMENT_CACHE);
        Fragment quota = shown(activity);
        assertTrue(quota instanceof CacheQuotaFragment);
        Switch cache = quota.getView().findViewById(R.id.fragment_setting_cache_quota_cacheToggle);
        RadioButton lowest = quota.getView().findViewById(R.id.fragment_setting_cache_quota_policy_radio_button_1);
        TextView size = quota.getView().findViewById(R.id.fragment_setting_cache_quota_sum_text_view);
        // The size pass shows its result, then its spinner goes.
        waitFor(() -> size.getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // 3 × 30 MB = 90 MB, shown with one decimal.
        assertEquals("90.0 MB", size.getText().toString());
        assertTrue("90 MB fit the default 100 MB quota", oldest.exists());
        assertTrue(cache.isChecked());

        // 50 MB while the documents take 90 MB: saved on leaving, purged on the next pass.
        lowest.performClick();
        // Leaving the screen is what saves the choice; the quota read back afterwards is 0 for the
        // lowest level.
        activity.onBackPressed();
        idle();
        assertEquals(0, AppSettings.getPrintJobCacheQuota(activity));
        // Reopening starts a size pass that purges down to the new quota: from 90 MB, dropping the
        // oldest leaves 60 MB, still over 50, dropping the middle leaves 30 MB, so only the newest
        // stays.
        tapSetting(activity, R.string.TITLE_DOCUMENT_CACHE);
        waitFor(() -> !oldest.getParentFile().exists());
        assertTrue(newest.exists());
        assertFalse(middle.getParentFile().exists());
        assertFalse(oldest.getParentFile().exists());

        // Cache off: everything goes, and the screen shows it off when opened again.
        quota = shown(activity);
        ((Switch) quota.getView().findViewById(R.id.fragment_setting_cache_quota_cacheToggle)).performClick();
        activity.onBackPressed();
        // Waits both for the last directory to go and for the pool to be idle, so no purge is
        // still running when the setting is read.
        waitFor(() -> !newest.getParentFile().exists() && backgroundDone());
        // With the cache switched off, the stored quota setting reads back as 4.
        assertEquals(4, AppSettings.getPrintJobCacheQuota(activity));
        tapSetting(activity, R.string.TITLE_DOCUMENT_CACHE);
        // The screen is opened afresh, so the switch state comes from the stored setting, not from
        // the earlier view.
        View view = shown(activity).getView();
        assertFalse(((Switch) view.findViewById(R.id.fragment_setting_cache_quota_cacheToggle)).isChecked());
        TextView emptied = view.findViewById(R.id.fragment_setting_cache_quota_sum_text_view);
        // The size pass runs in the background again; its text stays empty until it posts.
        waitFor(() -> emptied.getText().length() > 0 && backgroundDone());
        // With nothing left in the cache the sum shows as 0.0 B.
        assertEquals("0.0 B", emptied.getText().toString());
    }

    /**
     * Turning diagnostics sending off must survive leaving and reopening the screen, and the Print
     * history row must start PrintJobHistoryActivity.
     */
    @Test
    public void diagnosticsOptOutIsKeptAndHistoryRowOpensHistory() {
        MainActivity activity = StartTest.start();
        openSettings(activity);
        tapSetting(activity, R.string.TITLE_DIAGNOSTICS);
        Switch send = shown(activity).getView().findViewById(R.id.fragment_service_detail_set_default_toggle);
        assertTrue("sending is on until the user turns it off", send.isChecked());
        send.performClick();
        activity.onBackPressed();
        idle();
        // The choice is saved when the screen is left, and stored as the string "false".
        assertEquals("false", AppSettings.getDiagnosticGaSend(activity));
        tapSetting(activity, R.string.TITLE_DIAGNOSTICS);
        // Reopening shows a new fragment, so the switch is looked up again.
        send = shown(activity).getView().findViewById(R.id.fragment_service_detail_set_default_toggle);
        assertFalse(send.isChecked());

        // The history row has no delegate method of its own: it goes through openEntry to its activity.
        activity.onBackPressed();
        // Back returns to the settings list; the idle lets it show before the history row is
        // tapped.
        idle();
        tapSetting(activity, R.string.TITLE_PRINTHISTORY);
        // getNextStartedActivity returns the intent the activity started.
        assertEquals(PrintJobHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An administrator configuration sets a document cache size; the cache screen must show it and
     * keep the user from changing it.
     */
    @Test
    public void adminCacheSizeLocksTheCacheScreen() throws Exception {
        // Paused AsyncTasks run at once on the thread that executes them, so background work
        // finishes inside the calls that start it and no waiting is needed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A local print service built from the printers file; start() returns the URL passed as
        // serviceUrl.
        PrintServiceStandIn service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        // The configuration is given as key/value pairs.
        AppConfigTest.setConfig("enable", "true", "serviceUrl", service.start(), "documentCacheSize", "75");
        try {
            MainActivity activity = StartTest.start();
            openSettings(activity);
            tapSetting(activity, R.string.TITLE_DOCUMENT_CACHE);
            View view = shown(activity).getView();
            Switch cache = view.findViewById(R.id.fragment_setting_cache_quota_cacheToggle);
            RadioButton lowest = view.findViewById(R.id.fragment_setting_cache_quota_policy_radio_button_1);
            assertTrue("75 MB from the admin shows as the 50 MB level", cache.isChecked() && lowest.isChecked());
            assertFalse("the user cannot change it", cache.isEnabled() || lowest.isEnabled());
        } finally {
            // Stopped and reset in finally so a failing assertion leaves neither the service
            // running nor the configuration set for other tests.
            service.stop();
            AppConfigTest.reset();
        }
    }
}
