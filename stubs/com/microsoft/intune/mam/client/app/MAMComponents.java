/*
 * Stand-in for the Intune MAM SDK's MAMComponents: looks up the SDK's component singletons.
 * MAMEnrollmentManager answers an OfflineMAMEnrollmentManager; MAMEnrollmentStatusCache, MAMUserInfo
 * and MAMAppConfigManager answer their property-backed stand-ins (see those classes for the system
 * properties they read). Any other class answers null.
 */
package com.microsoft.intune.mam.client.app;

import com.microsoft.intune.mam.client.app.offline.OfflineMAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMEnrollmentStatusCache;
import com.microsoft.intune.mam.policy.MAMUserInfo;
import com.microsoft.intune.mam.policy.appconfig.MAMAppConfigManager;

import java.util.HashMap;
import java.util.Map;

public final class MAMComponents {

    private static final Map<Class<?>, Object> COMPONENTS = new HashMap<>();

    static {
        COMPONENTS.put(MAMEnrollmentManager.class, new OfflineMAMEnrollmentManager());
        COMPONENTS.put(MAMEnrollmentStatusCache.class, new MAMEnrollmentStatusCache());
        COMPONENTS.put(MAMUserInfo.class, new MAMUserInfo());
        COMPONENTS.put(MAMAppConfigManager.class, new MAMAppConfigManager());
    }

    private MAMComponents() {
    }

    public static <T> T get(Class<T> componentClass) {
        return componentClass.cast(COMPONENTS.get(componentClass));
    }
}
