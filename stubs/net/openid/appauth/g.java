/*
 * Stand-in for AppAuth's AuthorizationResponse under its obfuscated name g: a(Intent) reads the
 * authorization code (public field d) and state from the redirect Intent's data URI and pairs it
 * with the authorization request (f) of that state; a() is the code-for-token exchange request.
 */
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

public class g {

    /** The authorization code; null when the redirect carried none. */
    public final String d;

    /** The request this response answers. */
    final f request;

    private g(f request, String code) {
        this.request = request;
        this.d = code;
    }

    /**
     * The response carried by a redirect Intent, or null when the Intent has no data, carries an
     * error, or its state matches no authorization request sent by this app.
     */
    public static g a(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri data = intent.getData();
        if (queryParameter(data, "error") != null) {
            return null;
        }
        f request = f.forState(queryParameter(data, "state"));
        if (request == null) {
            return null;
        }
        return new g(request, queryParameter(data, "code"));
    }

    /** The token request exchanging this response's code (authorization_code grant). */
    public t a() {
        if (d == null) {
            throw new IllegalStateException("the authorization response carries no code");
        }
        return new t(request.configuration, request.clientId, "authorization_code",
                request.redirectUri, d, null);
    }

    /** A query parameter of a redirect URI, or null (also for an opaque URI). */
    static String queryParameter(Uri uri, String name) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(name);
    }
}
