/*
 * Handles the settings menu actions and supplies a cache label for the activity chain. Each open
 * method puts "arg_" keys in a Bundle and passes a screen id to the inherited startScreen, which
 * shows that screen. Legal and acknowledgements both open the same web page screen and differ only
 * in title, view id and URL. The options menu maps the settings action to the settings screen.
 * getCacheLabel builds a user-agent-style string from two resource strings and the installed
 * version name.
 */
package com.sollavik.mobile.app.v4.ui.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.useragent.CacheLabelProvider;
import com.sollavik.mobile.app.v4.ui.common.callback.navigation.SettingsDelegate;
import com.sollavik.mobile.library.v4.object.setting.GenericUserAction;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper;

public abstract class MainMenuActivity extends ScanActivity implements CacheLabelProvider, SettingsDelegate {

    @Override
    public void openAccounts() {
        // Show the generic account list.
        Bundle params = new Bundle();
        // The account list receives the generic usage id and a GenericUserAction built from an
        // empty string as its command under these keys.
        params.putInt("arg_module_usage", R2.Id.usage_generic);
        params.putParcelable("arg_module_command", new GenericUserAction(""));

        startScreen(R2.Id.module_entry_account_list, params);
    }

    @Override
    public void openDiagnostics() {
        Bundle params = new Bundle();
        startScreen(R2.Id.module_entry_setting_diagnostics, params);
    }

    @Override
    public void openPrivateService() {
        // Show the list of private services only.
        Bundle params = new Bundle();
        // This flag limits the service list to private services; the other open methods pass no
        // such flag.
        params.putBoolean("arg_show_private_only", true);
        this.startScreen(R2.Id.module_entry_service_list, params);
    }

    @Override
    public void openGeneral() {
        Bundle params = new Bundle();
        startScreen(R2.Id.module_entry_setting_about, params);
    }

    @Override
    public void openLegal() {
        // Open the legal page in a web screen
        Bundle params = new Bundle();
        String pageTitle = getString(R2.String.TITLE_LEGAL);
        params.putString("arg_web_page_title", pageTitle);
        // A view id is passed alongside the page, separate from the screen id given to
        // startScreen.
        params.putInt("arg_ga_view_id", R2.Id.module_entry_about_legal);
        params.putString("arg_url_path", "http://www.vendor.example/company/legal.html");
        // The enum is stored as its toString result so it travels as a plain String argument.
        params.putString("arg_issuer_type", ServiceAuthHelper.ProviderType.UNKNOWN.toString());

        startScreen(R2.Id.module_entry_user_authen_author_page, params);
    }

    @Override
    public void openAcknowledgements() {
        Bundle params = new Bundle();
        String pageTitle = getString(R2.String.TITLE_ACKNOWLEDGEMENTS);
        params.putString("arg_web_page_title", pageTitle);
        params.putInt("arg_ga_view_id", R2.Id.module_entry_about_acknowledgement);
        // This page is loaded from a file bundled in the app's assets, not fetched over the
        // network.
        params.putString("arg_url_path", "file:///android_asset/licenses.html");
        params.putString("arg_issuer_type", ServiceAuthHelper.ProviderType.UNKNOWN.toString());

        startScreen(R2.Id.module_entry_user_authen_author_page, params);
    }

    @Override
    public void openCacheQuota() {
        Bundle params = new Bundle();
        startScreen(R2.Id.module_entry_setting_cache_quota, params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The main screen's settings action (main_entry_actions) opens the settings list.
        if (item.getItemId() == R2.Id.action_sollavik_main_entry_setttings) {
            // Returning true marks the item as handled; every other item falls through to the
            // superclass.
            startScreen(R2.Id.module_entry_settings, new Bundle());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getCacheLabel() {
        // Starts empty so that the empty string is returned if the package lookup throws.
        String userAgent = "";
        try {
            // The app looks up its own package; NameNotFoundException is a checked exception the
            // API declares, so it has to be caught.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            // Format is root + "/" + versionName + " (" + brand + ")"; for example root "App",
            // version "4.2" and brand "X" give "App/4.2 (X)".
            userAgent = getString(R2.String.label_webview_useragent_root) + "/" + versionName + " ("
                    + getString(R2.String.label_webview_useragent_brand) + ")";
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return userAgent;
    }
}
