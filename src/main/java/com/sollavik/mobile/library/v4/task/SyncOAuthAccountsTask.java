/*
 * Reconciles stored OAuth2 entries and service assignments for pairs of source and target
 * accounts. For each link it resolves the designated account for the target and saves the source
 * if absent. When host or user differ between source and target, it removes the target's OAuth2
 * entries. A link with a non-empty label yields a state with authorization, token and token
 * validity. Otherwise its indexes drive removing and syncing assignments and pruning OAuth2
 * entries whose service probe id is not listed. Each link with a label or indexes publishes one
 * OAuth2State to the listener on the main thread, and the result counts labelled links.
 */
package com.sollavik.mobile.library.v4.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.manager.base.StatefulTaskManager;
import com.sollavik.mobile.library.v4.object.account.AccountLink;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2State;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;

import java.lang.ref.WeakReference;
import java.util.List;

public class SyncOAuthAccountsTask extends AsyncTask<AccountLink, OAuth2State, Integer> {

  private final WeakReference<Context> contextRef;
  private final WeakReference<StatefulTaskManager> statusRef;
  private final WeakReference<ServiceInfoCallback> listenerRef;

  private final String title;

  public SyncOAuthAccountsTask(Context context, StatefulTaskManager status, ServiceInfoCallback listener, String title) {
    contextRef = new WeakReference<>(context);
    statusRef = new WeakReference<>(status);
    listenerRef = new WeakReference<>(listener);
    this.title = title;
  }

  @Override
  protected Integer doInBackground(AccountLink... value) {

    // Counts only links with a non-empty label; links handled through their indexes add nothing.
    int result = 0;

    Context context = contextRef.get();
    // With no context or no links, nothing is published and 0 is returned.
    if ((null != context) && (null != value) && (value.length > 0)) {

      final DesignatedServiceManager serviceManager = new DesignatedServiceManager();
      final OAuth2AccountUtil util = new OAuth2AccountUtil();

      for (final AccountLink link : value) {

        final PONAccount target = link.target;
        // Fetched before the save below. Its uuid prefixes the token entry names and keys the
        // assignment calls.
        final PONAccount distAccount = serviceManager.getAccount(context, target, this);
        serviceManager.saveAccountIfAbsent(context, link.source, target, this);

        boolean reset = false;

        // Values are compared only when both sides are non-null, so a null on either side leaves
        // reset false. For example, hosts "a" and "b" force a reset even when the users match.
        if ((null != link.source) && (null != link.target) && (null != link.target.host) && (null != link.source.host)) {
          if (!link.target.host.equals(link.source.host)) {
            reset = true;
          }
        }

        if ((null != link.source) && (null != link.target) && (null != link.target.user) && (null != link.source.user)) {
          if (!link.target.user.equals(link.source.user)) {
            reset = true;
          }
        }

        // the host or the user of the account changed
        if (reset) {
          // Removal is keyed by the target's uuid, not the designated account's.
          util.removeAccounts(context, target.uuid, this);
        }

        final String accountTitle = link.label;
        final List<Integer> indices = link.indexes;

        // A non-empty label takes precedence; the indexes are used only when the label is null or
        // empty.
        if ((null != accountTitle) && (accountTitle.length() > 0)) {

          final String prefix = distAccount.uuid;
          final String type = "printer_oauth_cps";
          // The entry name joins the designated account's uuid with the label. It is looked up
          // under the same type that the index branch lists.
          final String name = ServiceClient.joinTokenEntry(prefix, accountTitle);

          // Counted before any lookups, so the link is counted whatever they return.
          ++result;

          final ServiceAuthManager authManager = new ServiceAuthManager();

          final String location = authManager.getAuthorization(context, this, accountTitle, false);

          final String cardData = authManager.getTokenOrNull(context, this, accountTitle, false);

          final OAuth2Info info = OAuth2AccountUtil.getAccount(context, name, type);

          // False when no stored entry exists; otherwise it reflects whether its tokens are valid.
          final boolean pin = ((null != info) ? (info.hasValidTokens()) : (false));

          final OAuth2State state = new OAuth2State(distAccount, prefix, new PONServiceInfo("", accountTitle, false),
              new OAuth2State.ServiceCredentials(location, cardData, pin), null);

          // Assignments are refreshed before the state is published.
          if (state.needsLinking()) {
            serviceManager.refreshAssignments(context, this, distAccount, accountTitle);
          }

          this.publishProgress(state);

        } else if (null != indices) {

          // Assignments are removed and then synced for the same indexes.
          serviceManager.removeAssignments(context, distAccount, indices);
          serviceManager.syncAssignments(context, distAccount, indices, this);

          final ServiceInfoManager infoManager = ServiceInfoManager.getInstance();

          final String type = "printer_oauth_cps";
          final List<OAuth2Info> accounts = util.listAccounts(context, this, type);
          if ((null != accounts) && !accounts.isEmpty()) {
            for (final OAuth2Info account : accounts) {
              if (null != account) {

                final String accountName = account.getToken("ACCOUNT_TITLE");
                // An entry belongs to this account when its title starts with the account's uuid,
                // the prefix used when names are joined.
                if ((null != accountName) && accountName.startsWith(distAccount.uuid)) {

                  final String documentUrl = ServiceClient.extractTokenValue(accountName);
                  final List<PONServiceInfo> services = infoManager.lookupServices(context, "arg_designated_service", documentUrl, "", 0);

                  // drop entries whose service is no longer among the indices
                  if ((null != services) && !services.isEmpty()) {
                    // Only the first service found is checked. Entries for which no service is
                    // found are kept.
                    final Integer location = services.get(0).probeId;
                    if (!indices.contains(location)) {
                      OAuth2AccountUtil.removeAccount(context, account);
                    }
                  }
                }
              }
            }
          }

          // The index branch publishes the uuid as prefix, no service info, empty credentials and
          // no valid tokens.
          final OAuth2State state = new OAuth2State(distAccount, distAccount.uuid, null, new OAuth2State.ServiceCredentials("", "", false), null);

          this.publishProgress(state);
        }
      }
    }

    return Integer.valueOf(result);
  }

  @Override
  protected void onPreExecute() {

    final Callback llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onMessage(33539, 0, "");
    }

    final StatefulTaskManager status = statusRef.get();
    if (null != status) {
      // Marked busy before the background work starts.
      status.markBusy();
    }
  }

  @Override
  protected void onProgressUpdate(OAuth2State... value) {
    reportAccount(value);
  }

  protected void reportAccount(OAuth2State... value) {
    // Only the first state of each batch is delivered; doInBackground publishes one at a time.
    final ServiceInfoCallback llistener = listenerRef.get();
    if (null != llistener) {
      llistener.notifyOAuth2State(value[0]);
    }
  }

  @Override
  protected void onPostExecute(Integer result) {
    notifyResult(result);
  }

  protected void notifyResult(Integer result) {

    // Unregisters the task, then reports the labelled-link count as the third argument.
    final StatefulTaskManager status = statusRef.get();
    if (null != status) {
      status.markBusy();
      status.removeTask(title);
    }

    final Callback llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onProgress(33539, 0, result.intValue(), null);
    }

    clearReferences();
  }

  @Override
  protected void onCancelled() {

    // Runs instead of onPostExecute; the task is unregistered and -2 is reported in place of a
    // count.
    final StatefulTaskManager status = statusRef.get();
    if (null != status) {
      status.removeTask(title);
    }

    // -2 reports the task as cancelled
    final Callback llistener = listenerRef.get();
    if (null != llistener) {
      llistener.onProgress(33539, -2, 0, null);
    }

    clearReferences();
  }

  /**
   * Drops all three references so that no callback fires after the task ends.
   */
  private void clearReferences() {
    contextRef.clear();
    statusRef.clear();
    listenerRef.clear();
  }
}
