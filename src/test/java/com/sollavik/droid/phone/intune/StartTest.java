/*
 * Starts MainActivity as the launcher does and checks the first screen, and gives the other test
 * classes start(), which builds, sets up and idles the activity. One test finds the function list
 * and prints what the first screen shows after waiting a while for an administrator's note; the
 * other taps the document entry and feeds a picked file back to check it reaches the preview.
 */
package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.droid.phone.intune.activity.PrintPreviewActivity;
import com.sollavik.mdm.settings.FunctionListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app started from its launcher activity, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the idle
     * then runs the work those steps posted, so the first fragment is in place when callers look.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The start: prints what the first screen shows for the settings given (MDM ones included). */
    @Test
    public void launcherShowsFunctionList() throws InterruptedException {
        MainActivity activity = start();
        boolean reached = false;
        // Any fragment of the function list type counts, wherever it sits among the manager's
        // fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            reached |= fragment instanceof FunctionListFragment;
        }
        assertTrue("the function list is not shown", reached);
        // the administrator's configuration is applied in the background: its note may follow
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && ShadowAlertDialog.getLatestAlertDialog() == null; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder shown = new StringBuilder("title: " + activity.getTitle());
        // Only module buttons shown on screen are listed, so the printout follows which modules
        // the settings enable.
        for (int id : new int[] {R.id.module_entry_document, R.id.module_entry_photo, R.id.module_entry_web}) {
            Button button = activity.findViewById(id);
            if (button.isShown()) {
                shown.append("\nbutton: ").append(button.getText());
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog shown earlier and since dismissed is left out.
        if (dialog != null && dialog.isShowing()) {
            shown.append("\ndialog: ").append(shadowOf(dialog).getMessage());
        }
        // The content is printed, not asserted.
        System.out.println(shown);
    }

    @Test
    public void documentsPickHandsTheFileToThePreview() {
        // Storage permissions are granted before start so the app has them when the document entry
        // is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = start();
        activity.findViewById(R.id.module_entry_document).performClick();

        // The tap starts a picker for a result; its intent is taken from the shadow's queue.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://com.example.files/report.pdf");
        // receiveResult delivers RESULT_OK with the picked URI to the activity, as the picker
        // would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The activity then starts the preview with ACTION_SEND and the same URI as data.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, preview.getAction());
        assertEquals(picked, preview.getData());
    }
}
