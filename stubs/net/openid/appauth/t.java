/*
 * Stand-in for AppAuth's TokenRequest under its obfuscated name t: an opaque token request (grant
 * type with its code and redirect URI, or refresh token) for the token endpoint of a configuration;
 * built by g.a() and d.f(), sent by h.
 */
package net.openid.appauth;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class t {

    final i configuration;
    final String clientId;
    final String grantType;
    final Uri redirectUri;
    final String code;
    final String refreshToken;

    t(i configuration, String clientId, String grantType, Uri redirectUri, String code, String refreshToken) {
        this.configuration = configuration;
        this.clientId = clientId;
        this.grantType = grantType;
        this.redirectUri = redirectUri;
        this.code = code;
        this.refreshToken = refreshToken;
    }

    /** The form-encoded request body: grant_type and whichever of code, redirect_uri, refresh_token are set. */
    String formBody() {
        StringBuilder body = new StringBuilder();
        append(body, "grant_type", grantType);
        append(body, "code", code);
        append(body, "redirect_uri", redirectUri == null ? null : redirectUri.toString());
        append(body, "refresh_token", refreshToken);
        return body.toString();
    }

    private static void append(StringBuilder body, String name, String value) {
        if (value == null) {
            return;
        }
        if (body.length() > 0) {
            body.append('&');
        }
        try {
            body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
