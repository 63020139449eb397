/*
 * Applies a device-management profile (MdmServiceConfig) to the stored print services and to the
 * document cache quota. applyCacheProfile drives it: for an enabled, error-free profile it sets
 * the quota and purges, deletes the enabled private services, and saves the profile's main service
 * (index 0) when that URL is HTTP. Under restriction it also makes the first public service
 * active, and it then merges the other services (indices 1 and up); a disabled profile only
 * triggers the deletion. Each step gets a PrintServiceApi from DaoFactory and skips its database
 * work when that is null, deletions also remove OAuth2 accounts matched by the service address,
 * and saves stop once the AsyncTask is cancelled.
 */
package com.sollavik.mobile.cache;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.util.Log;

import com.sollavik.mobile.library.v4.settings.AppSettings;
import com.sollavik.mobile.library.v4.data.dao.AccountIdStore;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.jobrelease.util.DocumentPurger;
import com.sollavik.mobile.library.v4.core.util.UrlHostUtil;
import com.sollavik.mobile.service.config.MdmServiceConfig;
import com.sollavik.mobile.service.config.ServiceInfoWrapper;
import com.sollavik.mobile.service.config.UrlValidator;

import java.util.ArrayList;
import java.util.List;

public class CacheSynchronizer {

    /**
     * Returns true when removeMatchingServices deleted something or applyProfileServiceList ran;
     * changes made by applyProfileServices do not affect the result. A null profile or one with
     * errors changes nothing and returns false.
     */
    public boolean applyCacheProfile(Context context, MdmServiceConfig cacheSetting, AsyncTask task) {
        boolean update = false;

        // profiles with errors are ignored
        if (cacheSetting != null && cacheSetting.isNoError()) {
            if (cacheSetting.isEnabled()) {
                // apply to document cache size
                applyCacheLimit(cacheSetting, context, task);

                // remove the enabled private services
                update = removeMatchingServices(context, task, false);

                // add the profile's main service
                if (UrlValidator.isHttpUrl(cacheSetting.getServiceUrl(0))) {
                    // applyProfileServiceList sits to the left of || so it always runs; with the
                    // operands swapped, an update already true would short-circuit and skip saving
                    // the main service.
                    update = applyProfileServiceList(context, cacheSetting, task) || update;

                    if (cacheSetting.isServiceRestrict()) {
                        updateActiveServiceId(context, task);
                    }
                }

                // apply to other services
                applyProfileServices(context, cacheSetting, task);
            } else {
                // remove current settings
                update = removeMatchingServices(context, task, false);
            }
        }

        return update;
    }

    /**
     * Maps the profile's document cache size to a print-job cache quota code and runs
     * DocumentPurger with the same task after each change. The accepted range is -1 to 40000: -1
     * leaves the quota unmanaged, and values outside the range are only logged.
     */
    private void applyCacheLimit(MdmServiceConfig cacheProfile, Context context, AsyncTask task) {
        int cacheSize = cacheProfile.getDocumentCacheSize();
        // The range check comes first, so the later >= 500 branch never sees values above 40000
        // and the < 0 branch only sees -1.
        if (cacheSize < -1 || cacheSize > 40000) {
            Log.e("CacheParse", "Could not load cache setting: " + cacheSize);
        } else if (cacheSize >= 0 && cacheSize < 50) {
            // Bands: 0-49 gives code 4, 50-99 code 0, 100-249 code 1, 250-499 code 2 and 500-40000
            // code 3; for example, a size of 300 stores 2 and then purges.
            AppSettings.setPrintJobCacheQuota(context, 4);
            new DocumentPurger().purge(context, task);
        } else if (cacheSize >= 50 && cacheSize < 100) {
            AppSettings.setPrintJobCacheQuota(context, 0);
            new DocumentPurger().purge(context, task);
        } else if (cacheSize >= 100 && cacheSize < 250) {
            AppSettings.setPrintJobCacheQuota(context, 1);
            new DocumentPurger().purge(context, task);
        } else if (cacheSize >= 250 && cacheSize < 500) {
            AppSettings.setPrintJobCacheQuota(context, 2);
            new DocumentPurger().purge(context, task);
        } else if (cacheSize >= 500) {
            AppSettings.setPrintJobCacheQuota(context, 3);
            new DocumentPurger().purge(context, task);
        } else if (cacheSize < 0) {
            // leave unchanged
            Log.i("CacheParse", "Cache set to unmanaged: " + cacheSize);
        } else {
            Log.e("CacheParse", "Could not load cache setting: " + cacheSize);
        }
    }

    /**
     * Merges the profile's additional services (indices 1 to getOtherServiceCount()) into the
     * stored private services. An enabled stored service whose base URL matches an entry only
     * consumes that entry, a disabled one is rebuilt from the profile with its own probeId, and
     * each leftover HTTP entry is saved new with probeId -1. Example: entries A and B, with A
     * stored disabled under probeId 7, give configs [A with 7, B with -1].
     */
    private void applyProfileServices(Context context, MdmServiceConfig cacheSetting, AsyncTask task) {
        if (cacheSetting != null && cacheSetting.getOtherServiceCount() > 0) {
            int newService = cacheSetting.getOtherServiceCount();
            List<String> profileServiceList = new ArrayList<String>();
            List<String> profileDescriptionList = new ArrayList<String>();
            for (int i = 0; i < newService; i++) {
                // Offset by one because index 0 is the main service handled by
                // applyProfileServiceList; the URL and description lists stay index-aligned.
                profileServiceList.add(cacheSetting.getServiceUrl(i+1));
                profileDescriptionList.add(cacheSetting.getServiceDescription(i+1));
            }

            List<PONServiceInfo> configs = new ArrayList<PONServiceInfo>();

            PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);
            if (serviceDao != null) {
                List<PONServiceInfo> ponS5xServiceList = serviceDao.getServicesByScope(context, task, ServiceAccess.Private);

                // loop through the service list
                for (PONServiceInfo ponS5xServiceInfo : ponS5xServiceList) {
                    ServiceInfoWrapper ponS5xService = new ServiceInfoWrapper(ponS5xServiceInfo);
                    if (ponS5xService.isEnabled()) {
                        // loop through the new profile
                        for (int index = 0; index < newService; index++) {
                            // the service is already stored, skip it in the profile list
                            String profileS5xService = profileServiceList.get(index);
                            if (UrlHostUtil.sameBaseUrl(ponS5xServiceInfo.address, profileS5xService)) {
                                // An empty string marks the entry as consumed, so the final loop
                                // skips it; the break lets each stored service consume at most one
                                // entry.
                                profileServiceList.set(index, "");
                                break;
                            }
                        }
                    } else {
                        // loop through the new profile
                        for (int index = 0; index < newService; index++) {
                            // replace the matching stored service with the profile's settings
                            String profileS5xService = profileServiceList.get(index);
                            if (UrlHostUtil.sameBaseUrl(ponS5xServiceInfo.address, profileS5xService)) {
                                String serviceUrl = profileServiceList.get(index);
                                String serviceName = profileDescriptionList.get(index);
                                // Other services take lock from lock or restrict, are never
                                // default, are disabled only under restriction and always set
                                // hideWeb, unlike the main service, which uses hideWeb false.
                                boolean serviceLock = cacheSetting.isServiceLock() || cacheSetting.isServiceRestrict();
                                boolean serviceDefault = false;
                                boolean serviceDisable = cacheSetting.isServiceRestrict();
                                boolean serviceHideWeb = true;

                                // Passing the stored probeId keeps the rebuilt service on the same
                                // id, while services new to storage further down use -1.
                                ServiceInfoWrapper newServiceInfo = new ServiceInfoWrapper(
                                        serviceUrl, serviceName, serviceLock, serviceDefault, serviceDisable, serviceHideWeb, ponS5xServiceInfo.probeId);
                                configs.add(newServiceInfo.getServiceInfo());
                                profileServiceList.set(index, "");

                                break;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < newService; i++) {
                String serviceUrl = profileServiceList.get(i);
                if (serviceUrl != null && !serviceUrl.isEmpty()) {
                    String serviceName = profileDescriptionList.get(i);
                    boolean serviceLock = cacheSetting.isServiceLock() || cacheSetting.isServiceRestrict();
                    boolean serviceDefault = false;
                    boolean serviceDisable = cacheSetting.isServiceRestrict();
                    boolean serviceHideWeb = true;

                    // Entries that are not HTTP URLs are dropped without a log.
                    if (UrlValidator.isHttpUrl(serviceUrl)) {
                        ServiceInfoWrapper newServiceInfo = new ServiceInfoWrapper(
                                serviceUrl, serviceName, serviceLock, serviceDefault, serviceDisable, serviceHideWeb, -1);
                        configs.add(newServiceInfo.getServiceInfo());
                    }
                }
            }

            if (!configs.isEmpty()) {
                // add the new services
                saveServices(context, task, configs);
            }
        }
    }

    /**
     * Brings the stored private services in line with the profile's main service at index 0, and
     * returns true on every path because configs ends non-empty either way. An enabled stored
     * service is rebuilt from the profile with its own probeId and is queued only if
     * isEquivalentTo reports a difference. A disabled one is deleted when its address equals the
     * profile URL ignoring case, or when the profile restricts. Deletions run before saves.
     */
    public boolean applyProfileServiceList(Context context, MdmServiceConfig cacheSetting, AsyncTask task) {
        boolean needReload = false;
        List<PONServiceInfo> configs = new ArrayList<PONServiceInfo>();
        List<PONServiceInfo> deleteServices = new ArrayList<PONServiceInfo>();

        PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);
        if (serviceDao != null) {
            // build a list of delete services and update list for active service with url match
            List<PONServiceInfo> ponServiceList = serviceDao.getServicesByScope(context, task, ServiceAccess.Private);
            for (PONServiceInfo ponServiceInfo : ponServiceList) {
                ServiceInfoWrapper ponSService = new ServiceInfoWrapper(ponServiceInfo);

                if (ponSService.isEnabled()) {
                    String serviceUrl = cacheSetting.getServiceUrl(0);
                    String serviceName = cacheSetting.getServiceDescription(0);
                    boolean serviceLock = cacheSetting.isServiceLock() || cacheSetting.isServiceRestrict();
                    // Restriction forces lock and default on and sets disable; the main service
                    // keeps hideWeb false.
                    boolean serviceDefault = cacheSetting.isServiceDefault() || cacheSetting.isServiceRestrict();
                    boolean serviceDisable = cacheSetting.isServiceRestrict();
                    boolean serviceHideWeb = false;
                    ServiceInfoWrapper newServiceInfo = new ServiceInfoWrapper(
                            serviceUrl, serviceName, serviceLock, serviceDefault, serviceDisable, serviceHideWeb, ponServiceInfo.probeId);

                    if (!ponSService.isEquivalentTo(newServiceInfo)) {
                        // add it to the list of update
                        configs.add(newServiceInfo.getServiceInfo());
                        needReload = true;
                    }
                } else {
                    String activeS6xService_serviceUrl = cacheSetting.getServiceUrl(0);
                    String newS6xService_serviceUrl = ponServiceInfo.address;
                    // Uses an exact case-insensitive comparison, unlike the sameBaseUrl match used
                    // for the other services; a null profile URL never matches and falls through
                    // to the restrict check.
                    if (activeS6xService_serviceUrl != null && activeS6xService_serviceUrl.equalsIgnoreCase(newS6xService_serviceUrl)) {
                        // already active so must remove
                        deleteServices.add(ponServiceInfo);
                    } else if (cacheSetting.isServiceRestrict()) {
                        // remove it for disable service
                        deleteServices.add(ponServiceInfo);
                    }
                }
            }
        }

        // delete the list of to be deleted
        if (!deleteServices.isEmpty()) {
            deleteServices(context, task, deleteServices);
        }

        // if no stored service was updated, add the profile's main service
        if (configs.isEmpty()) {
            // This also runs when an enabled stored service already matched the profile, queuing a
            // fresh main service with probeId -1. A clash on the same address is handled in
            // saveServices by deleting and retrying.
            String serviceUrl = cacheSetting.getServiceUrl(0);
            String serviceName = cacheSetting.getServiceDescription(0);
            boolean serviceLock = cacheSetting.isServiceLock() || cacheSetting.isServiceRestrict();
            boolean serviceDefault = cacheSetting.isServiceDefault() || cacheSetting.isServiceRestrict();
            boolean serviceDisable = cacheSetting.isServiceRestrict();
            boolean serviceHideWeb = false;

            ServiceInfoWrapper newService = new ServiceInfoWrapper(
                    serviceUrl, serviceName, serviceLock, serviceDefault, serviceDisable, serviceHideWeb, -1);

            configs.add(newService.getServiceInfo());
            needReload = true;
        }

        if (!configs.isEmpty()) {
            // add the new services
            saveServices(context, task, configs);
        }

        return needReload;
    }

    /**
     * Deletes enabled private services: all of them when omitOldService is false, and only those
     * also marked hideWeb when it is true. Returns true when at least one was queued for deletion;
     * applyCacheProfile always passes false.
     */
    public boolean removeMatchingServices(Context context, AsyncTask task, boolean omitOldService) {
        List<PONServiceInfo> deleteServices = new ArrayList<PONServiceInfo>();
        boolean needReload = false;

        PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);
        if (serviceDao != null) {
            List<PONServiceInfo> ponS5xServiceList = serviceDao.getServicesByScope(context, task, ServiceAccess.Private);

            for (PONServiceInfo ponS5xServiceInfo : ponS5xServiceList) {
                ServiceInfoWrapper ponS5xService = new ServiceInfoWrapper(ponS5xServiceInfo);

                if (omitOldService) {
                    if (ponS5xService.isEnabled() && ponS5xService.isHideWeb()) {
                        deleteServices.add(ponS5xServiceInfo);
                        needReload = true;
                    }
                } else {
                    if (ponS5xService.isEnabled()) {
                        deleteServices.add(ponS5xServiceInfo);
                        needReload = true;
                    }

                }
            }
        }

        // delete the list of to be deleted
        if (!deleteServices.isEmpty()) {
            deleteServices(context, task, deleteServices);
        }

        return needReload;
    }

    /**
     * Deletes the rows by probeId in one call, then removes OAuth2 accounts whose suffix is each
     * deleted service's address. Does nothing for a null context or an empty list; the account
     * removal still runs when no PrintServiceApi is available.
     */
    private void deleteServices(Context context, AsyncTask task, List<PONServiceInfo> deleteServices) {
        if (context != null && deleteServices != null && !deleteServices.isEmpty()) {
            String[] selectionArgs = new String[deleteServices.size()];
            for (int i = 0; i < deleteServices.size(); i++) {
                selectionArgs[i] = String.valueOf(deleteServices.get(i).probeId);
            }

            PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);
            if(serviceDao != null) {
                serviceDao.deletePrintServices(context, selectionArgs);
            }

            for(PONServiceInfo serviceInfo : deleteServices) {
                OAuth2AccountUtil.removeAccountsBySuffix(context, task, serviceInfo.address);
            }
        }
    }

    /**
     * Saves each queued service in order and returns as soon as the task is cancelled, so services
     * saved earlier stay stored. On SQLiteConstraintException it deletes every stored service with
     * the same address and retries once; a second failure propagates to the caller.
     */
    private void saveServices(Context context, AsyncTask task, List<PONServiceInfo> configs) {
        PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);

        if (configs != null && !configs.isEmpty() && serviceDao != null) {
            for (PONServiceInfo serviceInfo : configs) {
                // if cancelled, end it
                if (task != null && task.isCancelled()) {
                    return;
                }
                try {
                    serviceDao.saveService(context, serviceInfo);
                } catch (SQLiteConstraintException e) {
                    e.printStackTrace();
                    // remove the stored services with the same url
                    List<PONServiceInfo> dbServices = serviceDao.getServicesByUrl(context, task, serviceInfo.address);
                    if (dbServices != null) {
                        for (PONServiceInfo dbService : dbServices) {
                            serviceDao.deletePrintServices(context, new String[]{String.valueOf(dbService.probeId)});
                        }
                    }
                    // now try again
                    serviceDao.saveService(context, serviceInfo);
                }
            }
        }
    }

    /**
     * Makes the first public service the active one by its probeId; when findPublicServiceId
     * returns -1 or no AccountIdStore is available, the active id stays as it is.
     */
    private void updateActiveServiceId(Context context, AsyncTask task) {
        // make the first public service the active one
        int activeServiceId = findPublicServiceId(context, task);
        if (activeServiceId != -1) {
            AccountIdStore accountDao = DaoFactory.getAccountIdStore(context, false);
            if (accountDao != null) {
                accountDao.setActiveServiceId(context, task, String.valueOf(activeServiceId));
            }
        }
    }

    /**
     * Returns the probeId of the first public service, or -1 for a null context, no
     * PrintServiceApi, a null or empty list, or a null first element.
     */
    private int findPublicServiceId(Context context, AsyncTask task) {
        if (context != null) {
            PrintServiceApi serviceDao = DaoFactory.getPrintServiceApi(context, false);
            if (serviceDao != null) {
                List<PONServiceInfo> services = serviceDao.getServicesByScope(context, task, ServiceAccess.Public);
                if (services != null && !services.isEmpty()) {
                    PONServiceInfo service = services.get(0);
                    if (service != null) {
                        return service.probeId;
                    }
                }
            }
        }
        return -1;
    }
}
