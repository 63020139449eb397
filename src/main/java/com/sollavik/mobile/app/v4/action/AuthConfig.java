package com.sollavik.mobile.app.v4.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * A class containing the configuration for an authorization flow. This can be specified
 * statically via an 'AuthConfig.Settings' object, or via an OpenID Connect discovery document.
 */
public final class AuthConfig {

    // hold weak reference of singletonInstance so we can build it if needed
    private static WeakReference<AuthConfig> instanceRef = new WeakReference<AuthConfig>(null);
    /**
     * Starts true and is set to false by any failed apply. No code here sets it back, so one
     * failure sticks for this instance.
     */
    public boolean valid = true;

    // Retrieve configuration
    private final Context context;
    private final SharedPreferences preferences;
    private final Resources resources;
    // Use the discovery document to retrieve configuration
    private Uri discoveryUri;
    // -- OR retrieve each endpoint from config
    private Uri authEndpoint;
    private Uri tokenEndpoint;
    private Uri registrationEndpoint;
    private Uri serviceUri;
    private String clientId;
    private String scope;
    private Uri redirectUri;
    private boolean usePkce;
    // hash of the last applied settings
    private int configHash;


    /**
     * Returns an instance of AuthConfig , creating one if needed.
     */
    public static AuthConfig getInstance(Context context) {
        // Weakly held. Once collected, it is rebuilt from the context passed on that call.
        AuthConfig config = instanceRef.get();
        if (config == null) {
            config = new AuthConfig(context);
            instanceRef = new WeakReference<AuthConfig>(config);
        }
        return config;
    }

    /**
     * Constructs an AuthConfig for the given context.
     */
    public AuthConfig(Context context) {
        this.context = context;
        // Readable by this app only.
        this.preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        this.resources = context.getResources();

    }

    /**
     * Applies the given settings, marking the configuration invalid if they cannot be applied.
     */
    public void apply(Settings settings) {
        // Any exception marks the config invalid, including ConfigException and a null usePkce
        // failing to unbox. Fields assigned before the throw keep their new values.
        try {
            applySettings(settings);
        } catch (Exception ex) {
            valid = false;

        }
    }

    public String getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public Uri getRedirectUri() {
        return redirectUri;
    }

    public Uri getDiscoveryUri() {
        return discoveryUri;
    }

    public Uri getAuthEndpoint() {
        return authEndpoint;
    }

    public Uri getTokenEndpoint() {
        return tokenEndpoint;
    }

    public Uri getRegistrationEndpoint() {
        return registrationEndpoint;
    }

    public net.openid.appauth.b.a_2 getBrowserMatcher() {
        return net.openid.appauth.b.b_2.a;
    }

    private void applySettings(Settings settings)
            throws ConfigException {

        // clientId, scope and redirectUri are set before the check because isRedirectHandled reads
        // the redirectUri field.
        configHash = settings.hashCode();
        clientId = settings.clientId;
        scope = settings.scope;
        redirectUri = settings.redirectUri;

        if (!isRedirectHandled()) {
            throw new ConfigException("redirect_uri is not handled by any activity in this app! "
                    + "Ensure that the appAuthRedirectScheme in your build.gradle file "
                    + "is correctly configured, or that an appropriate intent filter "
                    + "exists in your app manifest.");
        }
        // Fields not assigned on the chosen branch keep their values from earlier apply calls,
        // including discoveryUri.
        if (settings.discoveryUri == null) {
            this.authEndpoint = settings.issuerUri;
            this.tokenEndpoint = settings.authEndpoint;
            this.serviceUri = settings.tokenEndpoint;
            // A registration endpoint is taken only when no client ID is given.
            if (clientId == null) {
                this.registrationEndpoint = settings.registrationEndpoint;
            }
        } else {
            this.discoveryUri = settings.discoveryUri;
        }
        this.usePkce = settings.usePkce;
    }

    /**
     * Determines if the provided redirect URI is handled by this application.
     */
    private boolean isRedirectHandled() {
        // Matches only this package's activities for a browsable VIEW of the redirect URI. An
        // empty result means the redirect is not handled.
        Intent redirectIntent = new Intent();
        redirectIntent.setPackage(context.getPackageName());
        redirectIntent.setAction(Intent.ACTION_VIEW);
        redirectIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        redirectIntent.setData(redirectUri);

        PackageManager pm = context.getPackageManager();
        return !pm.queryIntentActivities(redirectIntent, 0).isEmpty();
    }

    /**
     * The constructor leaves the registration endpoint, discovery URI and extra parameter null and
     * turns usePkce on. clientId is package-private.
     */
    public static class Settings {
        public Uri authEndpoint, tokenEndpoint, registrationEndpoint, discoveryUri, issuerUri, redirectUri;
        String clientId;
        public String scope, extraParam;

        public Boolean usePkce;

        public Settings(String clientId, String scope, Uri redirectUri, Uri issuerUri, Uri authEndpoint, Uri tokenEndpoint) {
            this.clientId = clientId;
            this.scope = scope;
            this.redirectUri = redirectUri;
            this.issuerUri = issuerUri;
            this.authEndpoint = authEndpoint;
            this.tokenEndpoint = tokenEndpoint;
            this.registrationEndpoint = null;
            this.discoveryUri = null;
            this.extraParam = null;
            this.usePkce = true;

        }
    }

    /**
     * Indicates a misconfiguration of the auth settings.
     */
    public static final class ConfigException extends Exception {
        ConfigException(String message) {
            super(message);
        }
    }
}
