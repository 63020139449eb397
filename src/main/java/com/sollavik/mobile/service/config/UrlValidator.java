package com.sollavik.mobile.service.config;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks service URLs given by an MDM profile.
 */
public class UrlValidator {

    /**
     * True for a well-formed http or https URL with a host.
     */
    public static boolean isHttpUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        try {
            URL parsed = new URL(url.trim());
            String protocol = parsed.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                    && parsed.getHost() != null && !parsed.getHost().isEmpty();
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
