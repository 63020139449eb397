/*
 * Stand-in for AppAuth's ConnectionBuilder under its obfuscated name net.openid.appauth.b.a_2:
 * opens the HTTP connection that the stand-in AppAuth classes (i, h) use for discovery,
 * registration and token requests.
 */
package net.openid.appauth.b;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface a_2 {

    /** Opens (but does not connect) an HTTP connection to the given URI. */
    HttpURLConnection a(Uri uri) throws IOException;
}
