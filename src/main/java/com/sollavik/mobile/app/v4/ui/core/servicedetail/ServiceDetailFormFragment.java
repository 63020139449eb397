/*
 * Form layer shared by the service detail screens. It binds the description, host and path fields
 * and the secure and set-default switches, turns a stored address into those fields and back into
 * a PONServiceInfo, and keeps a URL preview in step with typing. Text watchers added in bindViews
 * pass hasHostInput to onFormChanged, so the accept item tracks whether a host was entered. The
 * URL button builds an address with ServiceUrlHelper and starts a lookup through runTask.
 * lockFields and disableDefaultToggle let subclasses freeze the form after it has been filled.
 */
package com.sollavik.mobile.app.v4.ui.core.servicedetail;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sollavik.mobile.app.v4.R;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfoWithStatus;

import java.util.Locale;

/**
 * Implements the form hooks of the base class and leaves onServiceLoaded, onServiceAbsent,
 * onServiceInfoLoaded and isSaveAllowed to subclasses.
 */
public abstract class ServiceDetailFormFragment extends BaseServiceDetailFragment {

    protected void disableDefaultToggle() {

        // Disables the set-default switch
        View view = getView();
        if (view != null) {

            Switch toggle;

            toggle = (Switch) view.findViewById(
                    R.id.fragment_service_detail_set_default_toggle);

            toggle.setEnabled(false);
        }
    }

    /**
     * Host, path, description and the secure switch are frozen whatever isLocked is; isLocked only
     * decides whether the set-default switch is also disabled. Making the text fields
     * non-focusable blocks editing them.
     */
    protected void lockFields(boolean isLocked, PONServiceInfoWithStatus serviceInfo) {

        // disable fields
        View view = getView();
        if (view != null) {
            EditText host = (EditText) view.findViewById(R.id.fragment_service_info_host_edit);
            EditText path = (EditText) view.findViewById(R.id.fragment_service_info_path_edit);
            Switch toggle = (Switch) view.findViewById(R.id.fragment_service_detail_secure_toggle);

            host.setFocusable(false);
            path.setFocusable(false);
            toggle.setEnabled(false);

            TextView description = (TextView) view.findViewById(R.id.fragment_service_info_desc_edit);
            description.setFocusable(false);

            // Load the filter
            ServiceInfoManager manager = ServiceInfoManager.getInstance();
            ServiceFilter callback = manager.getListener();


            boolean isSecure = false;

            // serviceInfo is null on the add screen; isSecure() then throws, the exception is
            // logged, and isSecure stays false.
            try {
                isSecure = serviceInfo.isSecure();
            } catch (Exception e) {
                Log.e("Error", "" + e);
            }

            // The default switch is disabled when locked and the filter lacks capability 4112, or
            // when locked and the service is secure. The early return only skips the second check.
            if (isLocked && false == callback.isSupported(4112)) {
                toggle = (Switch) view.findViewById(R.id.fragment_service_detail_set_default_toggle);
                toggle.setEnabled(false);
                return;
            }

            if (isLocked && isSecure) {
                toggle = (Switch) view.findViewById(R.id.fragment_service_detail_set_default_toggle);
                toggle.setEnabled(false);
            }
        }
    }

    @Override
    protected void bindViews(final View view) {
        EditText description;
        EditText host;
        EditText clientPath;
        Button button;

        // Refreshes the menu state and the URL preview on every text change
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Enables or disables menu item
                boolean hasFormInput;

                // Every field's watcher re-reads the host field from the captured root view, so
                // only the host decides the menu state, even when the description or path is
                // edited.
                hasFormInput = hasHostInput(view);
                onFormChanged(hasFormInput);

                // We update the URL in the label
                updateUrlPreview();
            }
        };

        description = (EditText) view.findViewById(R.id.fragment_service_info_desc_edit);
        host = (EditText) view.findViewById(R.id.fragment_service_info_host_edit);
        clientPath = (EditText) view.findViewById(R.id.fragment_service_info_path_edit);

        // Update the menu state once user types in her info
        description.addTextChangedListener(textWatcher);
        host.addTextChangedListener(textWatcher);
        clientPath.addTextChangedListener(textWatcher);

        // The URL button
        button = (Button) view.findViewById(
                R.id.fragment_service_detail_url_button);

        // Updates URL on toggle switch in addition
        Switch toggle = (Switch) view.findViewById(R.id.fragment_service_detail_secure_toggle);
        // A protocol change alters only the preview, not the menu state, so this listener skips
        // onFormChanged.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                updateUrlPreview();
            }
        });

        // Builds a URL from the current fields and starts a lookup through openUrl.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl();
            }
        });
    }

    @Override
    protected void fillForm(final View view, final PONServiceInfo sInfo, final boolean isDefault) {

        EditText description = (EditText) view.findViewById(R.id.fragment_service_info_desc_edit);
        EditText host = (EditText) view.findViewById(R.id.fragment_service_info_host_edit);
        EditText clientPath = (EditText) view.findViewById(R.id.fragment_service_info_path_edit);
        Switch toggle = (Switch) view.findViewById(R.id.fragment_service_detail_set_default_toggle);
        Switch protocolToggle = (Switch) view.findViewById(R.id.fragment_service_detail_secure_toggle);


        // URL preview
        View urlLabelLayout = view.findViewById(R.id.fragment_service_detail_url_layout);
        TextView urlTextView = (TextView) view.findViewById(R.id.fragment_service_detail_url_textview);

        description.setText(sInfo.name);
        toggle.setChecked(isDefault);

        String[] parts;
        // The code reads three elements of the split: a secure flag as text, the host and the
        // path. parseBoolean turns anything but a case-insensitive "true" into false.
        parts = ServiceUrlHelper.splitUrl(sInfo.address, false);

        protocolToggle.setChecked(Boolean.parseBoolean(parts[0]));
        host.setText(parts[1]);

        //We strip the doc api and enter it as it is
        clientPath.setText(
                stripDocApiSuffix(parts[2]));

        String url = sInfo.address;
        // The preview becomes visible only for a non-empty stored address. It shows that address
        // as stored, not rebuilt, until the first edit runs updateUrlPreview.
        if (url != null && !url.isEmpty()) {
            urlLabelLayout.setVisibility(View.VISIBLE);
            urlTextView.setText(url);
        }

    }


    @Override
    protected boolean hasHostInput(View view) {
        EditText host;
        Editable text;
        boolean hasInput = false;

        host = (EditText) view.findViewById(R.id.fragment_service_info_host_edit);
        text = host.getText();
        // Only the host decides validity, and any character, including a space, counts as input.
        if (text != null && text.length() != 0) {
            hasInput = true;
        }
        return hasInput;
    }

    @Override
    protected PONServiceInfo collectServiceInfo() {
        PONServiceInfo serviceInfo = null;

        View view = getView();
        if (view != null) {
            EditText description = (EditText) view.findViewById(R.id.fragment_service_info_desc_edit);
            EditText host = (EditText) view.findViewById(R.id.fragment_service_info_host_edit);
            EditText clientPath = (EditText) view.findViewById(R.id.fragment_service_info_path_edit);
            Switch toggle = (Switch) view.findViewById(R.id.fragment_service_detail_set_default_toggle);
            Switch protocolToggle = (Switch) view.findViewById(R.id.fragment_service_detail_secure_toggle);

            Editable titleText = description.getText();
            Editable hostText = host.getText();
            Editable clientPathText = clientPath.getText();
            String url;

            // Without host text the method returns null, which saveService treats as an error and
            // hasChanges as no change.
            if (hostText != null && hostText.length() != 0) {
                boolean isSecure = protocolToggle.isChecked();
                url = ServiceUrlHelper.buildUrl(hostText.toString(), clientPathText.toString(), isSecure);

                // The protocol switch goes only into buildUrl; the third argument here is the
                // set-default switch.
                serviceInfo = new PONServiceInfo(titleText.toString(), url, toggle.isChecked());
            }
        }

        return serviceInfo;
    }

    /**
     * A lone "/" or a null becomes empty. A path ending in "/docapi" in any letter case loses
     * those seven characters, so "/print/DocApi" becomes "/print". Anything else is returned
     * unchanged.
     */
    private String stripDocApiSuffix(String url) {
        String clientPath;

        if (url != null) {
            clientPath = url;

            String lowerCaseUrl = url.toLowerCase(Locale.US);

            if (url.startsWith("/") && url.length() == 1) {
                clientPath = "";
            } else if (lowerCaseUrl.endsWith("/docapi")) {
                int begin = 0;
                int end = url.length();
                end = end - "/docapi".length();

                clientPath = url.substring(begin, end);

            }

        } else {
            clientPath = "";
        }

        return clientPath;
    }

    private void updateUrlPreview() {

        // Text to show to the user
        String urlValue;
        TextView urlTextView;
        View urlTextLayout;

        EditText hostInput;
        EditText clientPathInput;
        Switch protocolToggle;

        // Input values
        String host;
        String clientPath;
        boolean isSecure;

        // Loaded once host has input
        boolean hasHostValue;

        // What protocol?
        final String httpPrefix = "http://";
        final String httpsPrefix = "https://";
        // Has clientPath?
        String terminator = "/";

        String id;
        View view = getView();

        if (view == null) {
            return;
        }


        hostInput = (EditText) view.findViewById(R.id.fragment_service_info_host_edit);
        clientPathInput = (EditText) view.findViewById(R.id.fragment_service_info_path_edit);
        protocolToggle = (Switch) view.findViewById(R.id.fragment_service_detail_secure_toggle);

        urlTextView = (TextView) view.findViewById(R.id.fragment_service_detail_url_textview);
        urlTextLayout = (View) view.findViewById(R.id.fragment_service_detail_url_layout);

        // Returns when the host, path, protocol or URL text view is missing.
        if (hostInput == null || clientPathInput == null || protocolToggle == null || urlTextView == null) {
            return;
        }

        // grab the values
        host = hostInput.getText().toString();
        clientPath = clientPathInput.getText().toString();

        // Protocol
        isSecure = protocolToggle.isChecked();

        // Formats the URL
        if (clientPath.startsWith(terminator)) {
            terminator = "";
        }

        id = host + terminator + clientPath;

        if (isSecure) {
            id = httpsPrefix + id;
        } else {
            id = httpPrefix + id;
        }

        urlTextView.setText(id);

        // Shows the preview only when a host is set
        hasHostValue = !host.isEmpty();
        urlTextLayout.setVisibility(hasHostValue ? View.VISIBLE : View.GONE);

    }

    private void openUrl() {
        EditText hostInput;
        EditText clientPathInput;
        Switch protocolToggle;

        View view = getView();
        if (view == null) {
            return;
        }

        hostInput = (EditText) view.findViewById(R.id.fragment_service_info_host_edit);
        clientPathInput = (EditText) view.findViewById(R.id.fragment_service_info_path_edit);
        protocolToggle = (Switch) view.findViewById(R.id.fragment_service_detail_secure_toggle);

        Editable hostText = hostInput.getText();
        Editable clientPathText = clientPathInput.getText();
        boolean isSecure = protocolToggle.isChecked();

        // Unlike collectServiceInfo, this does not require host text, so an empty host still
        // builds a URL and starts the task. A false return from runTask shows a long toast.
        String url = ServiceUrlHelper.buildUrl(hostText.toString(), clientPathText.toString(), isSecure);
        if (!runTask(url)) {
            Toast.makeText(
                    getActivity(), "Can not start the task",
                    Toast.LENGTH_LONG).show();
        }

    }

}
