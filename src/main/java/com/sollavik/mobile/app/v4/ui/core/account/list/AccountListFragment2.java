/*
 * Lists the user's accounts and reacts to a command parcelable read from the fragment arguments.
 * When UserActionChecks treats that command as supported, the list is single choice with a prompt,
 * and a tap either asks the host activity for a new account or starts an account detail task;
 * otherwise a tap hands the account to the host with an empty GenericUserAction. For
 * printer-search commands the target service is shown and checked once the activity exists. Lookup
 * and detail tasks report back through this fragment's callback methods, which forward outcomes to
 * the host activity captured in onMAMAttach, so attach must run before any of them.
 */
package com.sollavik.mobile.app.v4.ui.core.account.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountActionCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountCallback;
import com.sollavik.mobile.app.v4.ui.actionbar.FragmentSwitcher;
import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.object.account.AccountLink;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2State;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.setting.GenericUserAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.manager.impl.AccountTaskManager;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoTaskLauncher;
import com.sollavik.mobile.library.v4.support.UserActionChecks;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountListFragment2 extends AccountListFragment implements ServiceInfoCallback {

    /**
     * Command read from the arguments under arg_module_command; it stays null when there are no
     * arguments, and every mode check in this class passes it to UserActionChecks as it is.
     */
    private UserConfigurationActionBase command;
    /**
     * Host activity, set in onMAMAttach; item clicks, deletions, dialog answers and task callbacks
     * all report through it.
     */
    private AccountActionCallback delegate;

    @Override
    public void onMAMCreate(Bundle instance){
        super.onMAMCreate(instance);
        Bundle args = getArguments();
        if(args != null){
            command = (UserConfigurationActionBase) args.getParcelable("arg_module_command");
        }
        FragmentActivity activity = getActivity();
        if(activity != null) {
            // Whether the command is supported is computed once here and given to the adapter; no
            // adapter is set if the fragment has no activity yet.
            setListAdapter(new AccountListAdapter(activity, UserActionChecks.isSupportedAction(command)));
        }
    }

    @Override
    public void onMAMAttach(Activity activity) {
        super.onMAMAttach(activity);
        if(activity instanceof AccountActionCallback){
            delegate = (AccountActionCallback) activity;
        } else {
            // Failing at attach means every later delegate call can rely on a non-null delegate;
            // the message comes from the activity's string resources.
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));
        }
    }

    @Override
    public void onMAMActivityCreated(Bundle instance) {
        super.onMAMActivityCreated(instance);
        ListView view = getListView();

        View root = getView();
        // Without both views none of the setup below runs: no click listener is installed and
        // verifyService is not called.
        if (root != null && view != null) {
            if (UserActionChecks.isSupportedAction(command)) {
                root.findViewById(R.id.fragment_account_list_prompt_layout).setVisibility(View.VISIBLE);
                // Supported mode selects a single account, so any multi-choice listener is removed
                // along with the switch to CHOICE_MODE_SINGLE.
                view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                view.setMultiChoiceModeListener(null);
            }
            if (UserActionChecks.isPrinterSearchAction(command)) {
                root.findViewById(R.id.fragment_account_list_target_service_layout).setVisibility(View.VISIBLE);
                TextView serviceAddressView = (TextView) root.findViewById(R.id.fragment_account_list_target_service_text_view);
                String serviceAddress = UserActionChecks.getActionTarget(command);
                // Cloud-hosted targets show a fixed name plus the hosted label instead of the raw
                // address; other targets show the address exactly as the command carries it.
                if(ServiceUrlHelper.isCloudHost(serviceAddress)){
                    serviceAddressView.setText("SollaVik " + getString(R.string.LABEL_HOSTED));
                } else {
                    serviceAddressView.setText(serviceAddress);
                }
            }

            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public synchronized void onItemClick(AdapterView<?> parent, final View view, int position, long itemId) {
                    AccountListAdapter adapter = (AccountListAdapter) parent.getAdapter();
                    final PONAccount account = adapter.getItem(position);
                    if (UserActionChecks.isSupportedAction(command)) {
                        String url = account.url;
                        // The add row is recognised by its url matching
                        // label_account_type_special_add, ignoring case, which is the same value
                        // loadData passes to the lookup; choosing it sends an account built from
                        // an empty string as a new-account request.
                        if (getString(R.string.label_account_type_special_add).equalsIgnoreCase(url)) {
                            delegate.onAccountSelected(command, new PONAccount(""));
                        } else {
                            // Any other row is copied and opened through an account detail task
                            // rather than returned to the host directly.
                            editAccount(command, account);
                        }
                    } else {
                        // In unsupported mode the tapped account goes straight to the host, with
                        // an empty GenericUserAction in place of the command.
                        delegate.onAccountSelected(new GenericUserAction(""), account);
                    }
                }
            });

            // Confirm or look up the target service if needed.
            verifyService(command);
        }
    }

    @Override
    public void onMAMResume(){
        super.onMAMResume();
        if(UserActionChecks.isSupportedAction(command)) {
            FragmentSwitcher.setActionBarTitleText(getActivity(), getString(R.string.LABEL_USERCREDENTIALS));
        }
    }

    @Override
    public void onMAMCreateOptionsMenu(Menu menu,
                                       MenuInflater inflater) {
        super.onMAMCreateOptionsMenu(menu, inflater);
        if(UserActionChecks.isSupportedAction(command)) {
            FragmentSwitcher.setActionBarTitleText(getActivity(), getString(R.string.LABEL_USERCREDENTIALS));
        }
    }

    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the two items handled here report themselves as consumed; any other id
        // takes the superclass result.
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.action_generic_new) {
            // New takes the same path as the add row in the list: the host gets the command with
            // an account built from an empty string.
            delegate.onAccountSelected(command, new PONAccount(""));
        }
        else if (id == R.id.action_generic_discard) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the dialog closes only through OK, which clears every account, or
            // Cancel, which does nothing else.
            builder.setMessage(R.string.MESSAGE_DELETE_ALL).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            clearAccounts();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

        }
        else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * The order is: delete all stored accounts, then empty the adapter, then tell the delegate.
     */
    protected void clearAccounts() {
        deleteAccounts((List) null);
        ((AccountListAdapter) getListAdapter()).clear();
        delegate.onParcelReceived(null);
    }

    @Override
    protected void onDiscard() {

        // Positions are collected into a list before anything is removed, because removing by
        // position inside this loop would shift later items; with positions 1 and 3 checked,
        // removing 1 first would move the old item 3 to position 2.
        final SparseBooleanArray selected = getListView().getCheckedItemPositions();
        final AccountListAdapter adapter = (AccountListAdapter) getListAdapter();
        List<PONAccount> removalList = new ArrayList<PONAccount>();
        final int size = getListAdapter().getCount();
        for (int i = 0; i < size; i++) {
            if (selected.get(i)) {
                removalList.add(adapter.getItem(i));
            }
        }
        for (PONAccount account : removalList) {
            adapter.remove(account);
        }
        // The adapter is updated before the stored accounts are deleted, and the host is then told
        // with a null parcel, as clearAccounts also does.
        deleteAccounts(removalList);
        delegate.onParcelReceived(null);
    }


    /**
     * Acts only for printer-search commands that carry a target address; the checks and the
     * address come from the command field, while the parameter is what the No answer reports to
     * the host.
     */
    private void verifyService(UserConfigurationActionBase command) {
        final Context context = getActivity();
        final String serviceUrl = UserActionChecks.getActionTarget(this.command);
        if (!UserActionChecks.isPrinterSearchAction(this.command) || serviceUrl == null) {
            return;
        }
        ServiceUrlHelper helper = new ServiceUrlHelper();
        boolean hasMatch = helper.hasMatchingService(context, serviceUrl);
        // The trust prompt appears only for a target that is neither a cloud host nor already
        // matched by ServiceUrlHelper; known or cloud targets go straight to a service lookup.
        if (!ServiceUrlHelper.isCloudHost(serviceUrl) && !hasMatch) {
            final UserConfigurationActionBase action = command;
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes passes this single service, with an empty first argument and false, to
                    // saveServices. This fragment is the callback.
                    dialog.dismiss();
                    List<PONServiceInfo> input = new ArrayList<>();
                    PONServiceInfo info = new PONServiceInfo("", serviceUrl, false);
                    input.add(info);
                    ServiceInfoTaskLauncher.getInstance().saveServices(context, AccountListFragment2.this, input);
                }
            };

            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining reports the command to the host with false and saves nothing.
                    delegate.onUserConfigUpdated(action, false);
                }
            };

            // The warning text is followed by the address on its own line so the user sees which
            // service they are asked to trust.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                    .setTitle(R.string.LABEL_TRUST_SERVICE)
                    .setMessage(getString(R.string.LABEL_WARN_SERVICE)+"\n"+serviceUrl)
                    .setNegativeButton(R.string.LABEL_NO, negativeListener)
                    .setPositiveButton(R.string.LABEL_YES, positiveListener);
            AlertDialog dialog = dialogBuilder.create();

            dialog.show();
        } else {
            // Look-up the service information
            ServiceInfoTaskLauncher.getInstance().startServiceLookup(context, this, new String[] { serviceUrl });
        }
    }

    @Override
    public void notifyServiceInfo(final int statusCode, PONServiceInfo serviceInfo, final boolean added) {
        // Service info results are not used here.
    }

    /**
     * A null state is ignored. A linked state saves the account through the activity only if it
     * implements AccountCallback, passing a token joined from the alias and the service address,
     * plus the binding's password and user name; an unlinked state reports the command to the host
     * with true.
     */
    @Override
    public void notifyOAuth2State(OAuth2State state) {
        if (state != null) {
            AccountCallback callback;
            if (state.isLinked()) {
                FragmentActivity activity = getActivity();
                if (activity instanceof AccountCallback) {
                    callback = (AccountCallback) activity;
                    String token = ServiceClient.joinTokenEntry(state.alias, state.serviceInfo.address);
                    callback.onAccountSaved(state.account, token, state.binding.password, state.binding.username, command);
                }
            } else {
                // tell the delegate the command was updated
                delegate.onUserConfigUpdated(command, true);
            }
        }
    }

    /**
     * The existence check uses the command field, while both delegate calls pass the command
     * parameter; when no account exists and account is null, nothing happens.
     */
    @Override
    public void notifyConfigurationAction(UserConfigurationActionBase command, PONAccount account, boolean updated) {
        OAuth2AccountUtil accountUtil = new OAuth2AccountUtil();

        if(accountUtil.hasAccountForConfig(getActivity(), account, this.command)) {
            // an account already exists for this configuration
            delegate.onUserConfigUpdated(command, updated);

        } else if(account != null) {
            // no account exists yet for this configuration: select the new one and reload
            delegate.onAccountSelected(command, account);
            loadData();
        }
    }

    @Override
    protected void loadData() {
        AccountTaskManager taskMgr = AccountTaskManager.getInstance();
        // A lookup starts only while the task manager reports busy or the adapter has no rows; a
        // populated list with an idle manager is left as it is.
        if (taskMgr.isBusy() || getListAdapter().isEmpty()) {
            if (UserActionChecks.isSupportedAction(command)) {
                String typeName = getString(R.string.LABEL_ADDACCOUNT);
                String typeValue = getString(R.string.label_account_type_special_add);
                // The special type value passed here is the same one onItemClick compares against
                // a row's url to spot the add row.
                taskMgr.startAccountLookup(getActivity(), this, typeName, typeValue);
            } else {
                taskMgr.startAccountLookup(getActivity(), this, null, null);
            }
        }
    }

    private void editAccount(UserConfigurationActionBase command, PONAccount account) {
        // The copy keeps every other constructor field of the original and takes the uuid from
        // OAuth2AccountUtil in the uid position; the link pairs original and copy with the
        // command's target address, and the detail task is given this fragment as its listener.
        String accountUid = OAuth2AccountUtil.getAccountUuid(account);
        PONAccount newAccount = new PONAccount(account.position, account.host,  accountUid, account.name, account.user, account.url, account.token, account.secret);
        String serviceAddress = UserActionChecks.getActionTarget(command);
        AccountLink link = new AccountLink(account, newAccount, serviceAddress, null);
        AccountTaskManager.getInstance().startAccountDetail(getActivity(), this, link);
    }
}
