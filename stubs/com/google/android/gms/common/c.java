// Stand-in for Google Play services (com.google.android.gms.common.c, the availability check
// known as GoogleApiAvailability), written for this project from how it calls the library.
// It always answers that Play services are available; nothing is contacted.
package com.google.android.gms.common;

import android.content.Context;

public class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    /** getInstance. */
    public static c a() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable: always ConnectionResult.SUCCESS. */
    public int a(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
