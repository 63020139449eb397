/*
 * Runs the About screen from start to finish under Robolectric with an enabled MDM profile. It
 * checks the version label, the profile status line, the Legal link behind its warning dialog, and
 * the bundled acknowledgements page. Each step that posts work to the main looper is followed by
 * idle() before its result is read. loadedUrl() reads the page through the WebView that find()
 * locates in the window.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollavik.droid.phone.intune.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.util.Scanner;

/** Main screen → Settings → About: MDM profile status, Legal, Acknowledgements. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void clear() throws Exception {
        AppConfigTest.reset();
    }

    /** Opens About the way a user does: the main screen's Settings action, then the About row. */
    static void openAbout(MainActivity activity) {
        SettingsTest.openSettings(activity);
        SettingsTest.tapSetting(activity, R.string.TITLE_ABOUT);
    }

    @Test
    public void aboutShowsProfileStatusLegalAndAcknowledgements() throws Exception {
        // AsyncTasks now run on the calling thread as soon as they are executed, but whatever they
        // post to the main thread still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppConfigTest.setConfig("enable", "true", "serviceUrl", "https://print.example.com/cps", "showDocuments", "true");
        MainActivity activity = StartTest.start();
        openAbout(activity);

        TextView version = activity.findViewById(R.id.fragment_setting_about_version_textview);
        // The label is "v1.0" followed directly by the MDM_NAME string, with no separator.
        assertEquals("v1.0" + activity.getString(R.string.MDM_NAME), version.getText().toString());
        TextView status = activity.findViewById(R.id.fragment_mdm_profile_status_texview);
        String shown = status.getText().toString();
        // The status must read as a time stamp: one- or two-digit month and day, a four-digit
        // year, and two-digit time fields. The shown text doubles as the failure message.
        assertTrue(shown, shown.matches("Admin settings: \\d+/\\d+/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        status.performClick(); // a good profile keeps showing its update time
        assertEquals(shown, status.getText().toString());

        activity.findViewById(R.id.fragment_setting_about_legal_textview).performClick();
        idle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.LABEL_LEGAL_WARNING), shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The legal page loads only after the dialog's positive button is tapped and the looper is
        // idled again.
        assertEquals("http://www.vendor.example/company/legal.html", loadedUrl(activity));

        // Back leaves the legal page, so the Acknowledgements row can be tapped on About.
        activity.onBackPressed();
        idle();
        activity.findViewById(R.id.fragment_setting_about_acknowledgement_textview).performClick();
        idle();
        assertEquals("file:///android_asset/licenses.html", loadedUrl(activity));
        try (InputStream in = activity.getAssets().open("licenses.html")) {
            // The "\\A" delimiter makes Scanner return the whole asset as a single token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("ZXing"));
        }
    }

    static String loadedUrl(Activity activity) {
        // This is the last URL loaded by the first matching WebView in the window's view tree.
        return shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // The search is depth-first and the first match wins. A detached view is still accepted
        // because isShown() is false for any view that is not attached to a window.
        if (type.isInstance(v) && (v.isShown() || !v.isAttachedToWindow())) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // Null when nothing in this subtree matches.
        return null;
    }
}
