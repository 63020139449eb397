/*
 * Stand-in for AppAuth's AuthorizationRequest under its obfuscated name f, with its Builder as the
 * nested f.a_2: client ID, response type, redirect URI, scope, login hint and a random state;
 * a() is the authorization URL (the authorization endpoint with those as query parameters).
 * Requests handed to the browser by h are remembered by state, so that g.a(Intent) can match a
 * redirect to the request that caused it.
 */
package net.openid.appauth;

import android.net.Uri;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class f {

    private static final int REMEMBERED_REQUESTS = 8;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Requests sent to the browser, by state; only the most recent few are kept. */
    private static final Map<String, f> SENT = new LinkedHashMap<String, f>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, f> eldest) {
            return size() > REMEMBERED_REQUESTS;
        }
    };

    final i configuration;
    final String clientId;
    final String responseType;
    final Uri redirectUri;
    final String scope;
    final String loginHint;
    final String state;

    private f(i configuration, String clientId, String responseType, Uri redirectUri,
              String scope, String loginHint, String state) {
        this.configuration = configuration;
        this.clientId = clientId;
        this.responseType = responseType;
        this.redirectUri = redirectUri;
        this.scope = scope;
        this.loginHint = loginHint;
        this.state = state;
    }

    /** The authorization URL for this request. */
    public Uri a() {
        Uri.Builder builder = configuration.authorizationEndpoint.buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("response_type", responseType)
                .appendQueryParameter("redirect_uri", redirectUri.toString());
        if (scope != null) {
            builder.appendQueryParameter("scope", scope);
        }
        if (loginHint != null) {
            builder.appendQueryParameter("login_hint", loginHint);
        }
        builder.appendQueryParameter("state", state);
        return builder.build();
    }

    /** Remembers this request as sent, so that its redirect can be matched by state. */
    void remember() {
        synchronized (SENT) {
            SENT.put(state, this);
        }
    }

    /** The sent request with the given state, or null. */
    static f forState(String state) {
        if (state == null) {
            return null;
        }
        synchronized (SENT) {
            return SENT.get(state);
        }
    }

    /** Builder of an authorization request. */
    public static class a_2 {

        private final i configuration;
        private final String clientId;
        private final String responseType;
        private final Uri redirectUri;
        private String scope;
        private String loginHint;

        public a_2(i configuration, String clientId, String responseType, Uri redirectUri) {
            if (configuration == null || clientId == null || responseType == null || redirectUri == null) {
                throw new NullPointerException(
                        "configuration, client ID, response type and redirect URI are required");
            }
            this.configuration = configuration;
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        /** Sets the scope (space-separated); null or empty leaves it out. */
        public a_2 f(String scope) {
            this.scope = scope == null || scope.isEmpty() ? null : scope;
            return this;
        }

        /** Sets the login hint; null or empty leaves it out. */
        public a_2 c(String loginHint) {
            this.loginHint = loginHint == null || loginHint.isEmpty() ? null : loginHint;
            return this;
        }

        /** Builds the request with a fresh random state. */
        public f a() {
            byte[] bytes = new byte[16];
            RANDOM.nextBytes(bytes);
            String state = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            return new f(configuration, clientId, responseType, redirectUri, scope, loginHint, state);
        }
    }
}
