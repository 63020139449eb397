/*
 * Stand-in for AppAuth's RegistrationRequest under its obfuscated name q, with its Builder as the
 * nested q.a_2: a dynamic client registration (RFC 7591) of a native client with the given
 * redirect URIs and token endpoint auth method, sent by h as JSON to the registration endpoint.
 */
package net.openid.appauth;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class q {

    final i configuration;
    final List<Uri> redirectUris;
    final String tokenEndpointAuthMethod;

    private q(i configuration, List<Uri> redirectUris, String tokenEndpointAuthMethod) {
        this.configuration = configuration;
        this.redirectUris = redirectUris;
        this.tokenEndpointAuthMethod = tokenEndpointAuthMethod;
    }

    /** The JSON body of the registration request. */
    String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray uris = new JSONArray();
        for (Uri uri : redirectUris) {
            uris.put(uri.toString());
        }
        json.put("redirect_uris", uris);
        json.put("application_type", "native");
        if (tokenEndpointAuthMethod != null) {
            json.put("token_endpoint_auth_method", tokenEndpointAuthMethod);
        }
        return json.toString();
    }

    /** Builder of a registration request. */
    public static class a_2 {

        private final i configuration;
        private final List<Uri> redirectUris;
        private String tokenEndpointAuthMethod;

        public a_2(i configuration, List<Uri> redirectUris) {
            if (configuration == null || redirectUris == null || redirectUris.isEmpty()) {
                throw new IllegalArgumentException("configuration and at least one redirect URI are required");
            }
            this.configuration = configuration;
            this.redirectUris = Collections.unmodifiableList(new ArrayList<Uri>(redirectUris));
        }

        /** Sets the token endpoint auth method (e.g. "client_secret_basic"). */
        public a_2 a(String tokenEndpointAuthMethod) {
            this.tokenEndpointAuthMethod = tokenEndpointAuthMethod;
            return this;
        }

        public q a() {
            return new q(configuration, redirectUris, tokenEndpointAuthMethod);
        }
    }
}
