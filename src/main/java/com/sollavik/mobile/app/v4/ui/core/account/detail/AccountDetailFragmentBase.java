/*
 * Backs an account detail screen. It shows a PONAccount in three text fields, an account-type
 * spinner and up to two print-code fields, then builds a new PONAccount from what the user
 * entered. fillForm fills the form and attaches text watchers. When form validity differs from
 * saveEnabled, a watcher calls invalidateOptionsMenu, which makes onMAMCreateOptionsMenu recompute
 * validity and enable or disable the accept item. setupServices stores the service adapter and
 * starts a service status task with this fragment as the callback; onItem adds reported services
 * and onCancel clears them. Subclasses supply the layout with the listed ids and the locked-code
 * check used by isFormValid.
 */
package com.sollavik.mobile.app.v4.ui.core.account.detail;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.core.servicelist.ServiceMapAdapter;
import com.sollavik.mobile.library.v4.events.base.ValueCallback;
import com.sollavik.mobile.library.v4.printcode.AccountPrintCodes;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccessFlags;
import com.sollavik.mobile.library.v4.object.setting.UserConfigurationActionBase;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.support.UserActionChecks;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoTaskLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base class for displaying/editing account information. Derived classes can change the
 * layout, but they are required to have id's to a few standard controls so that this 
 * class can populate them with data.
 */
public abstract class AccountDetailFragmentBase extends BaseListFragment
        implements ValueCallback<PONServiceInfoWithStatus> {

    /**
     * Holds the validity last applied to the accept item. Watchers compare a fresh check against
     * it, so the menu is only rebuilt when validity actually flips.
     */
    private boolean saveEnabled = false;
    /**
     * Stays null until setupServices runs. Until then onItem and onCancel do nothing,
     * getServiceIds returns null and hasServices returns false.
     */
    private ServiceMapAdapter serviceAdapter;

    /**
     * Runs on every menu build, including rebuilds that watchers trigger through
     * invalidateOptionsMenu. Without a view, neither saveEnabled nor the item's enabled state is
     * touched.
     */
    @Override
    public void onMAMCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onMAMCreateOptionsMenu(menu, inflater);
        MenuItem accept = menu.findItem(R.id.action_generic_accept);
        View view = this.getView();
        if (view != null) {
            saveEnabled = isFormValid(view);
            accept.setEnabled(saveEnabled);
        }
    }

    /**
     * Fills the fields on the form with account data.
     *
     * If the given action passes the user action check, the default text and the
     * service list are hidden.
     */
    protected void fillForm(final View view, PONAccount account, UserConfigurationActionBase action) {
        if (view != null) {
            // One watcher instance is shared by the username, password and description fields, so
            // editing any of them re-runs the same whole-form check.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable sbl) {
                    boolean valid = isFormValid(view);
                    // Only a change in validity invalidates the menu. The menu callback then
                    // stores the new value in saveEnabled, so the next keystroke compares against
                    // it.
                    if (valid != saveEnabled) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.invalidateOptionsMenu();
                        }
                    }
                }
            };
            ((EditText) view
                    .findViewById(R.id.fragment_account_info_username_edit))
                    .addTextChangedListener(watcher);
            ((EditText) view
                    .findViewById(R.id.fragment_account_info_password_edit))
                    .addTextChangedListener(watcher);
            ((EditText) view
                    .findViewById(R.id.fragment_account_info_description_edit))
                    .addTextChangedListener(watcher);

            Spinner spinner = (Spinner) view
                    .findViewById(R.id.fragment_account_info_account_type_spinner);

            // With a null account, the watchers are still attached but the fields and spinner keep
            // their current contents.
            if (account != null) {
                ((EditText) view
                        .findViewById(R.id.fragment_account_info_username_edit))
                        .setText(account.host);
                ((EditText) view
                        .findViewById(R.id.fragment_account_info_password_edit))
                        .setText(account.user);
                ((EditText) view
                        .findViewById(R.id.fragment_account_info_description_edit))
                        .setText(account.name);
                // Shows or hides the two locked-code fields. It must run before any validity
                // check, because isFormValid and buildAccount only consider code fields that are
                // VISIBLE.
                loadLockedCodes(view, account);

                // The spinner index is the position in account_type_labels whose text equals
                // account.url. For example, a url equal to the third label selects index 2. A null
                // url, or one that matches no label, falls back to index 0.
                int idx = AdapterView.INVALID_POSITION;
                String url = account.url;
                String[] types = getResources().getStringArray(
                        R.array.account_type_labels);

                for (int i = 0; i < types.length; i++) {
                    if ((url != null) && (types[i] != null) && (url.equals(types[i]))) {
                        idx = i;
                        break;
                    }
                }

                if (idx == AdapterView.INVALID_POSITION) {
                    idx = 0;
                }

                spinner.setSelection(idx);
            }

            // INVISIBLE hides the default text and the services list but keeps their layout space,
            // unlike GONE.
            if (UserActionChecks.isSupportedAction(action)) {
                View text = view.findViewById(R.id.fragment_account_info_default_text);
                View layout = view.findViewById(R.id.fragment_account_info_services_layout);
                text.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Requires only a non-empty username field; the password and description fields are never
     * checked. A null view yields false. Visible code fields are combined with &=, so any single
     * failing code makes the whole form invalid.
     */
    protected boolean isFormValid(View view) {
        boolean valid = false;

        if (view != null) {
            EditText editText = (EditText) view
                    .findViewById(R.id.fragment_account_info_username_edit);
            Editable text = editText.getText();

            valid = (text != null) && (text.length() > 0);

            // Visible locked code fields must also pass validation
            editText = (EditText) view
                    .findViewById(R.id.fragment_account_info_ricoh_locked_edit);
            text = editText.getText();

            // A code field hidden by loadLockedCodes is skipped, so an account without that code
            // is not blocked by it. Its text is read either way.
            if (editText.getVisibility() == View.VISIBLE) {
                valid &= validateLockedCode(text.toString(),
                        AccountPrintCodes.PrintCodeType.RICOH_LOCKED_PRINT_CODE);
            }

            editText = (EditText) view
                    .findViewById(R.id.fragment_account_info_xerox_locked_edit);
            text = editText.getText();

            if (editText.getVisibility() == View.VISIBLE) {
                valid &= validateLockedCode(text.toString(),
                        AccountPrintCodes.PrintCodeType.XEROX_SECURE_PRINT_CODE);
            }
        }

        return valid;
    }

    /**
     * Subclass hook that decides whether a visible print code is acceptable for its type. Its
     * result is ANDed into isFormValid.
     */
    protected abstract boolean validateLockedCode(String code, AccountPrintCodes.PrintCodeType codeType);

    @Override
    public void onCancel() {
        if (serviceAdapter != null) {
            serviceAdapter.clear();
        }
    }

    /**
     * Matches by object identity (==), not equals. If the same instance is already listed, the
     * list is only redrawn. A different instance with equal content is appended as a new row.
     */
    @Override
    public void onItem(PONServiceInfoWithStatus svc) {
        if (serviceAdapter != null) {
            for (int i = 0; i < serviceAdapter.getCount(); i++) {
                if (svc == serviceAdapter.getItem(i)) {
                    serviceAdapter.notifyDataSetChanged();
                    return;
                }
            }

            serviceAdapter.add(svc);
        }
    }

    @Override
    public void onResult(PONServiceInfoWithStatus svc) {
    }

    /**
     * A null account is replaced by a blank PONAccount(""), which then supplies position, uuid and
     * print-code data. Without a view, that account is returned unchanged rather than built from
     * the form.
     */
    protected PONAccount buildAccount(PONAccount account) {
        PONAccount newAccount;

        if (account == null) {
            account = new PONAccount("");
        }

        View view = this.getView();
        if (view != null) {
            EditText usernameEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_username_edit);
            EditText passwordEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_password_edit);
            EditText descriptionEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_description_edit);

            Spinner spinner = (Spinner) view
                    .findViewById(R.id.fragment_account_info_account_type_spinner);

            Editable usernameEditable = usernameEditText.getText();
            Editable passwordEditable = passwordEditText.getText();
            Editable descriptionEditable = descriptionEditText.getText();

            // getSelectedItemPosition returns -1 when nothing is selected. types[-1] then throws,
            // and the catch below falls back to the first label.
            int idx = spinner.getSelectedItemPosition();
            String[] types = getResources().getStringArray(
                    R.array.account_type_labels);

            String url;

            try {
                url = types[idx];

            } catch (Exception e) {
                // Default to the first in the list.
                url = types[0];
            }

            // If the UUID doesn't exist (or we're creating a new one) then
            // create it.
            String uuid = account.uuid;

            // Keeps the existing uuid when OAuth2AccountUtil accepts it. Otherwise a random one is
            // generated, so a new account always gets an identifier.
            if (!OAuth2AccountUtil.isUuidValid(account)) {
                uuid = UUID.randomUUID().toString();
            }

            // Check for locked codes
            String ricohLockedCodes = null, xeroxSecureCodes = null;

            // Code strings are only produced for visible fields. A hidden field passes null for
            // that code into the new account.
            EditText ricohEdit = (EditText) view
                    .findViewById(R.id.fragment_account_info_ricoh_locked_edit);
            if (ricohEdit.getVisibility() == View.VISIBLE) {
                String code = ricohEdit.getText().toString();
                AccountPrintCodes printCodes = new AccountPrintCodes();
                // withPrintCode receives the source account along with the typed code and returns
                // the encoded string stored in the new account.
                ricohLockedCodes = printCodes.withPrintCode(account, code,
                        AccountPrintCodes.PrintCodeType.RICOH_LOCKED_PRINT_CODE);
            }

            EditText xeroxEdit = (EditText) view
                    .findViewById(R.id.fragment_account_info_xerox_locked_edit);
            if (xeroxEdit.getVisibility() == View.VISIBLE) {
                String code = xeroxEdit.getText().toString();
                AccountPrintCodes printCodes = new AccountPrintCodes();
                xeroxSecureCodes = printCodes.withPrintCode(account, code,
                        AccountPrintCodes.PrintCodeType.XEROX_SECURE_PRINT_CODE);
            }

            // position is copied from the source account. The spinner label becomes the url, and
            // each text field's content goes to the constructor in the order shown.
            newAccount = new PONAccount(account.position,
                    usernameEditable.toString(), uuid,
                    descriptionEditable.toString(), passwordEditable.toString(),
                    url, ricohLockedCodes, xeroxSecureCodes);
        } else {
            newAccount = account;
        }

        return newAccount;
    }

    /**
     * Compares only the three text fields against host, user and name, in the same pairing
     * fillForm uses. Spinner and print-code edits alone report false, and so does a missing view.
     * If account.host is null, "".equals(null) is false, so even an empty username field counts as
     * changed.
     */
    protected boolean isAccountChanged(PONAccount account) {
        View view = this.getView();

        if (view != null) {
            EditText usernameEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_username_edit);
            EditText passwordEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_password_edit);
            EditText descriptionEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_description_edit);

            Editable usernameEditable = usernameEditText.getText();
            Editable passwordEditable = passwordEditText.getText();
            Editable descriptionEditable = descriptionEditText.getText();

            return (!(usernameEditable.toString().equals(account.host)
                    && passwordEditable.toString().equals(account.user) &&
                    descriptionEditable.toString().equals(account.name)));
        }

        return false;
    }

    /**
     * setText fires the watchers attached by fillForm, so the accept item's state is re-evaluated
     * after a restore. The spinner and code fields are left as they are.
     */
    protected void restoreFields(PONAccount account) {
        View view = this.getView();

        if (view != null) {
            EditText usernameEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_username_edit);
            EditText passwordEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_password_edit);
            EditText descriptionEditText = (EditText) view
                    .findViewById(R.id.fragment_account_info_description_edit);

            usernameEditText.setText(account.host);
            passwordEditText.setText(account.user);
            descriptionEditText.setText(account.name);
        }
    }

    /**
     * serviceSearch is simply the negation of the action check: a supported action turns searching
     * off.
     */
    protected void setupServices(Context context, ServiceMapAdapter svcMap, UserConfigurationActionBase action) {
        // The service search flag is set unless the action passes the user action check.
        boolean serviceSearch = (UserActionChecks.isSupportedAction(action) ? false : true);
        ServiceFilter serviceFilter;
        ServiceInfoTaskLauncher taskLauncher;
        ServiceInfoManager serviceManager;

        View view = this.getView();

        if (view != null) {
            // The adapter is stored even if the layout has no services list. onItem can then still
            // collect results into it.
            serviceAdapter = svcMap;
            ListView list = (ListView) view
                    .findViewById(R.id.fragment_account_info_services_listview);
            if (list != null) {
                list.setAdapter(svcMap);
            }

            taskLauncher = ServiceInfoTaskLauncher.getInstance();
            serviceManager = ServiceInfoManager.getInstance();

            serviceFilter = serviceManager.getListener();

            // Uses Private access when the service manager has a valid filter, otherwise
            // NonBroadcast. In both cases the search flag comes from the action.
            if ((serviceFilter != null) && (serviceFilter.isValid())) {
                taskLauncher.startServiceStatus(context,
                        this,
                        new ServiceAccessFlags(ServiceAccess.Private, serviceSearch));
            } else {
                taskLauncher.startServiceStatus(context,
                        this,
                        new ServiceAccessFlags(ServiceAccess.NonBroadcast, serviceSearch));
            }
        }
    }

    protected List<Integer> getServiceIds() {
        // Returns null, not an empty list, when setupServices has not run.
        return serviceAdapter != null ? serviceAdapter.getSelectedIds() : null;
    }

    protected boolean hasServices() {
        return serviceAdapter != null ? serviceAdapter.isChanged() : false;
    }

    @Override
    protected int[] getProgressRequestCodes() {
        return new int[]{
                33539,
                33543
        };
    }

    @Override
    public int getSectionId() {
        return R.id.module_entry_account_detail_edit;
    }

    /**
     * Shows a label/edit pair only when a non-empty code exists. Otherwise both are set to GONE,
     * which also removes the field from isFormValid and buildAccount. metaData holds the parsed
     * print-code entries and supplies type, label, secure flag, hint and length limits.
     */
    private void configureMetaField(TextView text, EditText edit, String code, Map<String, String> metaData) {
        if ((code != null) && (!code.isEmpty())) {
            edit.setText(code);
            edit.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);

            // Get some placeholder text from the meta-data (if it exists)
            final String type = metaData.get("key_jai_session_meta_data_type");
            String jaiMeta = metaData.get("key_jai_session_meta_data_label");
            final String secure = metaData.get("key_jai_session_meta_data_secure");
            String jaiHint = metaData.get("key_jai_session_meta_data_desc");

            // If the map has no description entry, a null hint clears any hint set by the layout.
            edit.setHint(jaiHint);

            // If the meta data for this print code is numeric, then set up some filters
            // to only accept numeric characters
            if ("Numeric".equalsIgnoreCase(type)) {
                // If the print code is numeric, we need to allow the user to input numeric values only
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Rejects a whole insertion if any inserted character is not a digit; returning
                // null accepts the input unchanged. Pasting "12a4" inserts nothing, while "1234"
                // is kept. setFilters replaces any filters already on the field.
                edit.setFilters(new InputFilter[]{
                        new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                                       int dstart, int dend) {
                                for (int i = start; i < end; i++) {
                                    if (!Character.isDigit(source.charAt(i))) {
                                        return "";
                                    }
                                }
                                return null;
                            }
                        }
                });
                // The length watcher is attached only for numeric codes, so other types get no
                // length feedback from this field.
                edit.addTextChangedListener(new MetaDataTextWatcher(metaData));
            }

            // Only the exact value "1" masks the code. Any other value, including a missing one,
            // resets the field to plain text.
            if ("1".equalsIgnoreCase(secure)) {
                // If the print code is marked as "secure" then we need to display it with
                // the password transformation method (i.e., only show "***")
                edit.setTransformationMethod(new PasswordTransformationMethod());
            } else {
                edit.setTransformationMethod(null);
            }

            // An empty or missing label leaves the layout's own text in place.
            if ((jaiMeta != null) && (!jaiMeta.isEmpty())) {
                text.setText(jaiMeta);
            }

        } else {
            edit.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Reacts to code edits by checking only the length limits from metaData, then compares that
     * result with saveEnabled. A rebuilt menu re-runs the full isFormValid, which makes the final
     * decision.
     */
    protected class MetaDataTextWatcher implements TextWatcher {
        private final Map<String, String> metaData;

        public MetaDataTextWatcher(Map<String, String> data) {
            metaData = data;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable sbl) {
            String src = sbl.toString();
            // The map passed in is never null here, because loadLockedCodes always creates one, so
            // this guard only matters for other callers.
            if ((metaData != null) && (src != null)) {
                boolean valid = isValidLength(src, metaData);
                if (valid != saveEnabled) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                }
            }
        }
    }

    /**
     * The Ricoh code is parsed from account.token and the Xerox code from account.secret. Each
     * field gets its own fresh map, so metadata from one code never leaks into the other field's
     * configuration. account must be non-null.
     */
    private void loadLockedCodes(View view, final PONAccount account) {
        String code = null;
        Map<String, String> metaData;
        TextView text;
        EditText editText;

        if (view != null) {

            //
            // Ricoh Locked Print Code
            //
            text = (TextView) view
                    .findViewById(R.id.fragment_account_info_ricoh_locked_text);
            editText = (EditText) view
                    .findViewById(R.id.fragment_account_info_ricoh_locked_edit);
            if ((editText != null) && (text != null)) {
                metaData = new HashMap<>();

                if ((account.token != null) && (!account.token.isEmpty())) {
                    // parsePrintCodes fills metaData with the code and its session metadata keys,
                    // which configureMetaField then reads.
                    new AccountPrintCodes().parsePrintCodes(account.token, metaData);
                    if (metaData.containsKey("key_account_ricoh_locked_print_code")) {
                        code = metaData.get("key_account_ricoh_locked_print_code");
                    }
                }

                configureMetaField(text, editText, code, metaData);
            }

            // Resets code so a Ricoh value cannot be reused for the Xerox field when
            // account.secret is empty.
            code = null;

            //
            // Xerox Secure Print Code
            //
            text = (TextView) view
                    .findViewById(R.id.fragment_account_info_xerox_locked_text);
            editText = (EditText) view
                    .findViewById(R.id.fragment_account_info_xerox_locked_edit);
            if ((editText != null) && (text != null)) {
                metaData = new HashMap<>();

                if ((account.secret != null) && (!account.secret.isEmpty())) {
                    new AccountPrintCodes().parsePrintCodes(account.secret, metaData);
                    if (metaData.containsKey("key_account_xerox_secure_print_code")) {
                        code = metaData.get("key_account_xerox_secure_print_code");
                    }
                }

                configureMetaField(text, editText, code, metaData);
            }
        }
    }

    /**
     * Defaults allow 1 to 1024 characters. These are overridden only when both the minimum and
     * maximum entries are present and non-empty. Integer.valueOf throws NumberFormatException for
     * text that is not a decimal integer.
     */
    protected boolean isValidLength(String code, Map<String, String> metaData) {

        // Setup some default min/max values for the length
        int min = 1;
        int max = 1024;
        final String jaiMin = metaData.get("key_jai_session_meta_data_min_length");
        final String jaiMax = metaData.get("key_jai_session_meta_data_max_length");

        // If the min max length values are specified in the metadata, use them
        if ((jaiMin != null) && (jaiMax != null) && (jaiMax.length() > 0) && (jaiMin.length() > 0)) {
            min = Integer.valueOf(jaiMin);
            max = Integer.valueOf(jaiMax);
        }

        // A null code is treated the same as an empty one, giving size 0.
        int size = (((code != null) && (code.length() > 0)) ? code.length() : 0);

        // An empty code always passes, whatever the minimum. With min 4 and max 8, "12" gives
        // false, "12345" gives true and "" gives true.
        return ((size >= min) && (size <= max)) || (size <= 0);
    }
}
