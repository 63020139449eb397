/*
 * Stand-in for the obfuscated name android.support.d.a_2 = MultiDex: a(Context) hands on to the real
 * android.support.multidex.MultiDex.install (multidex 1.0.1).
 */
package android.support.d;

import android.content.Context;
import android.support.multidex.MultiDex;

public class a_2 {

    public static void a(Context context) {
        MultiDex.install(context);
    }
}
