/*
 * Runs the MAM base startup, then looks up the enrollment manager and logs whether it is the
 * offline variant; a static accessor exposes a shared d value.
 */
package com.sollavik.mobile.app.v4.application;

import android.util.Log;

import com.google.android.gms.b.d;
import com.microsoft.intune.mam.client.app.MAMApplication;
import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.app.offline.OfflineMAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

public abstract class BaseApplication extends MAMApplication {
    private static d cache;

    @Override
    public void onMAMCreate() {
        super.onMAMCreate();
        MAMEnrollmentManager mgr = MAMComponents.get(MAMEnrollmentManager.class);
        // The component lookup can return null, so the log line is written only when a manager
        // exists.
        if (mgr != null) {
            Log.d("jdoe", " mgr instanceof OfflineMAMEnrollmentManager == " + (mgr instanceof OfflineMAMEnrollmentManager));
        }
    }

    public static d getCache() {
        return cache;
    }
}
