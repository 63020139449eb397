/*
 * Stand-in for the Intune MAM SDK's MAMAppConfigManager: answers the app config pushed by the admin.
 *
 * The values are the system properties "mam.appConfig.<key>" (e.g. -Dmam.appConfig.enable=true,
 * -Dmam.appConfig.serviceUrl=https://...), read on every call, so a test (System.setProperty) or a
 * run sets them. When no such property is set there is no app config and getAppConfig answers null.
 * The same values are answered for every identity; no identity (null or empty, as when the app is
 * not enrolled) has no app config: null.
 */
package com.microsoft.intune.mam.policy.appconfig;

import java.util.HashMap;
import java.util.Map;

public class MAMAppConfigManager {

    public static final String APP_CONFIG_PROPERTY_PREFIX = "mam.appConfig.";

    public MAMAppConfig getAppConfig(String identity) {
        if (identity == null || identity.isEmpty()) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(APP_CONFIG_PROPERTY_PREFIX)) {
                values.put(name.substring(APP_CONFIG_PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        return values.isEmpty() ? null : new MAMAppConfig(values);
    }
}
