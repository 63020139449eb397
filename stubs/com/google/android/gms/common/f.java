// Stand-in for Google Play services (com.google.android.gms.common.f, the availability check
// known as GooglePlayServicesUtil), written for this project from how it calls the library.
// It always answers that Play services are available; nothing is contacted.
package com.google.android.gms.common;

import android.content.Context;

public final class f {

    private f() {
    }

    /** isGooglePlayServicesAvailable: always ConnectionResult.SUCCESS. */
    public static int a(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
