/*
 * Part of the AppAuth stand-in: the library's AuthorizationManagementActivity (with its
 * RedirectUriReceiverActivity's part). h.a(f, c) returns the Intent that starts it (for result)
 * with the authorization URL; it opens that URL in the browser, receives the redirect
 * (ponauth://oauthredirect or exampleauth://oauthredirect.example, declared in the app's manifest; singleTask, so the redirect comes to
 * onNewIntent) and hands it back to its starter as the result Intent's data, which g.a / e.a read.
 * Coming back from the browser without a redirect cancels.
 */
package net.openid.appauth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class AuthorizationManagementActivity extends Activity {

    static final String EXTRA_AUTH_URI = "net.openid.appauth.authUri";

    private boolean browserStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserStarted = savedInstanceState != null && savedInstanceState.getBoolean("browserStarted");
        // A redirect with no authorization in progress has no one to return to.
        if (!getIntent().hasExtra(EXTRA_AUTH_URI)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        if (!browserStarted) {
            browserStarted = true;
            startActivity(new Intent(Intent.ACTION_VIEW, (Uri) getIntent().getParcelableExtra(EXTRA_AUTH_URI)));
            return;
        }
        Uri redirect = getIntent().getData();
        setResult(redirect != null ? RESULT_OK : RESULT_CANCELED, redirect != null ? new Intent().setData(redirect) : null);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("browserStarted", browserStarted);
    }
}
