/*
 * Stand-in for the obfuscated name android.support.v4.a.a_2 = support-v4's ContextCompat: hands
 * checkSelfPermission on to the real android.support.v4.content.ContextCompat (support-v4 23.2.1).
 */
package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class a_2 {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
