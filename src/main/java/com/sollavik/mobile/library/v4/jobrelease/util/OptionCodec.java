/*
 * Packs the pass-through job fields into one string that starts with option_, and unpacks such a
 * string from key_geometry_info back into a map. Entries are joined by one fixed delimiter and
 * each key is split from its value by another fixed separator. decodeOptions restores every
 * well-formed entry, while decodeSupportedOptions restores only keys in the print option list.
 * Both decoders write into the map they read from and return how many entries they put.
 */
package com.sollavik.mobile.library.v4.jobrelease.util;

import com.sollavik.mobile.library.v4.constants.JobFieldLists;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Encodes and decodes print options to/from delimited option strings.
 * Stateless utility class.
 */
public class OptionCodec {

    /**
     * Fields are written in list order and null or empty values are skipped; with keys a=1 and b=2
     * the result is "option_a#@%$&^1*&%^$%b#@%$&^2", and with no values it is just "option_".
     */
    public String encodeOptions(Map<String, String> dataMap) {
        StringBuilder optionBuilder = new StringBuilder();
        String delimiter = "*&%^$%";
        String separator = "#@%$&^";
        for (String key : JobFieldLists.jobPassThroughFields) {
            String value = dataMap.get(key);
            if (value == null || value.isEmpty()) continue;
            // The delimiter goes only between entries, never before the first.
            if (optionBuilder.length() > 0) {
                optionBuilder.append(delimiter).append(key).append(separator).append(value);
                continue;
            }
            optionBuilder.append(key).append(separator).append(value);
        }
        String encoded = "option_" + optionBuilder.toString();
        return encoded;
    }

    public int decodeOptions(Map<String, String> dataMap) {
        String optionGeometryInfo = dataMap.get("key_geometry_info");
        if (optionGeometryInfo == null || optionGeometryInfo.isEmpty()) {
            return 0;
        }
        String optionPrefix = "option_";
        // The prefix is optional, so a bare entry string also decodes.
        if (optionGeometryInfo.startsWith(optionPrefix)) {
            optionGeometryInfo = optionGeometryInfo.substring(optionPrefix.length());
        }
        // Quoting is needed because the delimiter holds regex metacharacters such as *, ^ and $.
        String delimiter = Pattern.quote("*&%^$%");
        String[] fields = optionGeometryInfo.split(delimiter);
        String separator = "#@%$&^";
        if (fields.length > 0) {
            int count = 0;
            for (String field : fields) {
                int separatorIndex = field.indexOf(separator);
                // An index above zero rejects entries with no separator or an empty key; entries
                // with an empty value are skipped too.
                if (separatorIndex > 0) {
                    String key = field.substring(0, separatorIndex);
                    String value = field.substring(separatorIndex + separator.length(), field.length());
                    if (!key.isEmpty() && !value.isEmpty()) {
                        // A decoded entry overwrites any value already under that key.
                        dataMap.put(key, value);
                        ++count;
                    }
                }
            }
            return count;
        }
        return 0;
    }

    public int decodeSupportedOptions(Map<String, String> dataMap) {
        String optionGeometryInfo = dataMap.get("key_geometry_info");
        if (optionGeometryInfo == null || optionGeometryInfo.isEmpty()) {
            return 0;
        }
        String optionPrefix = "option_";
        if (optionGeometryInfo.startsWith(optionPrefix)) {
            optionGeometryInfo = optionGeometryInfo.substring(optionPrefix.length());
        }
        String[] fields = optionGeometryInfo.split(Pattern.quote("*&%^$%"));
        String separator = "#@%$&^";
        if (fields.length > 0) {
            int count = 0;
            for (String field : fields) {
                int separatorIndex = field.indexOf(separator);
                if (separatorIndex <= 0) continue;
                String key = field.substring(0, separatorIndex);
                String value = field.substring(separatorIndex + separator.length(), field.length());
                // Besides the well-formed checks, only keys listed in printOptionFields are
                // restored.
                if (key.isEmpty() || value.isEmpty() || !JobFieldLists.printOptionFields.contains(key)) continue;
                dataMap.put(key, value);
                ++count;
            }
            return count;
        }
        return 0;
    }
}
