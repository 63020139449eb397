/*
 * Stand-in for AppAuth's AuthorizationException under its obfuscated name e: an Exception of its own
 * carrying an OAuth error code and a description (public field d). a(Intent) reads the error that
 * the authorization server put on the redirect URI (error, error_description), or reports a redirect
 * whose state matches no authorization request sent by this process.
 */
package net.openid.appauth;

import android.content.Intent;
import android.net.Uri;

public class e extends Exception {

    private static final long serialVersionUID = 1L;

    /** The error description; the error code itself when the server gave no description. */
    public final String d;

    /** The OAuth error code (e.g. "access_denied", "invalid_grant"). */
    final String error;

    e(String error, String description, Throwable cause) {
        super(description != null ? error + ": " + description : error, cause);
        this.error = error;
        this.d = description != null ? description : error;
    }

    /**
     * The error carried by a redirect Intent, or null when the Intent carries none (including a null
     * Intent or one without data).
     */
    public static e a(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return null;
        }
        Uri data = intent.getData();
        String error = g.queryParameter(data, "error");
        if (error != null) {
            return new e(error, g.queryParameter(data, "error_description"), null);
        }
        if (g.queryParameter(data, "code") != null
                && f.forState(g.queryParameter(data, "state")) == null) {
            return new e("state_mismatch",
                    "the redirect's state matches no authorization request sent by this app", null);
        }
        return null;
    }
}
