/*
 * Turns a device-management profile into a ServiceFilter registered with the ServiceInfoManager
 * singleton, and keeps the profile's status in the SollaVikSettings preferences, the same file
 * PonIntuneApplication writes. The filter answers feature, lock, restriction and URL queries from
 * the captured profile each time it is asked. The save methods write with apply(), and the getters
 * fall back to status true, time 0 and an empty error and digest.
 */
package com.sollavik.mobile.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollavik.mobile.library.v4.services.ServiceFilter;
import com.sollavik.mobile.library.v4.e.services.ServiceInfoManager;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.service.config.MdmServiceConfig;
import com.sollavik.mobile.service.config.ServiceInfoWrapper;

public class CustomSettingsStore {

    public void registerCacheListener(MdmServiceConfig cacheSetting) {
        // Copied into a final local so the anonymous filter can capture it; every filter method
        // reads this same profile object when called.
        final MdmServiceConfig serviceSetting = cacheSetting;
        ServiceInfoManager serviceManager = ServiceInfoManager.getInstance();
        ServiceFilter filter = new ServiceFilter() {

            @Override
            public boolean isSupported(int featureId) {
                // With the profile enabled, 4098 answers the inverse of isShowDocuments, and 4104
                // is true only for a cache size from 0 to 40000, so the unmanaged -1 gives false.
                // With it disabled, only 4098 is true; any other id gives false.
                if (serviceSetting.isEnabled()) {
                    if (4098 == featureId) {
                        return !serviceSetting.isShowDocuments();
                    } else if (4100 == featureId) {
                        return serviceSetting.isHideWeb();
                    } else if (4102 == featureId) {
                        return serviceSetting.isLimitReleaseQR();
                    } else if (4104 == featureId) {
                        int cacheSize = serviceSetting.getDocumentCacheSize();
                        if (cacheSize < 0 || cacheSize > 40000) {
                            return false;
                        }
                        return true;
                    } else if (4112 == featureId) {
                        return serviceSetting.hasOtherServices();
                    }
                } else {
                    if (4098 == featureId) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean isReady() {
                // Ready requires lock and valid requires restrict; both also need an enabled,
                // error-free profile.
                return serviceSetting.isServiceLock() && serviceSetting.isEnabled() && serviceSetting.isNoError();
            }

            @Override
            public boolean isValid() {
                return serviceSetting.isServiceRestrict() && serviceSetting.isEnabled() && serviceSetting.isNoError();
            }

            @Override
            public boolean matches(PONServiceInfo serviceInfo) {
                ServiceInfoWrapper newService = new ServiceInfoWrapper(serviceInfo);
                // Ignores the profile: any service that is both enabled and default matches.
                return newService.isEnabled() && newService.isDefault();
            }

            @Override
            public boolean matchesUrl(String newUrl) {
                // URLs are compared only under an enabled, error-free restricting profile;
                // otherwise every URL is rejected.
                if (serviceSetting.isServiceRestrict() && serviceSetting.isEnabled() && serviceSetting.isNoError()) {
                    // split the url
                    String[] splitNewUrl = ServiceUrlHelper.splitUrl(newUrl, true);

                    for(String allowdUrl : serviceSetting.getRestrictedUrls()) {
                        String[] allowedSplitUrl = ServiceUrlHelper.splitUrl(allowdUrl, true);

                        try {
                            // match account name
                            if (splitNewUrl[1].equals(allowedSplitUrl[1])){
                                return true;
                            }
                        } catch(IndexOutOfBoundsException e) {
                            // no account part, try the next url
                        }
                    }
                }
                return false;
            }
        };

        // CustomProfile.allowsProfile reads this filter back through getListener.
        serviceManager.setListener(filter);
    }

    /**
     * Writes the status, time, error text and digest through one editor, so apply() stores them
     * together; the time is wall-clock milliseconds.
     */
    public void saveSettingsState(Context context, MdmServiceConfig profile, String digest) {
        long curTime = System.currentTimeMillis();
        SharedPreferences preference = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("CustomSettingStatus", profile.isNoError());
        editor.putLong("CustomSettingUpdatedTime", curTime);
        editor.putString("CustomSettingErrorMsg", profile.getError().toString());
        editor.putString("CustomSettingProfileDigest", digest);
        editor.apply();
    }

    /**
     * Refreshes only the time and leaves the status, error and digest from the last
     * saveSettingsState.
     */
    public void saveUpdatedTime(Context context) {
        long curTime = System.currentTimeMillis();
        SharedPreferences preference = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong("CustomSettingUpdatedTime", curTime);
        editor.apply();
    }

    public boolean getCustomSettingStatus(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
        return preference.getBoolean("CustomSettingStatus", true);
    }

    public long getCustomSettingUpdatedTime(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
        return preference.getLong("CustomSettingUpdatedTime", 0L);
    }

    public String getCustomSettingErrorMsg(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
        return preference.getString("CustomSettingErrorMsg", "");
    }

    public String getCustomSettingProfileDigest(Context context) {
        SharedPreferences preference = context.getSharedPreferences("SollaVikSettings", Context.MODE_PRIVATE);
        return preference.getString("CustomSettingProfileDigest", "");
    }
}
