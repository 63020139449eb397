/*
 * Checks how admin app config, given as "mam." system properties, changes the app when
 * MainActivity starts or resumes: which services are saved or removed, which function entries
 * show, the print job cache quota, and the About status when the config is bad. Each test calls
 * setConfig before the activity starts. After each test, reset clears those properties, the cached
 * default printer and the static "instance" of ServiceInfoManager and AppConfigLoader, so the next
 * test reads its config afresh. AsyncTasks run inline on the test thread, so work started by the
 * activity is done before the assertions run.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.appconfig.loader.AppConfigLoader;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.e.printers.DefaultPrinterStore;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.mobile.library.v4.settings.AppSettings;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The admin's Intune app config, applied when the function list resumes. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Before
    public void runTasksInline() {
        // Runnable::run executes each AsyncTask on the calling thread as soon as it is executed,
        // so saving services and loading config finish inside start() and resume().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void clear() throws Exception {
        reset();
    }

    /** Clears the MAM stand-in and the per-process singletons (the installed ServiceFilter, the loader, the cached default printer). */
    static void reset() throws Exception {
        DefaultPrinterStore.getInstance().setCachedPrinter(RuntimeEnvironment.getApplication(), null);
        // Removes every property with the "mam." prefix, which covers the enrolled identity and
        // each appConfig key setConfig wrote, so no enrollment carries over into the next test.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("mam.")) System.clearProperty(name);
        }
        // Both classes must declare a static field named "instance", or getDeclaredField throws
        // NoSuchFieldException and teardown fails. Setting it to null makes the next access build
        // a new object.
        for (Class<?> c : new Class<?>[] {ServiceInfoManager.class, AppConfigLoader.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** An enrolled user with the given admin keys and values. */
    static void setConfig(String... keysAndValues) {
        // The identity is set before the keys; notEnrolledChangesNothing removes it afterwards to
        // show that keys alone change nothing.
        System.setProperty("mam.enrolledIdentity", "user@example.com");
        // Arguments are read in key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key. For example ("enable", "true") sets
        // mam.appConfig.enable to true.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            System.setProperty("mam.appConfig." + keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /**
     * Reads the private-scope services back from the service store as "name address" strings, so
     * tests can compare them as plain text.
     */
    static List<String> privateServices(Context context) {
        List<String> names = new ArrayList<>();
        for (PONServiceInfo s : DaoFactory.getPrintServiceApi(context, false).getServicesByScope(context, null, ServiceAccess.Private)) {
            names.add(s.name + " " + s.address);
        }
        return names;
    }

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void adminConfigAddsServiceHidesWebAndSetsCache() throws Exception {
        // start returns the server's base URL, which becomes the admin serviceUrl.
        PrintServiceStandIn service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        String url = service.start();
        try {
            setConfig("enable", "true", "serviceUrl", url, "serviceDescription", "Office", "showDocuments", "true",
                    "hideWeb", "true", "documentCacheSize", "120", "adminInfo", "Help desk: 1234");
            MainActivity activity = StartTest.start();

            // The adminInfo value is formatted into the profile-updated dialog's message.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.LABEL_MDM_PROFILE_UPDATED, "Help desk: 1234"),
                    shadowOf(dialog).getMessage().toString());
            // The dialog is dismissed with its positive button before the function entries are
            // checked.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // hideWeb leaves the web entry INVISIBLE rather than GONE, while showDocuments keeps
            // both document and photo entries VISIBLE.
            assertEquals(View.INVISIBLE, visibility(activity, R.id.module_entry_web));
            assertEquals(View.VISIBLE, visibility(activity, R.id.module_entry_document));
            assertEquals(View.VISIBLE, visibility(activity, R.id.module_entry_photo));
            assertEquals(1, AppSettings.getPrintJobCacheQuota(activity)); // 100-249 MB

            // the added service is on the Services screen
            SettingsTest.openSettings(activity);
            SettingsTest.tapSetting(activity, R.string.TITLE_SERVICES);
            ListView list = ((ListFragment) SettingsTest.shown(activity)).getListView();
            // Exactly one row: the admin service, listed under its description "Office".
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Office", AboutTest.find(row, TextView.class).getText().toString());
            // The stored address is url plus a trailing slash.
            assertEquals("[Office " + url + "/]", privateServices(activity).toString());
        } finally {
            service.stop();
        }
    }

    @Test
    public void notEnrolledChangesNothing() {
        // Every key is set, but the next line removes the enrolled identity, so the config must be
        // ignored.
        setConfig("enable", "true", "serviceUrl", "https://print.example.com/cps", "hideWeb", "true", "adminInfo", "x");
        System.clearProperty("mam.enrolledIdentity");
        MainActivity activity = StartTest.start();

        // No dialog, no hidden entry and no saved service.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (int id : new int[] {R.id.module_entry_document, R.id.module_entry_photo, R.id.module_entry_web}) {
            assertEquals(View.VISIBLE, visibility(activity, id));
        }
        assertTrue(privateServices(activity).isEmpty());
    }

    @Test
    public void invalidServiceUrlSavesNoServiceAndAboutShowsTheError() {
        // The ftp scheme makes serviceUrl invalid. Only that key is wrong, so the missing service
        // is due to the URL check.
        setConfig("enable", "true", "serviceUrl", "ftp://print.example.com/cps", "showDocuments", "true");
        MainActivity activity = StartTest.start();
        assertTrue(privateServices(activity).isEmpty());

        AboutTest.openAbout(activity);
        TextView status = activity.findViewById(R.id.fragment_mdm_profile_status_texview);
        // Before the tap the status reads the admin settings label followed by ": ". After the tap
        // it shows the full error text, and the status icon stays INVISIBLE.
        assertTrue(status.getText().toString().startsWith(activity.getString(R.string.LABEL_ADMIN_SETTINGS) + ": "));
        status.performClick();
        assertEquals("The service URL of the admin settings is missing or invalid", status.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fragment_mdm_profile_status_icon).getVisibility());
    }

    @Test
    public void changedConfigRemovesTheDroppedServiceOnly() {
        Context app = RuntimeEnvironment.getApplication(); // a service the user added before
        // A service the user saved before any config, which the config change must leave alone.
        DaoFactory.getPrintServiceApi(app, false).saveService(app, new PONServiceInfo("Mine", "https://mine.example.com/cps", false));
        // otherServices holds a URL and description joined by "|". With Office, Branch and the
        // user's own service, that makes three private services.
        setConfig("enable", "true", "serviceUrl", "https://print.example.com/cps", "serviceDescription", "Office",
                "showDocuments", "true", "otherServices", "https://branch.example.com/cps|Branch");
        // setup() runs the activity through create, start and resume, which applies the config.
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AboutTest.idle();
        assertEquals(3, privateServices(app).size());

        // Removing only otherServices and then pausing and resuming applies the changed config.
        // Branch goes, while Office and the user's own service stay, so 2 remain.
        System.clearProperty("mam.appConfig.otherServices");
        controller.pause().resume();
        AboutTest.idle();
        List<String> left = privateServices(app);
        assertEquals(2, left.size());
        assertTrue(left.toString(), left.contains("Office https://print.example.com/cps") && left.contains("Mine https://mine.example.com/cps"));
    }
}
