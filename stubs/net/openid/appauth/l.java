/*
 * Stand-in for AppAuth's ClientSecretBasic under its obfuscated name l: client authentication with
 * the HTTP Basic scheme (RFC 6749 section 2.3.1), form-encoded client ID and secret, used by h for
 * token requests.
 */
package net.openid.appauth;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class l {

    private final String clientSecret;

    public l(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /** The Authorization header value for the given client ID; a null secret counts as empty. */
    String authorizationHeader(String clientId) {
        String credentials = formEncode(clientId) + ":" + formEncode(clientSecret);
        return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String formEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
