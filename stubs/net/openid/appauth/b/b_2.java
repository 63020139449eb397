/*
 * Stand-in for AppAuth's DefaultConnectionBuilder under its obfuscated name
 * net.openid.appauth.b.b_2: the shared instance a opens a plain HttpURLConnection with connect and
 * read timeouts and without following redirects.
 */
package net.openid.appauth.b;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class b_2 implements a_2 {

    /** The shared instance (AuthConfig.getBrowserMatcher hands it out). */
    public static final b_2 a = new b_2();

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 10000;

    private b_2() {
    }

    @Override
    public HttpURLConnection a(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no URI to connect to");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
