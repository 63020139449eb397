package com.sollavik.droid.phone.intune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.sollavik.droid.phone.intune.activity.MainActivity;
import com.sollavik.mobile.app.v4.ui.core.printjobhistory.PrintJobHistoryFragment;
import com.sollavik.droid.phone.intune.activity.PrintJobHistoryActivity;
import com.sollavik.mobile.app.v4.ui.core.account.detail.AccountConfigFragment;
import com.sollavik.mobile.app.v4.ui.core.account.list.AccountListFragment2;
import com.sollavik.mobile.app.v4.ui.webclient.WebViewerFragment;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.standin.PrintServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the start: main menu → Settings → Accounts; add, edit, delete against the
 * stand-in service, and the OAuth sign-in of an account on a service with its own sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    PrintServiceStandIn service;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = new PrintServiceStandIn(new File("stubs/com/sollavik/standin/printers.xml"));
        String base = service.start();
        service.addMember("ann@example.com", "secret");
        AppConfigTest.setConfig("enable", "true", "serviceUrl", base + "/cps", "serviceDescription", "Office", "serviceDefault", "true");
        activity = StartTest.start();
        SettingsTest.openSettings(activity);
        SettingsTest.tapSetting(activity, R.string.TITLE_USERACCOUNTS);
        assertTrue(shown() instanceof AccountListFragment2);
    }

    @After
    public void stop() throws Exception {
        service.stop();
        AppConfigTest.reset();
    }

    /** Background tasks run inline (see start()); this runs what they posted to the main thread. */
    static void settle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment shown() {
        return SettingsTest.shown(activity);
    }

    void menu(int id) throws Exception {
        shadowOf(activity).clickMenuItem(id);
        settle();
    }

    void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /** Fills the new-account form and, if asked, taps the Office service's switch. */
    void newAccount(String email, String password, String name, boolean link) throws Exception {
        menu(R.id.action_generic_new);
        assertTrue(shown() instanceof AccountConfigFragment);
        type(R.id.fragment_account_info_username_edit, email);
        type(R.id.fragment_account_info_password_edit, password);
        type(R.id.fragment_account_info_description_edit, name);
        ListView services = shown().getView().findViewById(R.id.fragment_account_info_services_listview);
        for (int i = 0; link && i < services.getAdapter().getCount(); i++) {
            View row = services.getAdapter().getView(i, null, services);
            if ("Office".equals(((android.widget.TextView) row.findViewById(R.id.list_item_service_map_title_textview)).getText().toString())) {
                ((Switch) row.findViewById(R.id.list_item_service_map_default_switch)).performClick();
                settle();
                return;
            }
        }
        if (link) throw new AssertionError("no Office service on the account screen");
    }

    /** The rows' names; a linked account (one with services) shows the default-user icon. */
    List<String> rows() {
        ListView list = shown().getView().findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            android.widget.ImageView icon = row.findViewById(R.id.list_item_user_account_default_imageview);
            boolean linked = shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_ios_user_default;
            names.add(((PONAccount) list.getAdapter().getItem(i)).name + (linked ? " (linked)" : ""));
        }
        return names;
    }

    /** The text of the shown credential error dialog (its title view), or null. */
    static String credentialError() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog) return null;
        return ((android.widget.TextView) shadowOf(dialog).getView()).getText().toString();
    }

    void reopen() throws Exception {
        activity.onBackPressed();
        SettingsTest.idle();
        SettingsTest.tapSetting(activity, R.string.TITLE_USERACCOUNTS);
        settle();
    }

    @Test
    public void addEditDeleteAccount() throws Exception {
        newAccount("ann@example.com", "secret", "Ann", true);
        assertNull("the service accepted the member", credentialError());
        menu(R.id.action_generic_accept);
        assertEquals("[Ann (linked)]", rows().toString());

        // Edit: the form shows the stored account; the new name is kept.
        ListView list = shown().getView().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        settle();
        assertEquals("ann@example.com", ((EditText) shown().getView().findViewById(R.id.fragment_account_info_username_edit)).getText().toString());
        type(R.id.fragment_account_info_description_edit, "Ann Office");
        menu(R.id.action_generic_accept);
        newAccount("bob@example.com", "pw", "Bob", false);
        menu(R.id.action_generic_accept);
        reopen();
        assertEquals("[Bob, Ann Office (linked)]", rows().toString());

        // Delete one: check Bob's row, then the action mode's delete.
        list = shown().getView().findViewById(android.R.id.list);
        list.setItemChecked(0, true);
        android.view.ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        android.view.ActionMode.Callback callback = ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_generic_discard));
        settle();
        reopen();
        assertEquals("[Ann Office (linked)]", rows().toString());

        // Delete all, confirmed.
        menu(R.id.action_generic_discard);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        reopen();
        assertEquals("[]", rows().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        newAccount("ann@example.com", "wrong", "Ann", true);
        assertEquals(activity.getString(R.string.ERROR_CREDENTIAL_VERIFY, "Office"), credentialError());
    }

    /** What the browser does when the user fills in the stand-in's sign-in form: POST it, get the redirect. */
    static String signIn(String authorizeUrl, String email, String password) throws Exception {
        Uri uri = Uri.parse(authorizeUrl);
        StringBuilder form = new StringBuilder("username=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        for (String name : uri.getQueryParameterNames()) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(uri.getQueryParameter(name), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(authorizeUrl.substring(0, authorizeUrl.indexOf('?'))).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** Ann signs in on the page the web view shows; it starts loading the redirect that carries the code. */
    static void signInOnPage(WebView web) throws Exception {
        shadowOf(web).getWebViewClient().onPageStarted(web, signIn(shadowOf(web).getLastLoadedUrl(), "ann@example.com", "secret"), null);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void signInStoresTheToken() throws Exception {
        service.setIssuer("idp.example");
        service.setClient("pon-client", "pon-secret");
        newAccount("ann@example.com", "secret", "Ann", true);
        assertTrue(shown() instanceof WebViewerFragment);
        WebView web = shown().getView().findViewById(R.id.fragment_web_viewer_center_webview);
        String authorize = shadowOf(web).getLastLoadedUrl();
        assertTrue("the app holds the client id the keys stand-in handed over: " + authorize, authorize.startsWith(service.getBaseUrl() + "/oauth/authorize?client_id=pon-client"));

        signInOnPage(web);
        assertTrue(shown() instanceof AccountConfigFragment);
        menu(R.id.action_generic_accept);
        assertEquals("[Ann (linked)]", rows().toString());

        List<PONAccount> accounts = DaoFactory.getAccountDao(activity, false).queryAccounts(activity, null, null);
        String address = AppConfigTest.privateServices(activity).get(0).split(" ")[1];
        OAuth2Info token = OAuth2AccountUtil.getAccount(activity, ServiceClient.joinTokenEntry(accounts.get(0).uuid, address), "printer_oauth_cps");
        assertNotNull("token stored for the account and service", token);
        assertTrue(token.hasValidTokens());
    }

    /**
     * Plays the host for an AppAuth sign-in: the authorization activity the app started for result
     * opens the browser; the user signs in there; the redirect goes back to that activity, whose
     * result the host delivers to the app.
     */
    static void signInThroughAppAuth(Activity activity, String email, String password) throws Exception {
        SettingsTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<AuthorizationManagementActivity> auth =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, started.intent).setup();
        Intent browser = shadowOf(auth.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        auth.pause().stop(); // the browser is in front
        String redirect = signIn(browser.getDataString(), email, password);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
        assertEquals("the redirect comes back to the app's activity", auth.get().getComponentName().getClassName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        auth.newIntent(view).restart().resume();
        assertTrue(auth.get().isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
    }

    /** The stored token of the first account for the Office service, or null. */
    OAuth2Info storedToken() {
        List<PONAccount> accounts = DaoFactory.getAccountDao(activity, false).queryAccounts(activity, null, null);
        String address = AppConfigTest.privateServices(activity).get(0).split(" ")[1];
        return OAuth2AccountUtil.getAccount(activity, ServiceClient.joinTokenEntry(accounts.get(0).uuid, address), "printer_oauth_cps");
    }

    /** Ann's account linked to the Office service, whose sign-in is Google's (AppAuth from version 4.2.3), saved. */
    void googleAccount() throws Exception {
        service.setIssuer("Google");
        service.setVersion("4.2.3");
        service.setClient("pon-client", "pon-secret");
        newAccount("ann@example.com", "secret", "Ann", true);
        signInThroughAppAuth(activity, "ann@example.com", "secret");
        // The code is exchanged at the token endpoint; the token response reaches the account screen.
        SettingsTest.waitFor(() -> com.sollavik.mobile.app.v4.action.AuthStateManager.getInstance().getState().e());
        assertTrue(shown() instanceof AccountConfigFragment);
        menu(R.id.action_generic_accept);
        assertEquals("[Ann (linked)]", rows().toString());
    }

    /** Back to Settings, then Print history, as the user taps it. */
    PrintJobHistoryActivity openHistory() throws Exception {
        activity.onBackPressed();
        SettingsTest.idle();
        SettingsTest.tapSetting(activity, R.string.TITLE_PRINTHISTORY);
        PrintJobHistoryActivity history = Robolectric.buildActivity(
                PrintJobHistoryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        SettingsTest.settle();
        return history;
    }

    /**
     * AppAuth path: a Google sign-in (service 4.2.3) stores the account's token. The service
     * later refuses the access token (401); the job history's refresh
     * renews it once with the refresh token, stores it under the account's token name and repeats
     * the request; the next refresh uses the stored token.
     */
    @Test
    public void googleSignInThenExpiredTokenIsRefreshedOnce() throws Exception {
        googleAccount();
        assertTrue("token stored for the account and service", storedToken().hasValidTokens());
        String expired = storedToken().getToken("ACCESS_TOKEN");
        service.expireAccessTokens();
        PrintJobHistoryActivity history = openHistory();
        assertEquals(1, service.getGrantCount("refresh_token"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the repeated request passed: no sign-in prompt", prompt == null || prompt instanceof android.app.ProgressDialog || !prompt.isShowing());
        String renewed = storedToken().getToken("ACCESS_TOKEN");
        assertTrue("the renewed token is stored for the account", !expired.equals(renewed));

        shadowOf(history).clickMenuItem(R.id.action_update_list);
        SettingsTest.settle();
        assertEquals("the stored token is used", 1, service.getGrantCount("refresh_token"));
        assertEquals(renewed, storedToken().getToken("ACCESS_TOKEN"));
    }

    /**
     * From the history: the user left the Google sign-in, so the account has no token; the
     * history's prompt → Settings signs in through AppAuth (the redirect PrinterAuthDialogs names) and stores it.
     */
    @Test
    public void historyPromptSignsInAgainThroughAppAuth() throws Exception {
        service.setIssuer("Google");
        service.setVersion("4.2.3");
        service.setClient("pon-client", "pon-secret");
        newAccount("ann@example.com", "secret", "Ann", true);
        SettingsTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle();
        menu(R.id.action_generic_accept);
        assertNull(storedToken());

        PrintJobHistoryActivity history = openHistory();
        while (shadowOf(history).getNextStartedActivityForResult() != null) { } // the host's record of earlier starts
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        signInThroughAppAuth(history, "ann@example.com", "secret");
        SettingsTest.waitFor(() -> storedToken() != null && storedToken().hasValidTokens());
        assertTrue("token stored for the account and service", storedToken() != null && storedToken().hasValidTokens());
    }

    /**
     * From the history, on a service with its own sign-in page: the service signs Ann out
     * (the refresh is refused too); the history's prompt → Settings opens the sign-in page; after
     * signing in she is back on the history, which lists her jobs.
     */
    @Test
    public void historyPromptSignsInOnTheServicePageAndReturnsToTheJobs() throws Exception {
        service.setIssuer("idp.example");
        service.setClient("pon-client", "pon-secret");
        newAccount("ann@example.com", "secret", "Ann", true);
        signInOnPage(shown().getView().findViewById(R.id.fragment_web_viewer_center_webview));
        menu(R.id.action_generic_accept);
        JobHistoryTest.print(activity, AppConfigTest.privateServices(activity).get(0).split(" ")[1], "report.txt", "1002", "minutes.txt", "1002");
        service.revokeTokens();

        PrintJobHistoryActivity history = openHistory();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsTest.settle();
        signInOnPage(JobHistoryTest.findWebView(history.getWindow().getDecorView()));
        SettingsTest.settle();

        assertTrue(history.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PrintJobHistoryFragment);
        assertEquals("[minutes.txt: Success, report.txt: Success]", JobHistoryTest.rows(history));
    }
}
