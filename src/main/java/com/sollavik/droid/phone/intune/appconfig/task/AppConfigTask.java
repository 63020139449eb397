/*
 * Reads the Intune app configuration for the enrolled or primary user into an MdmServiceConfig.
 * When the configuration's hash differs from the stored profile digest, it saves the new settings
 * state and applies the profile to the cache. buildResult runs as the task body: it calls
 * buildAppConfig, compares the MD5 of the configuration's string form with the digest held by
 * CustomSettingsStore, and returns the administrator info only when an update was applied. Every
 * read of the MAM configuration falls back to a default, so the map handed to MdmServiceConfig
 * always holds the same twelve keys.
 */
package com.sollavik.droid.phone.intune.appconfig.task;

import android.content.Context;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.policy.MAMEnrollmentStatusCache;
import com.microsoft.intune.mam.policy.MAMUserInfo;
import com.microsoft.intune.mam.policy.appconfig.MAMAppConfig;
import com.microsoft.intune.mam.policy.appconfig.MAMAppConfig.BooleanQueryType;
import com.microsoft.intune.mam.policy.appconfig.MAMAppConfig.StringQueryType;
import com.microsoft.intune.mam.policy.appconfig.MAMAppConfigManager;
import com.sollavik.mobile.cache.CacheSynchronizer;
import com.sollavik.mobile.cache.CustomSettingsStore;
import com.sollavik.mobile.cache.Md5Hasher;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.manager.base.TaskManager;
import com.sollavik.mobile.library.v4.events.base.Callback;
import com.sollavik.mobile.service.config.MdmServiceConfig;
import com.sollavik.mobile.service.config.ServiceErrors.ErrorCode;
import com.sollavik.mobile.service.config.UrlValidator;
import com.sollavik.mobile.service.task.ContextAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class AppConfigTask obtains the MDM configuration, if any, and then
 * applies the configuration to the Cache Service.
 */
public class AppConfigTask extends ContextAsyncTask {

	public AppConfigTask(Context context, TaskManager taskManager, Callback listener, String key) {
		super(context, taskManager, listener, key);
	}

	@Override
	protected String buildResult(Context context) {
		// This stays empty unless a changed configuration is applied, so an unchanged, missing or
		// hashless configuration yields an empty result.
		String errorInfo = "";

		CustomSettingsStore store = new CustomSettingsStore();
		// The status is read before the comparison, and on the unchanged path it decides whether
		// the update time still needs saving.
		boolean updateCompleted = store.getCustomSettingStatus(context);

		// Get the Intune AppConfig
		MdmServiceConfig serviceConfig = buildAppConfig(context);

		if (serviceConfig != null) {
			Md5Hasher hasher = new Md5Hasher();
			// Change detection rests on toString, so only what toString includes can trigger an
			// update.
			String hash = hasher.md5Hex(serviceConfig.toString());
			String digest = store.getCustomSettingProfileDigest(context);

			// An empty hash counts as unchanged, as does a hash equal to the stored digest.
			if (hash.isEmpty() || hash.equals(digest)) {
				// no change...
				if (!updateCompleted) {
					store.saveUpdatedTime(context);
				}
				store.registerCacheListener(serviceConfig);
			} else {
				// we need to perform the update...
				store.saveSettingsState(context, serviceConfig, hash);
				// Listener registration happens on both branches, so the current configuration is
				// registered on each run.
				store.registerCacheListener(serviceConfig);

				// The settings state and hash are saved even when the configuration carries an
				// error code; only applying the cache profile is skipped then.
				if (serviceConfig.isNoError()) {
					CacheSynchronizer synchronizer = new CacheSynchronizer();
					synchronizer.applyCacheProfile(context, serviceConfig, this);
				}

				// Null admin info is turned into an empty string, so the task result is never null
				// on this path.
				errorInfo = serviceConfig.getAdminInfo();
				if (errorInfo == null || errorInfo.isEmpty()) {
					errorInfo = "";
				}
			}
		}

		return errorInfo;
	}

	/**
	 * Convert from Intune AppConfig to internal MdmServiceConfig.
	 * 
	 * @param context
	 *            The Activity context
	 * @return the MdmConfiguration based on the AppConfig, or null if there is none
	 */
	protected MdmServiceConfig buildAppConfig(Context context) {
		// The map is filled key by key, and every read below has a fallback, so a returned
		// configuration holds all twelve keys.
		Map<String, String> config = new HashMap<>();
		// Only the enable read and the service URL checks change this value, and each failure sets
		// ERROR_INVALID_URL.
		ErrorCode errorCode = ErrorCode.ERROR_NONE;

		MAMAppConfigManager appConfigManager = MAMComponents.get(MAMAppConfigManager.class);
		if (appConfigManager != null) {
			// use the Enrolled ID, falling back to the primary user
			String userId = "";
			// The primary user is consulted only when the enrollment cache component is absent; a
			// present cache passes its identity as returned, even if that identity is null or
			// empty.
			MAMEnrollmentStatusCache enrollmentCache = MAMComponents.get(MAMEnrollmentStatusCache.class);
			if (enrollmentCache != null) {
				userId = enrollmentCache.getEnrolledIdentity();
			} else {
				MAMUserInfo userInfo = MAMComponents.get(MAMUserInfo.class);
				if (userInfo != null) {
					userId = userInfo.getPrimaryUser();
				}
			}

			MAMAppConfig appConfig = appConfigManager.getAppConfig(userId);

			// Get the enable flag
			if (appConfig != null) {
				// If a boolean read throws NullPointerException, the key is stored as false; for
				// enable this also sets ERROR_INVALID_URL, while for the other six flags it does
				// not.
				try {
					config.put("enable",
							Boolean.toString(appConfig.getBooleanForKey("enable", BooleanQueryType.Any)));
				} catch (NullPointerException e) {
					config.put("enable", Boolean.FALSE.toString());
					errorCode = ErrorCode.ERROR_INVALID_URL;
				}

				try {
					config.put("serviceDefault", Boolean
							.toString(appConfig.getBooleanForKey("serviceDefault", BooleanQueryType.Any)));
				} catch (NullPointerException e) {
					config.put("serviceDefault", Boolean.FALSE.toString());
				}
				try {
					config.put("serviceLock",
							Boolean.toString(appConfig.getBooleanForKey("serviceLock", BooleanQueryType.Any)));
				} catch (NullPointerException e) {
					config.put("serviceLock", Boolean.FALSE.toString());
				}
				try {
					config.put("serviceRestrict", Boolean
							.toString(appConfig.getBooleanForKey("serviceRestrict", BooleanQueryType.Any)));
				} catch (NullPointerException e) {
					config.put("serviceRestrict", Boolean.FALSE.toString());
				}
				try {
					config.put("showDocuments",
							Boolean.toString(appConfig.getBooleanForKey("showDocuments", BooleanQueryType.Any)));
				} catch (NullPointerException e) {
					config.put("showDocuments", Boolean.FALSE.toString());
				}
				try {
					config.put("hideWeb",
							Boolean.toString(appConfig.getBooleanForKey("hideWeb", BooleanQueryType.Any)));
				} catch (NullPointerException e) {
					config.put("hideWeb", Boolean.FALSE.toString());
				}
				try {
					config.put("limitReleaseQR",
							Boolean.toString(appConfig.getBooleanForKey("limitReleaseQR", BooleanQueryType.Any)));
				} catch (NullPointerException e) {
					config.put("limitReleaseQR", Boolean.FALSE.toString());
				}

				// Get the service URL
				try {
					String serviceUrl = appConfig.getStringForKey("serviceUrl", StringQueryType.Any);
					if (serviceUrl != null && !serviceUrl.isEmpty()) {
						// A non-empty URL is normalized only if isHttpUrl accepts it; a rejected,
						// empty or missing URL, or a failing read, stores an empty URL and sets
						// ERROR_INVALID_URL.
						if (UrlValidator.isHttpUrl(serviceUrl)) {
							config.put("serviceUrl", ServiceUrlHelper.normalizeUrl(serviceUrl));
						} else {
							config.put("serviceUrl", "");
							errorCode = ErrorCode.ERROR_INVALID_URL;
						}
					} else {
						config.put("serviceUrl", "");
						errorCode = ErrorCode.ERROR_INVALID_URL;
					}
					
				} catch (NullPointerException e) {
					config.put("serviceUrl", "");
					errorCode = ErrorCode.ERROR_INVALID_URL;
				}

				// Get the service description
				try {
					String description = appConfig.getStringForKey("serviceDescription",
							StringQueryType.Any);
					// The three text settings and the cache size map null values, empty values and
					// failing reads to an empty string without touching the error code.
					if (description != null && !description.isEmpty()) {
						config.put("serviceDescription", description);
					} else {
						config.put("serviceDescription", "");
					}
				} catch (NullPointerException e) {
					config.put("serviceDescription", "");
				}

				// Get the administrator contact information
				try {
					String adminInfo = appConfig.getStringForKey("adminInfo", StringQueryType.Any);
					if (adminInfo != null && !adminInfo.isEmpty()) {
						config.put("adminInfo", adminInfo);
					} else {
						config.put("adminInfo", "");
					}
				} catch (NullPointerException e) {
					config.put("adminInfo", "");
				}

				// Get the other services list.
				try {
					String otherServices = appConfig.getStringForKey("otherServices",
							StringQueryType.Any);
					if (otherServices != null && !otherServices.isEmpty()) {
						config.put("otherServices", otherServices);
					} else {
						config.put("otherServices", "");
					}
				} catch (NullPointerException e) {
					config.put("otherServices", "");
				}
				
				//Get the cache size
				try {
					String cacheSize = appConfig.getStringForKey("documentCacheSize", StringQueryType.Any);
					if (cacheSize != null && !cacheSize.isEmpty()) {
						config.put("documentCacheSize", cacheSize);
					} else {
						config.put("documentCacheSize", "");
					}					
				} catch (NullPointerException e) {
					config.put("documentCacheSize", "");
				}

				return new MdmServiceConfig(config, errorCode);
			}
		}

		// The result is null when the app config manager or the user's app config is unavailable;
		// buildResult then skips the update and returns an empty string.
		return null;
	}

}
