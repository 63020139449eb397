/*
 * Receives the token response or error when an authorization attempt ends.
 */
package com.sollavik.mobile.app.v4.action;

import net.openid.appauth.e;
import net.openid.appauth.u;

public interface AuthResultListener {
    void onAuthResult(u response, e error);
}
