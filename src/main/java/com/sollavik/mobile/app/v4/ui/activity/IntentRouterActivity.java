/*
 * Routes each incoming intent, on every start and on each new intent, and picks the back-press
 * handler by pane layout at creation. routeIntent hands the data string of a link with the
 * matching scheme to the subclass's handleProfileDigest. When the show-main flag extra is set, it
 * pops the back stack to its first entry. It then drops the activity's intent if the filter from
 * createFilter accepts Main.
 */
package com.sollavik.mobile.app.v4.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base.NavigationActivity;
import com.sollavik.mobile.app.v4.ui.backpress.BackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.DefaultBackHandler;
import com.sollavik.mobile.app.v4.ui.backpress.RemovingBackHandler;

public abstract class IntentRouterActivity extends NavigationActivity {
    private BackHandler presenter;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        if (isDualPane()) {
            presenter = new RemovingBackHandler();
        } else {
            presenter = new DefaultBackHandler();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the same intent would be routed
        // again; routeIntent prevents that by clearing the intent with setIntent(null), and it
        // skips a null intent.
        routeIntent(getIntent());
    }

    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
        routeIntent(intent);
    }

    private void routeIntent(Intent intent) {
        if (intent != null) {
            // getScheme is null for an intent without a data URI; equalsIgnoreCase then returns
            // false, so such intents skip this branch.
            if (getString(R2.String.sollavik_scheme_pon).equalsIgnoreCase(intent.getScheme())) {
                handleProfileDigest(intent.getDataString());
            }

            if (intent.getBooleanExtra(getPackageName() + ".arg_show_main_UI", false)) {
                // The flag is removed so that a later routing of this same intent object does not
                // pop the stack again.
                intent.removeExtra(getPackageName() + ".arg_show_main_UI");
                showMainUi();
            }

            final NavigationFilter filter = createFilter();
            // The default filter accepts every destination, so unless a subclass overrides
            // createFilter the intent is always cleared after routing.
            if (filter != null && filter.accepts(NavigationFilter.Destination.Main)) {
                setIntent(null);
            }
        }
    }

    // a link of the app's scheme carries a service profile (surl, pid, sauth, sdef, dp)
    protected abstract void handleProfileDigest(String digest);

    /**
     * Shows the main screen: every screen above the first one on the back stack is popped.
     */
    private void showMainUi() {
        FragmentManager fm = getSupportFragmentManager();
        // With one entry or none, nothing sits above the first entry, so nothing is popped.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), 0);
        }
    }

    @Override
    protected BackHandler getBackHandler() {
        return presenter;
    }

    protected NavigationFilter createFilter() {
        return new NavigationFilter() {
            @Override
            public boolean accepts(NavigationFilter.Destination destination) {
                return true;
            }
        };
    }
}
