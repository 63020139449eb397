/*
 * Deletes accounts in the background and reports how many were removed. First it removes each
 * account's stored OAuth2 entries. It then deletes the accounts through the DAO obtained with
 * false, and deletes every match found through the DAO obtained with true. The context, task
 * manager and listener are held only weakly. Each step whose object is gone is skipped, and all
 * three references are cleared once the task finishes or is cancelled.
 */
package com.sollavik.mobile.library.v4.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.data.dao.AccountDao;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeleteAccountTask extends AsyncTask<PONAccount, Void, Integer> {

  /**
   * Weak references do not keep these objects alive while the task runs, so each use calls get()
   * and checks for null.
   */
  private final WeakReference<StatefulTaskManager> statusRef;
  private final WeakReference<Callback> listenerRef;
  private final WeakReference<Context> contextRef;
  /**
   * Key under which the task manager tracks this task; it is removed on both finish and cancel.
   */
  private final String title;

  public DeleteAccountTask(Context context, StatefulTaskManager status, Callback listener, String title) {
    contextRef = new WeakReference<>(context);
    statusRef = new WeakReference<>(status);
    listenerRef = new WeakReference<>(listener);
    this.title = title;
  }

  @Override
  protected Integer doInBackground(PONAccount... value) {

    // Only the count from the first DAO's delete is returned; deletions through the second DAO are
    // not counted.
    int result = 0;

    Context context = contextRef.get();
    // If the context was collected, nothing is deleted and 0 is returned.
    if (null != context) {

      // remove the OAuth2 entries stored for each account
      if ((null != value) && (value.length > 0)) {
        for (PONAccount account : value) {
          OAuth2AccountUtil.removeAccountsByPrefix(context, this, account.uuid);
        }
      }

      // Stays null when no accounts are given. Each entry is the account's position as a string,
      // so positions 3 and 7 give {"3", "7"}.
      String[] uuids = null;
      if ((null != value) && (value.length > 0)) {
        uuids = new String[value.length];
        for (int i = 0; i < uuids.length; i++) {
          uuids[i] = String.valueOf(value[i].position);
        }
      }

      final AccountDao accountDao = DaoFactory.getAccountDao(context, false);
      if (null != accountDao) {
        result = accountDao.deleteAccounts(context, uuids);
      }

      // Cancellation is checked before each account, so a cancel stops the remaining accounts
      // here, after the first DAO delete has already run.
      final AccountDao targetDao = DaoFactory.getAccountDao(context, true);
      if (null != targetDao) {
        if (null != value) {
          for (PONAccount account : value) {

            if (isCancelled()) {
              break;
            }

            List<PONAccount> list = targetDao.findAccounts(context, this, account);
            if (null != list) {
              for (PONAccount target : list) {
                uuids = new String[] { String.valueOf(target.position) };
                targetDao.deleteAccounts(context, uuids);
              }
            }
          }
        } else {
          // With no accounts, null is passed here, just as it is to the first DAO.
          uuids = null;
          targetDao.deleteAccounts(context, uuids);
        }
      }
    }

    return Integer.valueOf(result);
  }

  @Override
  protected void onPreExecute() {
    final Callback llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onMessage(33537, 0, "");
    }
  }

  @Override
  protected void onPostExecute(Integer result) {
    notifyResult(result);
  }

  protected void notifyResult(Integer result) {

    // Runs on the main thread after doInBackground returns.
    final StatefulTaskManager status = statusRef.get();
    if (null != status) {
      status.markBusy();
      status.removeTask(title);
    }

    final Callback llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onProgress(33537, 0, result.intValue(), null);
    }

    clearReferences();
  }

  @Override
  protected void onCancelled() {

    // Runs instead of onPostExecute; this path only unregisters the task, without changing its
    // busy state.
    final StatefulTaskManager status = statusRef.get();
    if (null != status) {
      status.removeTask(title);
    }

    // -2 reports the task as cancelled
    final Callback llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onProgress(33537, -2, 0, null);
    }

    clearReferences();
  }

  /**
   * After this, every get() returns null, so later callbacks find nothing to notify.
   */
  private void clearReferences() {
    contextRef.clear();
    statusRef.clear();
    listenerRef.clear();
  }
}
