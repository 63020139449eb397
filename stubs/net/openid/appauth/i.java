/*
 * Stand-in for AppAuth's AuthorizationServiceConfiguration under its obfuscated name i: the
 * authorization, token and (optional) registration endpoints. a(Uri, b_2, connectionBuilder)
 * fetches them from an OpenID Connect discovery document (authorization_endpoint, token_endpoint,
 * registration_endpoint) on a background thread and calls back on the main looper.
 */
package net.openid.appauth;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Holds the authorization, token and optional registration endpoints, and can fetch them from a
 * discovery document on a background thread, passing the configuration or an error to the callback
 * on the main looper.
 */
public class i {

    final Uri authorizationEndpoint;
    final Uri tokenEndpoint;
    final Uri registrationEndpoint;

    public i(Uri authorizationEndpoint, Uri tokenEndpoint, Uri registrationEndpoint) {
        if (authorizationEndpoint == null || tokenEndpoint == null) {
            throw new NullPointerException("authorization and token endpoints are required");
        }
        this.authorizationEndpoint = authorizationEndpoint;
        this.tokenEndpoint = tokenEndpoint;
        this.registrationEndpoint = registrationEndpoint;
    }

    /** Called on the main looper with either the fetched configuration or the error. */
    public interface b_2 {
        void a(i configuration, e ex);
    }

    /** Fetches the discovery document at discoveryUri with the given connection builder. */
    public static void a(final Uri discoveryUri, final b_2 callback,
                         final net.openid.appauth.b.a_2 connectionBuilder) {
        if (discoveryUri == null || callback == null || connectionBuilder == null) {
            throw new NullPointerException("discovery URI, callback and connection builder are required");
        }
        h.inBackground("appauth-discovery", new Runnable() {
            @Override
            public void run() {
                i configuration = null;
                e error = null;
                try {
                    HttpURLConnection connection = connectionBuilder.a(discoveryUri);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept", "application/json");
                    JSONObject json;
                    try {
                        int status = connection.getResponseCode();
                        String body = h.readBody(connection, status);
                        if (status < 200 || status >= 300) {
                            throw new IOException("discovery document: HTTP " + status);
                        }
                        json = new JSONObject(body);
                    } finally {
                        connection.disconnect();
                    }
                    // This stub reads only these three endpoints and keeps nothing else, unlike
                    // AppAuth, which also requires discovery fields such as issuer and jwks_uri
                    // and keeps the parsed document.
                    configuration = new i(
                            uri(json, "authorization_endpoint", true),
                            uri(json, "token_endpoint", true),
                            uri(json, "registration_endpoint", false));
                } catch (IOException ex) {
                    error = new e("network_error", "could not fetch the discovery document: " + ex.getMessage(), ex);
                } catch (JSONException ex) {
                    error = new e("invalid_discovery_document", ex.getMessage(), ex);
                } catch (RuntimeException ex) {
                    error = new e("invalid_discovery_document", String.valueOf(ex.getMessage()), ex);
                }
                final i result = configuration;
                final e failure = error;
                h.onMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(result, failure);
                    }
                });
            }
        });
    }

    private static Uri uri(JSONObject json, String key, boolean required) throws JSONException {
        String value = h.string(json, key);
        if (value == null || value.isEmpty()) {
            if (required) {
                throw new JSONException("missing " + key);
            }
            return null;
        }
        return Uri.parse(value);
    }
}
