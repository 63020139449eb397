/*
 * Starts and cancels the background tasks that save, load, list, look up and apply printer
 * records. Each start method names its task after the task class and starts it only when
 * isNotRunning allows that name. It then registers the task under that name and reports whether it
 * started. Subclasses decide where a record is saved and supply the task name. onStateChanged
 * cancels the loading tasks on any state change and cancels the other tasks only when pausing.
 */
package com.sollavik.mobile.library.v4.e.printers;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.contacts.ContactSync.ContactSyncAction;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.printer.PONPrinterRecord;
import com.sollavik.mobile.library.v4.printer.async.ApplyPrinterRecordTask;
import com.sollavik.mobile.library.v4.printer.async.LoadSavedPrintersTask;
import com.sollavik.mobile.library.v4.printer.async.LookupPrintersTask;
import com.sollavik.mobile.library.v4.printer.async.PrinterRecordTask;
import com.sollavik.mobile.library.v4.printer.async.PrinterSaveTask;
import com.sollavik.mobile.library.v4.printer.async.SavedPrintersTask;
import com.sollavik.mobile.library.v4.printer.async.StorePrinterRecordsTask;

import java.util.List;

public abstract class PrinterTaskRunner extends StatefulTaskManager {
    public abstract void saveRecord(Context context, PONPrinterRecord record);

    public abstract String getTaskName();

    /**
     * Starts a PrinterSaveTask for the email, passing the owner and the dbCheck flag straight to
     * the task. Returns false when one is already running.
     */
    public boolean startSearchTask(Context context, PrinterTaskRunner owner, Callback callback,
                                   String email, boolean dbCheck) {
        String taskName = PrinterSaveTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            PrinterSaveTask saveTask = new PrinterSaveTask(context, this, owner,
                    callback, taskName, dbCheck);

            saveTask.execute(email);

            registerTask(taskName, saveTask);
        }

        return didStart;
    }

    public boolean startPrinterQuery(Context context, ValueCallback<PONPrinterRecord> callback,
                                     String email) {
        String taskName = LoadSavedPrintersTask.class.getName();
        // Any earlier load is cancelled first, so a new query replaces the previous one instead of
        // being refused.
        cancelTask(taskName);

        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            LoadSavedPrintersTask task = new LoadSavedPrintersTask(context, this,
                    callback, taskName);

            // Runs on the thread pool executor, so it can run alongside other AsyncTasks instead
            // of queuing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email);

            registerTask(taskName, task);
        }

        return didStart;
    }

    public boolean startListTask(Context context, Callback callback, List<String> emails) {
        // A null list passes a null array to the task, not an empty one.
        String[] arr = null;

        if (null != emails) {
            arr = emails.toArray(new String[emails.size()]);
        }

        String taskName = SavedPrintersTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            SavedPrintersTask task = new SavedPrintersTask(context, this,
                    callback, taskName);

            task.execute(arr);

            registerTask(taskName, task);
        }

        return didStart;
    }

    public boolean startHostTask(Context context, PrinterRecordCache cache,
                                 List<String> serviceUris) {
        // serviceUris must not be null, because it is converted before the running check.
        String[] arr = serviceUris.toArray(new String[serviceUris.size()]);

        String taskName = LookupPrintersTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            LookupPrintersTask task = new LookupPrintersTask(context, cache,
                    this, taskName);

            task.execute(arr);

            registerTask(taskName, task);
        }

        return didStart;
    }

    /**
     * Stores one record through a StorePrinterRecordsTask that reports to finder. Returns false
     * when one is already running.
     */
    public boolean startRecordTask(Context context, Callback finder, PONPrinterRecord record) {
        String taskName = StorePrinterRecordsTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            StorePrinterRecordsTask task = new StorePrinterRecordsTask(context,
                    this, finder, taskName);

            task.execute(record);

            registerTask(taskName, task);
        }

        return didStart;
    }

    /**
     * Same pattern as startRecordTask, but uses an ApplyPrinterRecordTask and forwards the contact
     * sync action to it.
     */
    public boolean startRecordTaskWithCallback(Context context, Callback retriever,
                                               ContactSyncAction action,
                                               PONPrinterRecord record) {
        String taskName = ApplyPrinterRecordTask.class.getName();
        boolean didStart = isNotRunning(taskName);

        if (didStart) {
            ApplyPrinterRecordTask task = new ApplyPrinterRecordTask(context,
                    this, retriever, taskName, action);

            task.execute(record);

            registerTask(taskName, task);
        }

        return didStart;
    }

    @Override
    public void onStateChanged(boolean isPausing) {
        cancelTask(LoadSavedPrintersTask.class.getName());
        cancelTask(PrinterRecordTask.class.getName());

        if (isPausing) {
            cancelTask(SavedPrintersTask.class.getName());
            cancelTask(LookupPrintersTask.class.getName());
            cancelTask(StorePrinterRecordsTask.class.getName());
            cancelTask(PrinterSaveTask.class.getName());
            cancelTask(ApplyPrinterRecordTask.class.getName());
        }
    }
}
