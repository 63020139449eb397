package com.sollavik.mobile.service.config;

import com.sollavik.mobile.service.config.ServiceErrors.ErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The MDM (Intune AppConfig) profile as AppConfigTask reads it: the admin keys enable,
 * serviceUrl, serviceDescription, serviceDefault, serviceLock, serviceRestrict, otherServices,
 * showDocuments, hideWeb, limitReleaseQR, documentCacheSize and adminInfo, all as text.
 * <p>
 * Service index 0 is the main service (serviceUrl / serviceDescription); indexes 1 and up are the
 * entries of otherServices. otherServices holds one entry per line or separated by ';', each entry
 * being the URL, optionally followed by '|' and the description ("https://a/cps|Office A").
 */
public class MdmServiceConfig {

    private final Map<String, String> config;
    private final ErrorCode error;
    private final List<String> otherUrls = new ArrayList<>();
    private final List<String> otherDescriptions = new ArrayList<>();

    public MdmServiceConfig(Map<String, String> config, ErrorCode error) {
        this.config = new TreeMap<>(config);
        this.error = error;

        String otherServices = this.config.get("otherServices");
        if (otherServices != null) {
            for (String entry : otherServices.split("[;\\r\\n]+")) {
                entry = entry.trim();
                if (entry.isEmpty()) {
                    continue;
                }
                int bar = entry.indexOf('|');
                if (bar >= 0) {
                    otherUrls.add(entry.substring(0, bar).trim());
                    otherDescriptions.add(entry.substring(bar + 1).trim());
                } else {
                    otherUrls.add(entry);
                    otherDescriptions.add("");
                }
            }
        }
    }

    private boolean getFlag(String key) {
        return Boolean.parseBoolean(config.get(key));
    }

    private String getText(String key) {
        String value = config.get(key);
        return (value == null) ? "" : value;
    }

    public boolean isEnabled() {
        return getFlag("enable");
    }

    public boolean isNoError() {
        return error == ErrorCode.ERROR_NONE;
    }

    public ErrorCode getError() {
        return error;
    }

    public boolean isServiceLock() {
        return getFlag("serviceLock");
    }

    public boolean isServiceRestrict() {
        return getFlag("serviceRestrict");
    }

    public boolean isServiceDefault() {
        return getFlag("serviceDefault");
    }

    public boolean isShowDocuments() {
        return getFlag("showDocuments");
    }

    public boolean isHideWeb() {
        return getFlag("hideWeb");
    }

    public boolean isLimitReleaseQR() {
        return getFlag("limitReleaseQR");
    }

    public String getAdminInfo() {
        return getText("adminInfo");
    }

    /**
     * 0 is the main service; 1 to getOtherServiceCount() are the other services. Any other
     * index gives "".
     */
    public String getServiceUrl(int index) {
        if (index == 0) {
            return getText("serviceUrl");
        }
        return (index > 0 && index <= otherUrls.size()) ? otherUrls.get(index - 1) : "";
    }

    public String getServiceDescription(int index) {
        if (index == 0) {
            return getText("serviceDescription");
        }
        return (index > 0 && index <= otherDescriptions.size()) ? otherDescriptions.get(index - 1) : "";
    }

    public boolean hasOtherServices() {
        return !otherUrls.isEmpty();
    }

    public int getOtherServiceCount() {
        return otherUrls.size();
    }

    /**
     * The document cache size in MB; -1 (unmanaged) when the key is empty or not a number.
     */
    public int getDocumentCacheSize() {
        try {
            return Integer.parseInt(getText("documentCacheSize").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The URLs a restricted profile allows: the main service and the other services.
     */
    public List<String> getRestrictedUrls() {
        List<String> urls = new ArrayList<>();
        if (!getServiceUrl(0).isEmpty()) {
            urls.add(getServiceUrl(0));
        }
        urls.addAll(otherUrls);
        return urls;
    }

    /**
     * The keys in sorted order plus the error code; AppConfigTask hashes this to detect a changed
     * profile.
     */
    @Override
    public String toString() {
        return config.toString() + ";error=" + error.name();
    }
}
