/*
 * Stand-in for the Intune MAM SDK's MAMAppConfig: the key/value app config for one identity, as
 * given by MAMAppConfigManager (system properties "mam.appConfig.<key>"). A key that is not set
 * answers null; a boolean answers null unless its text is "true" or "false" (any case).
 */
package com.microsoft.intune.mam.policy.appconfig;

import java.util.Map;

public class MAMAppConfig {

    public enum BooleanQueryType {
        Any
    }

    public enum StringQueryType {
        Any
    }

    private final Map<String, String> values;

    MAMAppConfig(Map<String, String> values) {
        this.values = values;
    }

    public Boolean getBooleanForKey(String key, BooleanQueryType queryType) {
        String value = values.get(key);
        if ("true".equalsIgnoreCase(value)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(value)) {
            return Boolean.FALSE;
        }
        return null;
    }

    public String getStringForKey(String key, StringQueryType queryType) {
        return values.get(key);
    }
}
