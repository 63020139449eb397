// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult), written for
// this project from how it calls the library. It only carries the "available" result code.
package com.google.android.gms.common;

public final class ConnectionResult {

    /** Play services are present and usable. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
