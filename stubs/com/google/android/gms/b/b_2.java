/*
 * Stand-in for the obfuscated Google Analytics HitBuilders (com.google.android.gms.b.b_2), with its
 * ScreenViewBuilder as the nested b_3: a() = build(), answering an empty hit map.
 */
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    public static class b_3 {

        public b_3() {
        }

        public Map<String, String> a() {
            return new HashMap<>();
        }
    }
}
