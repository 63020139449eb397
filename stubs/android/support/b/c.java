/*
 * Stand-in for the obfuscated name android.support.b.c = customtabs' CustomTabsIntent, with its
 * Builder as the nested c.a_2 (a() = build()). customtabs is not served at 23.2.1, so this is an
 * opaque value only: the project passes it along and never reads it.
 */
package android.support.b;

public class c {

    public c() {
    }

    public static class a_2 {

        public a_2() {
        }

        public c a() {
            return new c();
        }
    }
}
