/*
 * Streams accounts to a listener one at a time. When given two non-null strings, it first
 * publishes an account built from them. It then publishes every account from the DAO, sorted. The
 * listener gets a message and onCancel before loading starts, and onItem for each account on the
 * main thread. On finish the task manager is marked idle and the task is unregistered. On cancel
 * the task is only unregistered and -2 is reported.
 */
package com.sollavik.mobile.library.v4.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class LoadAccountsTask extends AsyncTask<String, PONAccount, Void> {

  private final WeakReference<StatefulTaskManager> statusRef;
  private final WeakReference<ValueCallback<PONAccount>> listenerRef;
  private final WeakReference<Context> contextRef;

  private final String title;

  public LoadAccountsTask(Context context, StatefulTaskManager status, ValueCallback<PONAccount> listener, String title) {
    contextRef = new WeakReference<>(context);
    statusRef = new WeakReference<>(status);
    listenerRef = new WeakReference<>(listener);
    this.title = title;
  }

  @Override
  protected Void doInBackground(String... value) {

    // This needs at least two arguments, both non-null. The first fills four constructor fields
    // and the second the fifth, so ("a", "b") gives PONAccount("a", "a", "a", "a", "b"). It is
    // published before the query, so the listener receives it first.
    if ((null != value) && (value.length > 1) && (null != value[0]) && (null != value[1])) {
      publishProgress(new PONAccount(value[0], value[0], value[0], value[0], value[1]));
    }

    Context context = contextRef.get();
    if (null != context) {

      final AccountDao accountDao = DaoFactory.getAccountDao(context, false);
      if (null != accountDao) {
        // A null group is passed to the query.
        final String groupUuid = null;
        List<PONAccount> lines = accountDao.queryAccounts(context, this, groupUuid);
        // Cancellation is checked after the query. Once cancelled, no queried account is
        // published, although the leading built account may already have been.
        if (!isCancelled()) {
          // The order comes from PONAccount's own natural ordering.
          Collections.sort(lines);
        }
        if (!isCancelled()) {
          for (final PONAccount line : lines) {
            publishProgress(line);
          }
        }
      }
    }

    return null;
  }

  @Override
  protected void onPreExecute() {
    ValueCallback<PONAccount> llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onMessage(33541, 0, "");
      // Called before any onItem for this run.
      llistener.onCancel();
    }
  }

  @Override
  protected void onProgressUpdate(PONAccount... value) {
    addAccount(value);
  }

  /**
   * Only the first element of each progress batch is delivered, and a null one is dropped;
   * doInBackground always publishes exactly one.
   */
  protected void addAccount(PONAccount... value) {

    PONAccount accountValue = value[0];
    if (null != accountValue) {
      ValueCallback<PONAccount> llistener = listenerRef.get();
      if (null != llistener) {
        llistener.onItem(accountValue);
      }
    }
  }

  @Override
  protected void onPostExecute(Void result) {
    notifyFinished(result);
  }

  protected void notifyFinished(Void result) {

    StatefulTaskManager status = statusRef.get();
    if (null != status) {
      // Marked idle only on normal completion.
      status.markIdle();
      status.removeTask(title);
    }

    ValueCallback<PONAccount> llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onProgress(33541, 0, 0, null);
    }

    clearReferences();
  }

  @Override
  protected void onCancelled() {

    final StatefulTaskManager status = statusRef.get();
    if (null != status) {
      status.removeTask(title);
    }

    // -2 reports the task as cancelled
    final ValueCallback<PONAccount> llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onProgress(33541, -2, 0, null);
    }

    clearReferences();
  }

  private void clearReferences() {
    contextRef.clear();
    statusRef.clear();
    listenerRef.clear();
  }
}
