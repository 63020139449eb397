/*
 * Copies values inside a single map from each source key of an alias map to its target key;
 * copyDefaultKeys does this with the title aliases.
 */
package com.sollavik.mobile.library.v4.jobrelease.util;

import com.sollavik.mobile.library.v4.constants.JobFieldLists;

import java.util.Iterator;
import java.util.Map;

/**
 * Copies values between parameter maps using field alias lists.
 * Stateless utility class.
 */
public class ParamCopier {

    public static void copyDefaultKeys(Map<String, String> dataMap) {
        Map<String, String> keymap = JobFieldLists.titleAliases;
        ParamCopier.copyKeys(dataMap, keymap);
    }

    public static void copyKeys(Map<String, String> dataMap, Map<String, String> keyMap) {
        // If either map is null or empty, nothing is copied.
        if (keyMap != null && !keyMap.isEmpty() && dataMap != null && !dataMap.isEmpty()) {
            Iterator<String> iter = keyMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = dataMap.get(key);
                // A missing source leaves the target as it was; otherwise the target is
                // overwritten and the source keeps its value.
                if (value == null) continue;
                dataMap.put(keyMap.get(key), value);
            }
        }
    }
}
