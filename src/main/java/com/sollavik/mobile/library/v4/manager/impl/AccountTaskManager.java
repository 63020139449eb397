/*
 * Starts the account background tasks (loading accounts, deleting accounts and syncing account
 * details) through one shared instance. It stops a second task of the same kind from starting
 * while the first is pending or running. Each start method keys its task by the task's class name,
 * checks isNotRunning, starts the task, registers it and returns whether it started. The manager
 * passes itself and the key into each task.
 */
package com.sollavik.mobile.library.v4.manager.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.object.account.AccountLink;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.task.DeleteAccountTask;
import com.sollavik.mobile.library.v4.task.LoadAccountsTask;
import com.sollavik.mobile.library.v4.task.SyncOAuthAccountsTask;

import java.util.List;

public final class AccountTaskManager extends StatefulTaskManager {

    private static AccountTaskManager instance;

    /**
     * Lazily creates the instance on the first call, and every later call returns that same
     * object, so all callers share one set of registered tasks.
     */
    public static AccountTaskManager getInstance() {
        if (instance == null) {
            instance = new AccountTaskManager();
        }

        return instance;
    }

    public boolean startAccountLookup(Context context, ValueCallback<PONAccount> callback,
                                      String url, String authenticationId) {
        String key = LoadAccountsTask.class.getName();
        boolean canStart = this.isNotRunning(key);

        if (canStart) {
            LoadAccountsTask task = new LoadAccountsTask(context, this, callback, key);
            // Runs on the thread pool, so this lookup can run alongside other AsyncTasks. The
            // deletion and detail tasks use execute(), Android's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, authenticationId);
            this.registerTask(key, task);
        }

        return canStart;
    }

    public boolean startAccountDeletion(Context context, Callback callback,
                                    List<PONAccount> accounts) {
        // A null list is passed on to the task as a null array rather than an empty one.
        PONAccount[] accountsList = null;
        if (accounts != null) {
            accountsList = accounts.toArray(new PONAccount[accounts.size()]);
        }

        String key = DeleteAccountTask.class.getName();
        boolean canStart = this.isNotRunning(key);

        if (canStart) {
            DeleteAccountTask task = new DeleteAccountTask(context, this, callback, key);
            task.execute(accountsList);
            this.registerTask(key, task);
        }

        return canStart;
    }

    public boolean startAccountDetail(Context context, ServiceInfoCallback callback,
                                      AccountLink accountLink) {
        String key = SyncOAuthAccountsTask.class.getName();
        boolean canStart = this.isNotRunning(key);

        if (canStart) {
            SyncOAuthAccountsTask task = new SyncOAuthAccountsTask(context, this, callback,
                    key);
            task.execute(accountLink);
            this.registerTask(key, task);
        }

        return canStart;
    }
}
