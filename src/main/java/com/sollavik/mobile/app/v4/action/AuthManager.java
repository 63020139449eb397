package com.sollavik.mobile.app.v4.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.microsoft.intune.mam.client.support.v4.app.MAMFragment;
import com.microsoft.intune.mam.client.support.v4.app.MAMListFragment;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import com.sollavik.mobile.library.v4.manager.impl.StringTable;

import net.openid.appauth.d;
import net.openid.appauth.e;
import net.openid.appauth.f;
import net.openid.appauth.g;
import net.openid.appauth.h;
import net.openid.appauth.i;
import net.openid.appauth.l;
import net.openid.appauth.q;
import net.openid.appauth.r;
import net.openid.appauth.t;
import net.openid.appauth.u;

/**
 * Runs configuration, service setup, browser warm-up and launch on a small thread pool. Launch and
 * refresh wait on a latch until warm-up has stored the session.
 */
public class AuthManager {

    private static final String LOG_TAG = "AppAuthManager";

    // the auth configuration and state instances
    private AuthConfig authConfig;
    private AuthStateManager stateManager;

    // global reference to the authorization service
    public h authService;

    // the context and the fragment (a MAMFragment or a MAMListFragment) used to launch the auth intent
    private Context context;
    private MAMListFragment listFragment;
    private MAMFragment fragment;

    // the authentication request to send to the Custom Tabs instance
    private final AtomicReference<String> clientId = new AtomicReference<String>();
    private final AtomicReference<f> authRequest = new AtomicReference<f>();
    private final AtomicReference<android.support.b.c> customTabsSession = new AtomicReference<android.support.b.c>();

    // the executor used to coordinate background operations around initialization
    // and Custom Tabs warm-up and launch
    public ExecutorService executor;
    /**
     * await has no timeout, so launch and refresh tasks stay blocked until warmUpBrowser, or a
     * failed discovery or registration, counts this latch down.
     */
    private CountDownLatch warmUpLatch = new CountDownLatch(1);

    // the listener notified of token responses
    private AuthResultListener callback;

    /**
     * For MAMFragment
     */
    public AuthManager(Context context, MAMFragment fragment, AuthResultListener callback) {
        this.context = context;
        this.fragment = fragment;
        this.listFragment = null;
        this.callback = callback;
        // The pool has 1 core thread, at most 10 threads and a 100 s (100000 ms) keep-alive. A
        // SynchronousQueue hands each task straight to a thread and queues nothing, so an 11th
        // concurrent task is rejected. Blocked launch or refresh tasks each hold a thread.
        executor = new ThreadPoolExecutor(1, 10, 100000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
    }

    /**
     * For MAMListFragment
     */
    public AuthManager(Context context, MAMListFragment listFragment, AuthResultListener callback) {
        this.context = context;
        this.fragment = null;
        this.listFragment = listFragment;
        this.callback = callback;
        // Same pool shape as the MAMFragment constructor; see there.
        executor = new ThreadPoolExecutor(1, 10, 100000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
    }

    /**
     * Applies the given settings and starts initialization, then either launches the auth
     * intent or, if already authorized, refreshes the access token.
     */
    public void configure(final AuthConfig.Settings settings) {

        // Both singletons are weakly held and fetched again on each call, so they may be new
        // instances.
        stateManager = AuthStateManager.getInstance();
        authConfig = AuthConfig.getInstance(context);

        authConfig.apply(settings);

        // The held state is replaced only when both the auth and token endpoints are set.
        // Otherwise the previous state is kept.
        if (authConfig.getAuthEndpoint() != null && authConfig.getTokenEndpoint() != null) {

            i config = new i(authConfig.getAuthEndpoint(), authConfig.getTokenEndpoint(), authConfig.getRegistrationEndpoint());
            stateManager.setState(new d(config));

        }

        // This only logs. The state is left as is.
        if (stateManager.getState().e()) {
            Log.e(LOG_TAG, "User is already authenticated, signing out");
        }

        // An invalid config returns without submitting anything and without notifying the
        // callback.
        if (!authConfig.valid) {
            Log.e(LOG_TAG, "Invalid config");
        } else {

            // use the executor for initialization, warm-up and launch coordination
            warmUpLatch = new CountDownLatch(1);
            // Initialization and the launch or refresh task are submitted back to back. Their
            // order comes from the latch, not from the order of submission.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    initialize();
                }
            });

            if (!(stateManager.getState().e())) {
                this.scheduleLaunch();
            } else {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            warmUpLatch.await();
                        } catch (InterruptedException ie) {
                            Log.e(LOG_TAG, "Interrupted while waiting for auth intent");
                        }

                        if (authRequest.get() != null) {
                            refreshToken();
                        }
                    }
                });
            }

        }
    }

    /**
     * Checks whether the received intent contains a redirect from the authorization service.
     * If it does, the authorization response is handled, and the resultant tokens exchanged
     * if authorization was granted.
     */
    public void handleRedirect(Intent intent) {
        // Replaced if shut down, so tasks submitted from here on are not rejected.
        if (executor.isShutdown()) {
            executor = new ThreadPoolExecutor(1, 10, 100000, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());
        }

        // configure must have run first, or stateManager is still null.
        if (stateManager.getState().e()) {
            // already authed
            Log.e(LOG_TAG, "Authorized");
        } else {
            g response = g.a(intent);
            e error = e.a(intent);

            if (error != null) {
                Log.e(LOG_TAG, "EXCEPTION = " + error.d);
            }

            if (response != null || error != null) {
                stateManager.updateFromAuthResponse(response, error);
            }

            // The code is exchanged only when the response carries d. Any other outcome is only
            // logged, and the callback is not called.
            if (response != null && response.d != null) {
                stateManager.updateFromAuthResponse(response, error);
                this.exchangeCode(response);
            } else if (error != null) {
                Log.e(LOG_TAG, "EXCEPTION = " + error.d);
            } else {
                Log.e(LOG_TAG, "UNKNOWN ERROR");

            }
        }
    }

    /**
     * Runs on the pool. launchAuthIntent blocks there until warm-up is done.
     */
    void scheduleLaunch() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                launchAuthIntent();
            }
        });
    }

    /**
     * Runs on a pool thread. The service is reset first, so no request or session from an earlier
     * run survives.
     */
    private void initialize() {
        Log.i(LOG_TAG, "Initializing AppAuth");
        resetAuthService();

        // A state that already has b() skips both static setup and discovery.
        if (stateManager.getState().b() != null) {
            Log.i(LOG_TAG, "auth config already established");
            resolveClientId();
            return;
        }

        // if we are not using discovery, build the authorization service configuration directly
        // from the static configuration values.
        if (authConfig.getDiscoveryUri() == null) {
            Log.i(LOG_TAG, "Creating auth config from res/raw/auth_config.json");
            i config = new i(authConfig.getAuthEndpoint(), authConfig.getTokenEndpoint(), authConfig.getRegistrationEndpoint());
            stateManager.setState(new d(config));
            resolveClientId();
            return;
        }

        // otherwise, retrieve the service discovery document
        Log.i(LOG_TAG, "Retrieving OpenID discovery doc");
        // Asynchronous. The result arrives in onDiscoveryLoaded.
        i.a(authConfig.getDiscoveryUri(), new i.b_2() {
            @Override
            public void a(final i config, final e ex) {
                onDiscoveryLoaded(config, ex);
            }
        }, authConfig.getBrowserMatcher());
    }

    /**
     * On failure, the listener is told and the latch is counted down with no request set.
     */
    private void onDiscoveryLoaded(final i config, final e ex) {
        if (config == null) {
            Log.i(LOG_TAG, "Failed to retrieve discovery document", ex);
            callback.onAuthResult(null, ex);
            warmUpLatch.countDown();
            return;
        }

        Log.i(LOG_TAG, "Discovery document retrieved");
        stateManager.setState(new d(config));
        // Resolution is handed back to the pool rather than run on the discovery callback's
        // thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                resolveClientId();
            }
        });
    }

    /**
     * Determines the client ID to be used, then continues with auth request pre-configuration
     */
    private void resolveClientId() {
        // Client ID precedence: the static ID, then an ID already stored from registration, then a
        // new registration. context must be an Activity here, or the cast throws. The first two
        // paths build the request on the UI thread; the registration path builds it on the
        // registration callback's thread.
        if (authConfig.getClientId() != null) {
            Log.i(LOG_TAG, "Using static client ID: " + authConfig.getClientId());
            // use a statically configured client ID
            clientId.set(authConfig.getClientId());

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareAuthRequest();
                }
            });

            return;
        }

        r lastResponse = stateManager.getState().a();
        if (lastResponse != null) {
            Log.i(LOG_TAG, "Using dynamic client ID: " + lastResponse.b);
            // already dynamically registered a client ID
            clientId.set(lastResponse.b);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    prepareAuthRequest();
                }
            });

            return;
        }

        Log.i(LOG_TAG, "Dynamically registering client");
        // The configured redirect URI is the only one registered, and the client authenticates
        // with client_secret_basic.
        q registrationRequest =
                new q.a_2(
                        stateManager.getState().b(),
                        Collections.singletonList(authConfig.getRedirectUri()))
                        .a("client_secret_basic")
                        .a();
        authService.a(
                registrationRequest,
                new h.b_2() {
                    @Override
                    public void a(r registrationResponse, e ex) {
                        onClientRegistered(registrationResponse, ex);
                    }
                });
    }

    private void onClientRegistered(final r registrationResponse, final e ex) {
        // The state is updated first. On failure the listener is told and the latch is counted
        // down with no request set.
        stateManager.updateFromRegistration(registrationResponse, ex);
        if (registrationResponse == null) {
            Log.i(LOG_TAG, "Failed to dynamically register client", ex);
            callback.onAuthResult(null, ex);
            warmUpLatch.countDown();
            return;
        }

        Log.i(LOG_TAG, "Dynamically registered client: " + registrationResponse.b);
        clientId.set(registrationResponse.b);

        prepareAuthRequest();
    }

    /**
     * Waits for the browser warm-up, then launches the authorization request from the fragment.
     */
    private void launchAuthIntent() {
        try {
            // An interrupt is only logged, and the launch still proceeds with whatever request and
            // session are set.
            warmUpLatch.await();
        } catch (InterruptedException ie) {
            Log.w(LOG_TAG, "Interrupted while waiting for auth intent");
        }
        if (authRequest.get() == null) {
            return;
        }
        Intent authIntent = authService.a(authRequest.get(), customTabsSession.get());
        // The fragment takes priority over the list fragment. The result returns to that
        // fragment's onActivityResult with request code 1111.
        if (fragment != null) {
            fragment.startActivityForResult(authIntent, 1111);
        } else if (listFragment != null) {
            listFragment.startActivityForResult(authIntent, 1111);
        }
    }

    /**
     * Disposes of any existing authorization service and creates a new one, clearing the
     * pending auth request and browser session.
     */
    private void resetAuthService() {
        // The old service is disposed before it is replaced.
        if (authService != null) {
            Log.i(LOG_TAG, "Discarding existing AuthService instance");
            authService.a();
        }

        authService = createAuthService();
        // Cleared so a launch can never pair a new service with an old request or session.
        authRequest.set(null);
        customTabsSession.set(null);
    }

    /**
     * Creates a new instance of the authorization service based on the existing configuration.
     */
    private h createAuthService() {
        Log.i(LOG_TAG, "Creating authorization service");

        net.openid.appauth.b_2.a_2 builder = new net.openid.appauth.b_2.a_2();
        builder.a(authConfig.getBrowserMatcher());
        return new h(context, builder.a());
    }

    /**
     * Builds the authorization request with an empty login hint, then warms up the browser.
     */
    private void prepareAuthRequest() {
        // warmUpBrowser reads authRequest, so the request must be built before it.
        String loginHint = "";
        buildAuthRequest(loginHint);

        warmUpBrowser();
    }

    private void warmUpBrowser() {
        // Runs on the pool. The session is stored before countDown, so a task released from await
        // sees it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(LOG_TAG, "Warming up browser instance for auth request");
                android.support.b.c.a_2 intentBuilder = authService.a(authRequest.get().a());
                customTabsSession.set(intentBuilder.a());
                warmUpLatch.countDown();
            }
        });
    }

    private void buildAuthRequest(String loginHint) {
        Log.i(LOG_TAG, "Creating auth request for login hint: " + loginHint);
        // Requests the code response type, using the current state's b(), the resolved client ID,
        // the redirect URI and the scope.
        f.a_2 authRequestBuilder =
                new f.a_2(
                        stateManager.getState().b(),
                        clientId.get(),
                        "code",
                        authConfig.getRedirectUri())
                        .f(authConfig.getScope());

        if (!TextUtils.isEmpty(loginHint)) {
            authRequestBuilder.c(loginHint);
        }

        authRequest.set(authRequestBuilder.a());
    }

    /**
     * Runs on the pool, after warm-up, with the state's f() request.
     */
    protected void refreshToken() {
        Log.e(LOG_TAG, "Refreshing access token");
        performTokenRequest(
                stateManager.getState().f(),
                new h.d() {
                    @Override
                    public void a(u response, e ex) {
                        onTokenResponse(response, ex);
                    }
                });
    }

    /**
     * Exchanges the authorization code from the given response for tokens.
     */
    protected void exchangeCode(g response) {
        Log.e(LOG_TAG, "Exchanging authorization code");
        performTokenRequest(
                response.a(),
                new h.d() {
                    @Override
                    public void a(u response, e ex) {
                        onTokenResponse(response, ex);
                    }
                });
    }


    public void onTokenResponse(u response, e error) {
        // The state is updated before the listener is notified, so the listener sees it. callback
        // must not be null.
        stateManager.updateFromTokenResponse(response, error);
        if (!stateManager.getState().e()) {
            Log.e(LOG_TAG, "Authorization Code exchange failed");
        } else {
            Log.e(LOG_TAG, "AUTHORIZED");
        }

        callback.onAuthResult(response, error);

    }

    /**
     * Performs the given token request with client secret basic authentication,
     * notifying the given callback of the result.
     */
    protected void performTokenRequest(t request, h.d callback) {
        // A new client authentication is built for every token request from the StringTable entry.
        l clientAuthentication = new l(StringTable.getInstance().getSecond("printer_oauth_cps"));
        authService.a(request, clientAuthentication, callback);
    }

}
