package com.sollavik.mobile.service.config;

import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

/**
 * Reads and writes the MDM settings of a private print service. The default flag is the
 * service's own default flag (PONServiceInfo.isSecure, stored as is_enabled); the other settings
 * are bits of the service's first index (stored as int_ext_1), which services added by the user
 * leave at 0:
 * bit 0 the service was added by an MDM profile ("enabled"), bit 1 locked, bit 2 restricted
 * (other services are disabled), bit 3 hides the web function.
 */
public class ServiceInfoWrapper {
    private static final int FLAG_MANAGED = 1;
    private static final int FLAG_LOCK = 2;
    private static final int FLAG_DISABLE = 4;
    private static final int FLAG_HIDE_WEB = 8;

    private final PONServiceInfo serviceInfo;

    public ServiceInfoWrapper(PONServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    /**
     * A private service set by an MDM profile; probeId -1 makes a new one, another probeId
     * replaces that stored service.
     */
    public ServiceInfoWrapper(String serviceUrl, String serviceName, boolean serviceLock, boolean serviceDefault,
                              boolean serviceDisable, boolean serviceHideWeb, int probeId) {
        int flags = FLAG_MANAGED
                | (serviceLock ? FLAG_LOCK : 0)
                | (serviceDisable ? FLAG_DISABLE : 0)
                | (serviceHideWeb ? FLAG_HIDE_WEB : 0);
        // source 1 is a private service
        this.serviceInfo = new PONServiceInfo(probeId,
                (serviceName == null) ? "" : serviceName,
                serviceUrl,
                0, "", 0,
                serviceDefault,
                1,
                true,
                flags, 0, "", "");
    }

    public PONServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    private int getFlags() {
        return serviceInfo.getIndex(0);
    }

    public boolean isEnabled() {
        return (getFlags() & FLAG_MANAGED) != 0;
    }

    public boolean isDefault() {
        return serviceInfo.isSecure();
    }

    public boolean isHideWeb() {
        return (getFlags() & FLAG_HIDE_WEB) != 0;
    }

    /**
     * Same address (ignoring case), name, default flag and MDM settings.
     */
    public boolean isEquivalentTo(ServiceInfoWrapper other) {
        if (other == null) {
            return false;
        }
        PONServiceInfo that = other.serviceInfo;
        return equalText(serviceInfo.address, that.address, true)
                && equalText(serviceInfo.name, that.name, false)
                && serviceInfo.isSecure() == that.isSecure()
                && getFlags() == other.getFlags();
    }

    private static boolean equalText(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
