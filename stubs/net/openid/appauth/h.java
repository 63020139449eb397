/*
 * Stand-in for AppAuth's AuthorizationService under its obfuscated name h: builds the Intent for an
 * authorization request (AuthorizationManagementActivity, which opens the authorization URL in the
 * browser and returns the redirect as its result), and sends
 * registration requests (JSON POST to the registration endpoint) and token requests (form POST to
 * the token endpoint, client authenticated by l) over the configured connection builder. HTTP work
 * runs on a background thread; callbacks (h.b_2, h.d) run on the main looper.
 * Note: the nested b_2 and d hide the top-level net.openid.appauth.b_2 and d, hence the full names.
 */
package net.openid.appauth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

public class h {

    private final Context context;
    private final net.openid.appauth.b_2 configuration;
    private volatile boolean disposed;

    /** Called on the main looper with the registration response or the error. */
    public interface b_2 {
        void a(r response, e ex);
    }

    /** Called on the main looper with the token response or the error. */
    public interface d {
        void a(u response, e ex);
    }

    public h(Context context, net.openid.appauth.b_2 configuration) {
        if (context == null || configuration == null) {
            throw new NullPointerException("context and configuration are required");
        }
        this.context = context;
        this.configuration = configuration;
    }

    /** Disposes of this service; it accepts no further requests. */
    public void a() {
        disposed = true;
    }

    /** Same as a(). */
    public void dispose() {
        a();
    }

    /** A builder for the browser intent; the URIs are only hints of what will be opened. */
    public android.support.b.c.a_2 a(Uri... possibleUris) {
        checkNotDisposed();
        return new android.support.b.c.a_2();
    }

    /**
     * The Intent to start for result: it opens the request's authorization URL in the browser and
     * returns the redirect as the result's data. The request is remembered,
     * so that the redirect carrying its state can be matched by g.a(Intent).
     */
    public Intent a(f request, android.support.b.c customTabsIntent) {
        checkNotDisposed();
        if (request == null) {
            throw new NullPointerException("request cannot be null");
        }
        request.remember();
        return new Intent(context, AuthorizationManagementActivity.class)
                .putExtra(AuthorizationManagementActivity.EXTRA_AUTH_URI, request.a());
    }

    /** Sends a dynamic client registration request. */
    public void a(final q request, final b_2 callback) {
        checkNotDisposed();
        inBackground("appauth-registration", new Runnable() {
            @Override
            public void run() {
                r response = null;
                e error = null;
                try {
                    if (request.configuration.registrationEndpoint == null) {
                        throw new IOException("the configuration has no registration endpoint");
                    }
                    JSONObject json = post(request.configuration.registrationEndpoint,
                            "application/json", request.toJson(), null);
                    if (json.has("error")) {
                        error = new e(json.getString("error"), string(json, "error_description"), null);
                    } else {
                        String clientId = string(json, "client_id");
                        if (clientId == null) {
                            throw new JSONException("missing client_id");
                        }
                        response = new r(clientId);
                    }
                } catch (IOException ex) {
                    error = new e("network_error", ex.getMessage(), ex);
                } catch (JSONException ex) {
                    error = new e("invalid_registration_response", ex.getMessage(), ex);
                } catch (RuntimeException ex) {
                    error = new e("registration_failed", String.valueOf(ex.getMessage()), ex);
                }
                final r result = response;
                final e failure = error;
                onMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(result, failure);
                    }
                });
            }
        });
    }

    /** Sends a token request, authenticating the client with the given client secret. */
    public void a(final t request, final l clientAuthentication, final d callback) {
        checkNotDisposed();
        inBackground("appauth-token", new Runnable() {
            @Override
            public void run() {
                u response = null;
                e error = null;
                try {
                    String authorization = clientAuthentication == null
                            ? null : clientAuthentication.authorizationHeader(request.clientId);
                    JSONObject json = post(request.configuration.tokenEndpoint,
                            "application/x-www-form-urlencoded", request.formBody(), authorization);
                    if (json.has("error")) {
                        error = new e(json.getString("error"), string(json, "error_description"), null);
                    } else {
                        String accessToken = string(json, "access_token");
                        String idToken = string(json, "id_token");
                        if (accessToken == null && idToken == null) {
                            throw new JSONException("neither access_token nor id_token in the response");
                        }
                        Long expiresAt = null;
                        if (!json.isNull("expires_in")) {
                            expiresAt = System.currentTimeMillis() + json.getLong("expires_in") * 1000L;
                        }
                        response = new u(string(json, "token_type"), accessToken, expiresAt, idToken,
                                string(json, "refresh_token"));
                    }
                } catch (IOException ex) {
                    error = new e("network_error", ex.getMessage(), ex);
                } catch (JSONException ex) {
                    error = new e("invalid_token_response", ex.getMessage(), ex);
                } catch (RuntimeException ex) {
                    error = new e("token_request_failed", String.valueOf(ex.getMessage()), ex);
                }
                final u result = response;
                final e failure = error;
                onMainLooper(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(result, failure);
                    }
                });
            }
        });
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("the authorization service has been disposed");
        }
    }

    /**
     * POSTs the body and reads the JSON answer; an error status is returned as its JSON body when
     * that has an "error" member, and thrown as an IOException otherwise.
     */
    private JSONObject post(Uri endpoint, String contentType, String body, String authorization)
            throws IOException, JSONException {
        HttpURLConnection connection = configuration.connectionBuilder.a(endpoint);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            String answer = readBody(connection, status);
            JSONObject json;
            try {
                json = new JSONObject(answer);
            } catch (JSONException ex) {
                if (status < 200 || status >= 300) {
                    throw new IOException("HTTP " + status + " from " + endpoint);
                }
                throw ex;
            }
            if ((status < 200 || status >= 300) && !json.has("error")) {
                throw new IOException("HTTP " + status + " from " + endpoint);
            }
            return json;
        } finally {
            connection.disconnect();
        }
    }

    /** Reads the response body (the error stream for an error status) as UTF-8; empty when there is none. */
    static String readBody(HttpURLConnection connection, int status) throws IOException {
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** A JSON string member, or null when it is missing or JSON null. */
    static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /** Runs the work on a new background thread. */
    static void inBackground(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the callback on the main looper. */
    static void onMainLooper(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
