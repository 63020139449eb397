/*
 * Runs the account configuration screen. The arguments supply the account and a configuration
 * action, onMAMActivityCreated fills the form and the service list, and the accept item or the
 * save dialog passes an AccountLink to AccountTaskManager. Each service switched on starts an
 * OAuth login, and its result returns through notifyOAuth2State. That method either configures
 * authManager for a native flow, or stores the joined token entry in value slot 1 of the action
 * and reports the save to the delegate. It can also resume, stay silent, show an error or finish.
 * When account creation is requested, validate compares the form and pending OAuth entries with
 * the stored account and may stop the exit to ask about saving.
 */
package com.sollavik.mobile.app.v4.ui.core.account.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.action.AuthConfig;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.common.callback.ValidationCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountCallback;
import com.sollavik.mobile.app.v4.ui.core.servicelist.ServiceMapAdapter;
import com.sollavik.mobile.library.v4.location.ServiceInfoCallback;
import com.sollavik.mobile.library.v4.object.account.AccountLink;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.AccountServiceBinding;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2State;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.setting.ActionType;
import com.sollavik.mobile.library.v4.object.setting.GenericUserAction;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.v4.manager.impl.AccountTaskManager;
import com.sollavik.mobile.library.v4.manager.impl.StringTable;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoTaskLauncher;
import com.sollavik.mobile.library.v4.support.UserActionChecks;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.printcode.AccountPrintCodes;

import java.util.HashMap;
import java.util.List;

/**
 * This fragment is passed as the callback to ServiceMapAdapter.create, ServiceInfoTaskLauncher and
 * AccountTaskManager, so their results come back through the callback methods below.
 */
public class AccountConfigFragment extends AccountDetailFragmentBase implements ValidationCallback, ServiceInfoCallback {
    /**
     * Holds the action read from the arguments and may be null; for Generic actions
     * notifyOAuth2State swaps in a copied GenericUserAction, and the value list at index 1 holds
     * the joined token entries that hasPendingChanges and notifyPendingItems read.
     */
    private UserConfigurationActionBase moduleCommand;
    /**
     * Set in onMAMAttach and used without null checks, so the fragment must be attached before any
     * OAuth result or dialog button reaches it.
     */
    private AccountCallback delegate;

    @Override
    @SuppressWarnings("all")
    public void onMAMCreate(final Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Both keys are read only when arguments exist; without arguments moduleCommand stays null
        // and account keeps whatever value it already had.
        Bundle args = getArguments();
        if (args != null) {
            moduleCommand = args.getParcelable("arg_module_command");
            account = args.getParcelable("arg_account_info");
        }
    }

    @Override
    public void onMAMAttach(final Activity activity) {
        super.onMAMAttach(activity);

        // The activity is rejected at attach time, so every later delegate call can rely on the
        // cast; the error text comes from a string resource.
        if (!(activity instanceof AccountCallback))
            throw new IllegalStateException(activity.getString(R.string.label_error_message_activity_does_not_implemnt_delegate));

        this.delegate = (AccountCallback) activity;
    }

    @Override
    @SuppressWarnings("all")
    public void onMAMActivityCreated(final Bundle savedInstanceState) {
        super.onMAMActivityCreated(savedInstanceState);

        View rootView = getView();
        Activity activity = getActivity();
        // fillForm needs the root view and setupServices needs the activity, so if either one is
        // missing nothing is filled and no services are set up.
        if (rootView != null && activity != null) {
            // Fill in the form
            fillForm(rootView, account, moduleCommand);
            activity.invalidateOptionsMenu();

            // Initialize the services
            setupServices(activity, ServiceMapAdapter.create(activity, this, account, moduleCommand), moduleCommand);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // This method handles only the accept item, saving and returning true; every other item
        // goes to the superclass.
        if (R.id.action_generic_accept == item.getItemId()) {
            saveAccount(true);
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    /**
     * Builds an AccountLink from four parts: the stored account, the result of
     * buildAccount(account), the address of the action's service (or null when there is none), and
     * the selected service ids, which are sent only when the action has no supported target. It
     * then starts the account-detail task with this fragment as the callback. The finish flag is
     * used only for getServiceInfo.
     */
    private void saveAccount(boolean finish) {
        boolean hasActionTarget = UserActionChecks.isSupportedAction(moduleCommand);
        PONServiceInfo serviceInfo = UserActionChecks.getServiceInfo(moduleCommand, finish);

        AccountLink link = new AccountLink(
                account,
                buildAccount(account),
                serviceInfo != null ? serviceInfo.address : null,
                hasActionTarget ? null : getServiceIds()
        );

        AccountTaskManager.getInstance().startAccountDetail(getActivity(), this, link);
    }

    @Override
    public void notifyServiceInfo(int serviceId, PONServiceInfo serviceInfo, boolean checked) {
        final FragmentActivity activity = getActivity();

        // A checked service starts an OAuth login with a binding built from buildAccount(account).
        // An unchecked service removes the OAuth accounts that match the prefix made by joining
        // the account uuid with the service address.
        if (checked) {
            AccountServiceBinding serviceBinding = new AccountServiceBinding(buildAccount(account), serviceInfo, false);
            ServiceInfoTaskLauncher.getInstance().startOAuthLogin(activity, this, serviceBinding);
        } else {
            String token = ServiceClient.joinTokenEntry(account.uuid, serviceInfo.address);
            OAuth2AccountUtil.removeAccountsByPrefix(activity, null, token);
        }
    }

    @Override
    public void notifyOAuth2State(final OAuth2State result) {
        // A null result does nothing, and a result without serviceInfo ends the configuration
        // through finishConfiguration.
        if (result != null) {
            if (result.serviceInfo != null) {
                if (result.isLinked()) {
                    // Verify the minimum version
                    ServiceAuthManager manager = new ServiceAuthManager();
                    // Keeps only the digits of the stored access token for the service; for
                    // example "a1b2" becomes "12". If no digits are left, or the number is too
                    // large for an int, parsing throws and numericVersion stays 0.
                    String version = manager.getAccessToken(getActivity(), null, result.serviceInfo.address).replaceAll("[^0-9]", "");
                    int numericVersion = 0;
                    try {
                        numericVersion = Integer.parseInt(version);
                    } catch (Exception ignored) {
                    }

                    ServiceAuthHelper.ProviderType providerType = manager.getAuthStatus(getActivity(), null, result.serviceInfo.address);
                    // The provider is compared by enum name. Only GOOGLE or AZURE providers with a
                    // number of at least 423 take the native branch; a value of 422, or a failed
                    // parse that leaves 0, falls through to storing the entry.
                    if ((providerType.name().equals(ServiceAuthHelper.ProviderType.GOOGLE.name()) || providerType.name().equals(ServiceAuthHelper.ProviderType.AZURE.name())) && numericVersion >= 423) {
                        // Hand the sign-in over to the native OAuth2 flow
                        String authorizationEndpoint = result.binding.username;
                        String tokenEndpoint = result.binding.password;

                        // Stores the alias joined with the service address in authToken before
                        // authManager is configured.
                        authToken = ServiceClient.joinTokenEntry(result.alias, result.serviceInfo.address);

                        StringTable table = StringTable.getInstance();
                        String clientId = table.getFirst("printer_oauth_cps");
                        // The client id comes from the string table, the scope is openid, the
                        // redirect URI is fixed, and the last setting is left null.
                        AuthConfig.Settings authConfig = new AuthConfig.Settings(clientId, "openid", Uri.parse("ponauth://oauthredirect/"), Uri.parse(authorizationEndpoint), Uri.parse(tokenEndpoint), null);
                        authManager.configure(authConfig);
                    } else {
                        // Add the value to the module action
                        String entry = ServiceClient.joinTokenEntry(result.alias, result.serviceInfo.address);
                        UserConfigurationActionBase actionBase = moduleCommand;
                        // A Generic action is copied with the current service ids and the linked
                        // service's probe id, and the copy replaces moduleCommand so that later
                        // checks see it. Other action types are edited in place.
                        if (moduleCommand != null && actionBase.getActionType() == ActionType.Generic) {
                            actionBase = new GenericUserAction((GenericUserAction) actionBase, getServiceIds(), result.serviceInfo.probeId);
                            moduleCommand = actionBase;
                        }

                        if (actionBase != null) {
                            // Moves the entry to the end of the list returned for slot 1. Any
                            // existing copy is removed first, so no duplicate builds up; for
                            // example [a, e, b] becomes [a, b, e].
                            List<String> values = actionBase.getValuesFor(1);
                            int indexOf = values.indexOf(entry);
                            if (indexOf > -1)
                                values.remove(indexOf);
                            values.add(entry);
                        }

                        // Change the account as necessary
                        if (!account.isSaved() && result.account.isSaved())
                            account = result.account;

                        // Passes the result account, the entry, the binding's password and then
                        // its username, and the possibly replaced action, which is null when there
                        // was none.
                        delegate.onAccountSaved(result.account, entry, result.binding.password, result.binding.username, actionBase);
                    }
                } else if (UserActionChecks.isSupportedAction(moduleCommand)) {
                    // Resume the current action
                    delegate.onUserConfigUpdated(moduleCommand, true);
                } else if (result.params == null || !result.params.enabled) {
                    // Prevent prompting for OAuth2 errors
                } else
                    showCredentialError(result.serviceInfo);
            } else {
                // Finish
                finishConfiguration();
            }
        }
    }

    @Override
    public void notifyConfigurationAction(UserConfigurationActionBase action, PONAccount account, boolean autoSave) {
        // Ignored
    }

    /**
     * Returns false when there is no action; otherwise returns true when OAuth2AccountUtil reports
     * an account for any of the slot 1 entries.
     */
    private boolean hasPendingChanges() {
        boolean valid = false;
        FragmentActivity activity = getActivity();
        if (moduleCommand != null) {
            // Check for pending OAuth responses
            List<String> values = moduleCommand.getValuesFor(1);
            valid = new OAuth2AccountUtil().hasAnyAccount(activity, values);
        }

        return valid;
    }

    /**
     * Removes the OAuth accounts matching each slot 1 entry so that a discarded configuration
     * leaves none of them behind; with no action it does nothing.
     */
    private void notifyPendingItems() {
        FragmentActivity activity = getActivity();
        if (moduleCommand != null) {
            // Remove the pending OAuth accounts
            List<String> values = moduleCommand.getValuesFor(1);
            for (String value : values)
                OAuth2AccountUtil.removeAccountsByPrefix(activity, null, value);
        }
    }

    @Override
    public boolean validate(final boolean authenticated, final boolean shouldSave, final boolean requestAccountCreation) {
        // Returns false only to hold the caller back. That happens when account creation is
        // requested, the form is valid and something differs (fields, pending OAuth entries or
        // services), and the save prompt is shown instead. Every other case, including an invalid
        // form, returns true.
        boolean ok = true;
        if (requestAccountCreation) {
            boolean hasChanged = isAccountChanged(account) || hasPendingChanges() || hasServices();
            if (isFormValid(getView()) && hasChanged) {
                promptSaveChanges();
                ok = false;
            }
        }

        return ok;
    }

    private void promptSaveChanges() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            TextView titleView = new TextView(activity);
            titleView.setText(R.string.LABEL_SAVE_CHANGES);
            titleView.setGravity(Gravity.CENTER);
            // setPadding takes raw pixels, so this spacing does not scale with screen density.
            titleView.setPadding(6, 28, 6, 8);
            titleView.setTypeface(null, Typeface.BOLD);

            builder.setView(titleView)
                    .setNegativeButton(R.string.LABEL_NO, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            // "No" on an account with a non-empty host restores its stored fields,
                            // drops pending OAuth entries and saves the restored values. With an
                            // empty host it only drops the entries and finishes without saving.
                            if (!account.host.equals("")) {
                                restoreFields(account);
                                notifyPendingItems();
                                saveAccount(true);
                            } else {
                                notifyPendingItems();
                                finishConfiguration();
                            }
                        }
                    })
                    .setPositiveButton(R.string.LABEL_YES, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            // "Yes" saves the form as it currently stands.
                            dialog.dismiss();
                            saveAccount(true);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Both branches report the action to the delegate with false. Only when the action has no
     * target is a CacheQuotaCallback host first told onCacheQuotaChanged(false, 0).
     */
    private void finishConfiguration() {
        String actionTarget = UserActionChecks.getActionTarget(moduleCommand);
        if (actionTarget != null) {
            delegate.onUserConfigUpdated(moduleCommand, false);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof CacheQuotaCallback)
                ((CacheQuotaCallback) activity).onCacheQuotaChanged(false, 0);

            delegate.onUserConfigUpdated(moduleCommand, false);
        }
    }

    @Override
    protected boolean validateLockedCode(final String value, final AccountPrintCodes.PrintCodeType ofType) {
        // Parse the codes
        if (account != null) {
            // A new map is made on each call, so codes from an earlier check never carry over.
            HashMap<String, String> codeMap = new HashMap<>();
            // The locked print code type reads account.token and the secure print code type reads
            // account.secret. True comes back only when that string is non-empty and isValidLength
            // accepts the value against the parsed codes; a null account or any other type gives
            // false.
            if (ofType == AccountPrintCodes.PrintCodeType.RICOH_LOCKED_PRINT_CODE && account.token != null && !account.token.isEmpty()) {
                AccountPrintCodes printCodes = new AccountPrintCodes();
                printCodes.parsePrintCodes(account.token, codeMap);
                return isValidLength(value, codeMap);
            } else if (ofType == AccountPrintCodes.PrintCodeType.XEROX_SECURE_PRINT_CODE && account.secret != null && !account.secret.isEmpty()) {
                AccountPrintCodes printCodes = new AccountPrintCodes();
                printCodes.parsePrintCodes(account.secret, codeMap);
                return isValidLength(value, codeMap);
            }
        }

        return false;
    }

    private void showCredentialError(final PONServiceInfo serviceInfo) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            String name = serviceInfo.name;
            // With no service name, element 1 of splitUrl(address, true) is used instead, and an
            // empty name is used if that element is null.
            if (name == null || name.isEmpty()) {
                String[] urlParts = ServiceUrlHelper.splitUrl(serviceInfo.address, true);
                name = urlParts[1] != null ? urlParts[1] : "";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            TextView titleView = new TextView(activity);
            String messageText = getString(R.string.ERROR_CREDENTIAL_VERIFY);
            // Inserts the service name into the error template using the resources' current
            // locale.
            titleView.setText(String.format(getResources().getConfiguration().locale, messageText, name));
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(6, 28, 6, 8);
            titleView.setTypeface(null, Typeface.BOLD);

            builder.setView(titleView)
                    .setPositiveButton(R.string.LABEL_OK, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
