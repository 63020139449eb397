/*
 * Stand-in for the obfuscated Google Analytics Tracker (com.google.android.gms.b.d): a(String) is
 * setScreenName and a(Map) is send. Both are no-ops; nothing is kept or sent.
 */
package com.google.android.gms.b;

import java.util.Map;

public class d {

    public void a(String screenName) {
    }

    public void a(Map<String, String> hit) {
    }
}
