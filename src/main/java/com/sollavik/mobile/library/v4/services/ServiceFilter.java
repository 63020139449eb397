/*
 * Declares the checks a service filter offers: readiness, validity, support for a major revision,
 * and matching a service record or a URL.
 */
package com.sollavik.mobile.library.v4.services;

import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;

public interface ServiceFilter {
    boolean isReady();

    boolean isValid();

    boolean isSupported(int majorRev);

    boolean matches(PONServiceInfo svc);

    boolean matchesUrl(String url);
}
