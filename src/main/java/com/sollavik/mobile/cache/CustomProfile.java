/*
 * Lazily created singleton that holds a profile digest string and decides whether a restore-point
 * address may be applied. allowsProfile parses the address's service flags and its "surl"
 * parameter, and lets everything through when the registered ServiceFilter is valid. Otherwise it
 * refuses when bit 1 of the flags is set and either an enabled default stored service at that URL
 * is not secure, or the surl differs from the active enabled default service.
 */
package com.sollavik.mobile.cache;

import android.content.Context;

import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.support.DeviceCapabilities;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.core.util.UrlQueryParser;
import com.sollavik.mobile.service.config.ServiceInfoWrapper;

import java.util.List;

public class CustomProfile {
    private String digest;

    private static CustomProfile instance;

    public static CustomProfile getInstance() {
        if (null == instance) {
            instance = new CustomProfile();
        }
        return instance;
    }

    public void setDigest(String newDigest) {
        this.digest = newDigest;
    }

    public String getDigest() {
        return digest;
    }

    /**
     * Returns true for a null address. The normalized surl is used here only to look up stored
     * services, and matchesCurrentService parses it again.
     */
    public boolean allowsProfile(Context context, String restorePointAddress) {
        if(null != restorePointAddress){

            // flags given with the restore point address
            int serviceFlags = DeviceCapabilities.parseServiceFlags(restorePointAddress);

            // service url given in the "surl" parameter of the restore point address
            String serviceDomainAddress = ServiceUrlHelper.normalizeUrl(
                    (String) UrlQueryParser.parseQueryParams(restorePointAddress).get("surl"));

            ServiceFilter filter = ServiceInfoManager.getInstance().getListener();
            // For the filter installed by CustomSettingsStore, valid means a restricted, enabled,
            // error-free profile, and that skips every check below.
            if (filter.isValid()) {
                return true;
            } else {
                // check the stored services with that url
                PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);
                if (serviceDao != null) {
                    List<PONServiceInfo> ponServiceList = serviceDao.getServicesByUrl(context, null, serviceDomainAddress);

                    if (ponServiceList != null && !ponServiceList.isEmpty()) {
                        for (PONServiceInfo ponServiceInfo : ponServiceList) {
                            ServiceInfoWrapper ponSService = new ServiceInfoWrapper(ponServiceInfo);

                            // for default service only
                            if (ponSService.isEnabled() && ponSService.isDefault()) {
                                if(!ponServiceInfo.isSecure()){
                                    // a non-secure service is refused when flag 1 is set
                                    if((serviceFlags & 1) == 1) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }

                }

                // The result depends on matching only when an enabled default service is active;
                // otherwise the method falls through to true.
                if (isServiceActive(context)) {
                    return matchesCurrentService(context, restorePointAddress);
                }
            }
        }
        return true;
    }


    private boolean isServiceActive(Context context) {
        boolean active = false;
        PONServiceInfo serviceInfo = ServiceUrlHelper.findEnabledService(context);
        if (null != serviceInfo) {
            ServiceInfoWrapper service = new ServiceInfoWrapper(serviceInfo);
            active = service.isDefault() && service.isEnabled();
        }
        return active;
    }

    private boolean matchesCurrentService(Context context, String serviceAddress) {
        if(null != serviceAddress) {
            String serviceUrl = ServiceUrlHelper.normalizeUrl(
                    (String) UrlQueryParser.parseQueryParams(serviceAddress).get("surl"));
            int serviceFlags = DeviceCapabilities.parseServiceFlags(serviceAddress);
            if ((serviceFlags & 1) == 1) {
                PONServiceInfo active_service = ServiceUrlHelper.findEnabledService(context);

                // With no enabled service, current keeps this dash string and the surl is compared
                // against it instead.
                String current = "-----------------------";
                if (null != active_service) {
                    current = active_service.address;
                }

                return null != serviceUrl && serviceUrl.equalsIgnoreCase(current);
            }
        }
        return true;
    }
}
