/*
 * Opens print job screens from intents. A job packed as marshalled parcel bytes opens the detail
 * screen and cancels the job's notification, and a release bundle opens the job history screen.
 * onMAMCreate also starts PrintJobDaemon with the name of the history activity class and picks the
 * back handler by pane layout. entryId records the screen reported by getEntryId: the detail
 * screen in single pane when a job arrived, otherwise the history screen.
 */
package com.sollavik.mobile.app.v4.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.service.printjobd.PrintJobDaemon;
import com.sollavik.mobile.app.v4.ui.base.NavigationActivity;
import com.sollavik.mobile.app.v4.ui.backpress.BackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.DefaultBackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.RemovingBackHandler;
import com.sollavik.mobile.app.v4.ui.core.printjob.DocumentPreviewFragment;
import com.sollavik.mobile.app.v4.ui.core.printjob.PageSliderFragment;
import com.sollavik.mobile.library.v4.helper.notification.NotificationHelper;
import com.sollavik.mobile.library.v4.object.printjob.PONPrintJobInfo;

public abstract class PrintJobRouterActivity extends NavigationActivity {
    /**
     * Set to -1 at creation before any screen starts; afterwards it holds the id returned by
     * startScreen for the screen that getEntryId reports.
     */
    protected int entryId;

    private BackHandler presenter;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        entryId = -1;
        final Intent intent = getIntent();
        // Runs before the history screen is started, so in dual pane the detail screen is opened
        // first and the history screen after it.
        boolean isStartByIntentPrintJobInfo = handlePrintJobIntent(intent);
        Bundle directStartReleaseBundle = getReleaseBundle(intent);

        if (isDualPane()) {
            presenter = new RemovingBackHandler();
        } else {
            presenter = new DefaultBackHandler();
        }

        Intent daemonIntent = new Intent(this, PrintJobDaemon.class);
        daemonIntent.putExtra("arg_print_job_history", getJobHistoryActivityClass().getName());
        startService(daemonIntent);

        // Example: a single-pane launch carrying job bytes shows only the detail screen, while a
        // dual-pane launch with the same bytes shows detail and history, and entryId ends on
        // history. Without job bytes the history screen opens in either layout, with the release
        // bundle as its arguments when one is present.
        if (!isStartByIntentPrintJobInfo || isDualPane()) {
            if (directStartReleaseBundle != null) {
                entryId = startScreen(R2.Id.module_entry_print_job_history, directStartReleaseBundle);
            } else {
                entryId = startScreen(R2.Id.module_entry_print_job_history, new Bundle());
            }
        }
    }

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);

        // A new intent with job bytes opens the detail screen and ignores any release bundle.
        // Without job bytes, history is started only when a release bundle is present, so a plain
        // new intent changes nothing.
        if (!handlePrintJobIntent(intent)) {
            Bundle directStartReleaseBundle = getReleaseBundle(intent);
            if (directStartReleaseBundle != null) {
                entryId = startScreen(R2.Id.module_entry_print_job_history, directStartReleaseBundle);
            }
        }
    }

    private boolean handlePrintJobIntent(Intent intent) {
        if (intent != null) {
            final Context context = this;
            PONPrintJobInfo printJobInfo = null;
            try {
                // Any exception while reading or unmarshalling the bytes is logged and leaves
                // printJobInfo null, so a malformed payload is treated as no job.
                byte[] jobInfoBytes = intent.getByteArrayExtra("key_of_print_job_info");
                if (jobInfoBytes != null) {
                    Parcel printJobParcel = Parcel.obtain();
                    try {
                        printJobParcel.unmarshall(jobInfoBytes, 0, jobInfoBytes.length);
                        // unmarshall leaves the read position at the end of the data; rewinding to
                        // 0 lets createFromParcel read from the start.
                        printJobParcel.setDataPosition(0);
                        printJobInfo = PONPrintJobInfo.CREATOR.createFromParcel(printJobParcel);
                    } finally {
                        // The parcel comes from a pool through obtain, so it is returned in
                        // finally even when reading fails.
                        printJobParcel.recycle();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (printJobInfo != null) {
                // Removes any detail already shown before the new one is started, so two job
                // details do not pile up.
                clearDetailFragment();

                final Bundle args = new Bundle();
                args.putParcelable("arg_print_job_info", printJobInfo);
                // In dual pane the result is not stored, so entryId keeps the history screen's id.
                if (!isDualPane()) {
                    entryId = startScreen(R2.Id.module_entry_print_job_detail, args);
                } else {
                    startScreen(R2.Id.module_entry_print_job_detail, args);
                }
                // The job's notification is cancelled only after a detail screen has been started
                // for that job.
                NotificationHelper.cancelNotification(context, printJobInfo);
                return true;
            }
        }

        return false;
    }

    private Bundle getReleaseBundle(Intent intent) {
        Bundle directStartReleaseBundle = null;
        if (intent != null) {
            try {
                // A failure while reading the extra is logged and yields null, the same result as
                // a missing extra.
                directStartReleaseBundle = intent.getBundleExtra("key_of_print_job_release");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return directStartReleaseBundle;
    }

    @Override
    protected BackHandler getBackHandler() {
        return presenter;
    }

    @Override
    protected int getEntryId() {
        return entryId;
    }

    protected void clearDetailFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        if (isDualPane()) {
            // Only a PageSliderFragment in the auxiliary container is removed; any other fragment
            // there stays.
            final Fragment detailFragment = fm.findFragmentById(getAuxContainerId());
            if (detailFragment instanceof PageSliderFragment) {
                try {
                    final FragmentTransaction trans = fm.beginTransaction();
                    trans.remove(detailFragment);
                    // commit throws IllegalStateException when called after the activity state has
                    // been saved; that case is logged and the fragment is left in place.
                    trans.commit();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Single pane
            int c = fm.getBackStackEntryCount();
            if (c > 0) {
                // In single pane, the stack is popped only when the top back stack entry is named
                // with the DocumentPreviewFragment class name. A NoSuchMethodError from getName is
                // logged and nothing is popped.
                FragmentManager.BackStackEntry backState = fm.getBackStackEntryAt(c - 1);
                try {
                    String backStackName = backState.getName();
                    if (DocumentPreviewFragment.class.getName().equals(backStackName)) {
                        fm.popBackStack();
                    }
                } catch (java.lang.NoSuchMethodError ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
