/*
 * Answers questions about a cloud print service's description and obtains OAuth2 access tokens for
 * it. Each query calls the inherited fetchWithMaxAge when an AsyncTask is given, or the inherited
 * lookupString when task is null, then hands that string to an inherited parser such as checkAuth,
 * getParamValue or getPropertyForRealm. loadServiceInfo drives token retrieval: it reads a stored
 * OAuth2Info under a key from ServiceClient.joinTokenEntry and keeps it while valid. Otherwise it
 * tries a refresh through fetchServiceInfoWithOAuth, then a password grant through
 * fetchServiceInfoWithToken, and saves any token that carries a non-empty access token.
 */
package com.sollavik.mobile.library.v4.cloudservice;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.serviceinfo.AuthToken;
import com.sollavik.mobile.library.v4.data.dao.OAuth2InfoApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.constants2.Constants;

import java.util.List;

public class ServiceAuthManager extends ServiceAuthHelper {

   /**
    * Shared by the task-present paths: fetches the description with the given age argument, then
    * tests it against one AuthCheckMode.
    */
   private boolean checkAuthWithType(Context context, AsyncTask<?,?,?> task, long maxAge, String serviceUrl, AuthCheckMode mode) {
      String info = fetchWithMaxAge(context, task, maxAge, serviceUrl);
      return checkAuth(info, mode);
   }

   /**
    * Unlike hasOAuthAccess there is no null-task branch here, so task goes to fetchWithMaxAge as
    * given.
    */
   public boolean hasPreviewAccess(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      return checkAuthWithType(context, task, Constants.getTimeoutSeconds(), serviceUrl, AuthCheckMode.PREVIEW);
   }

   public boolean hasOAuthAccess(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      if (task != null) {
         return checkAuthWithType(context, task, Constants.getTimeoutSeconds(), serviceUrl, AuthCheckMode.OAUTH);
      }
      else {
         // Without a task no fetch is attempted; the answer rests on whatever lookupString returns
         // for serviceUrl.
         String cached = lookupString(context, serviceUrl);
         return checkAuth(cached, AuthCheckMode.OAUTH);
      }
   }

   public String getAccessToken(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
      return getDisplayName(info);
   }

   public boolean hasResourceOwnedAuth(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      if (task != null) {
         return checkAuthWithType(context, task, Constants.getTimeoutSeconds(), serviceUrl, AuthCheckMode.RESOURCE_OWNED_AUTH);
      }
      else {
         String cached = lookupString(context, serviceUrl);
         return checkAuth(cached, AuthCheckMode.RESOURCE_OWNED_AUTH);
      }
   }

   public String getDirectorySearchUrl(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
      // The directory_search scope URI serves as the parameter name; it is the same URI that the
      // built-in default description in ServiceClient lists under its noauth scopes.
      return getParamValue(info, "http://sollavik.net/schemas/cloud/discovery/service/endpoint/directory_search");
   }

   /**
    * Passes 1 as the age argument instead of the configured timeout; with a null task nothing is
    * looked up and an empty string is returned.
    */
   public String getCachedValue(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      if (task != null) {
         return fetchWithMaxAge(context, task, 1, serviceUrl);
      }

      return "";
   }

   public String getJobsEndpointUrl(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      if (task != null) {
         String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
         return getParamValue(info, "http://sollavik.net/schemas/cloud/discovery/service/endpoint/jobs");
      }
      else {
         String cached = lookupString(context, serviceUrl);
         return getParamValue(cached, "http://sollavik.net/schemas/cloud/discovery/service/endpoint/jobs");
      }
   }

   /**
    * validRealmOnly is forwarded to getPropertyForRealm in both branches; only the source of the
    * description string differs.
    */
   public String getAuthorization(Context context, AsyncTask<?,?,?> task, String serviceUrl, boolean validRealmOnly) {
      if (task != null) {
         String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
         return getPropertyForRealm(info, validRealmOnly, "authorization");
      }
      else {
         String cached = lookupString(context, serviceUrl);
         return getPropertyForRealm(cached, validRealmOnly, "authorization");
      }
   }

   public String getToken(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      if (task != null) {
         String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
         return getProperty(info, "token");
      }
      else {
         String cached = lookupString(context, serviceUrl);
         return getProperty(cached, "token");
      }
   }

   /**
    * Always goes through fetchWithMaxAge, even with a null task, unlike getToken;
    * fetchServiceInfoWithToken calls it with validRealmOnly set to true.
    */
   public String getTokenOrNull(Context context, AsyncTask<?,?,?> task, String serviceUrl, boolean validRealmOnly) {
      String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
      return getPropertyForRealm(info, validRealmOnly, "token");
   }

   /**
    * True when the fetched description string is non-null and non-empty; no stored OAuth2 token is
    * consulted.
    */
   public boolean hasToken(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
      return info != null && !info.isEmpty();
   }

   /**
    * Returns null for a null context, a null or empty serviceUrl or a null cpsEmail; encodedPwd
    * and postfix are not checked, and a null postfix becomes the text null in the key through
    * string concatenation.
    */
   public AuthToken loadServiceInfo(Context context, String serviceUrl, String cpsEmail, String encodedPwd, String postfix, AsyncTask<?,?,?> task) {
      AuthToken token = null;

      if (context == null || serviceUrl == null || serviceUrl.isEmpty() || cpsEmail == null) {
         // Invalid condition, just return null token;
         return token;
      }

      // First see whether we have access token cache for the specified service, if yes
      // and it is not expired, just use it; otherwise if we have a refresh token try to
      // refresh the access token, if successful the new access token should be stored
      // in database and used; if no valid token is available then use resource owner
      // credential to retrieve a new token and store in database; at the end of this
      // step, if token retrieved or renewed successfully then a token should be in place
      // and returned by this function; if token retrieval failed no token is returned.

      String key = ServiceClient.joinTokenEntry(postfix, serviceUrl);
      // The key built above uses the normalized service URL, so URLs differing only in host case,
      // a default port or a trailing /docapi, /dirsearch or /v2 share one stored token.
      OAuth2InfoApi api = DaoFactory.getOAuth2InfoApi(context, false);

      List<OAuth2Info> cacheLook;
      OAuth2Info local;
      OAuth2Info updated;

      if (api != null) {
         // Only the first OAuth2Info returned for this key and the printer_oauth_cps name is used;
         // any further entries are ignored.
         cacheLook = api.queryOAuth2Infos(context, task, key, "printer_oauth_cps");
         if (cacheLook != null && !cacheLook.isEmpty()) {
            local = cacheLook.get(0);
            token = new AuthToken(local);
            // A still-valid cached token is returned as is, with no save and no network call.
            if (!token.isValid()) {
               // The current access token we have has expired, so need to refresh for new one
               token = fetchServiceInfoWithOAuth(context, serviceUrl, token.refreshToken, task);
               // Success is judged only by a non-empty accessToken; the refreshed token is saved
               // under the same key.
               if (token != null && token.accessToken != null && !token.accessToken.isEmpty()) {
                  updated = AuthToken.toOAuth2Info(token, key);
                  api.saveToken(context, updated);
               } else {
                  // Failed to refresh with OAuth, try the password method
                  token = fetchServiceInfoWithToken(context, serviceUrl, cpsEmail, encodedPwd, task);
                  // If the password grant also fails, token stays null or holds whatever the
                  // parser returned without an access token, and nothing is saved.
                  if (token != null && token.accessToken != null && !token.accessToken.isEmpty()) {
                     updated = AuthToken.toOAuth2Info(token, key);
                     api.saveToken(context, updated);
                  }
               }
            }
         } else {
            // We do not have any access token, try to get one with resource owner authorization
            token = fetchServiceInfoWithToken(context, serviceUrl, cpsEmail, encodedPwd, task);
            // With no stored entry the password grant is the only attempt, since only a stored
            // entry supplies a refresh token.
            if (token != null && token.accessToken != null && !token.accessToken.isEmpty()) {
               updated = AuthToken.toOAuth2Info(token, key);
               api.saveToken(context, updated);
            }
         }
      }

      // Null when the DAO is unavailable; otherwise the cached, refreshed or newly granted token,
      // or the result of the failed attempt.
      return token;
   }

   protected AuthToken fetchServiceInfoWithToken(
         Context context,
         String serviceUrl,
         String cpsEmail,
         String encodedPwd,
         AsyncTask<?,?,?> task) {
      AuthToken token = null;

      // The password grant is attempted only when the description reports resource-owned auth,
      // with the token URL read with validRealmOnly set to true.
      if (hasResourceOwnedAuth(context, task, serviceUrl)) {
         String tokenUrl = getTokenOrNull(context, task, serviceUrl, true);
         if (tokenUrl != null && !tokenUrl.isEmpty()) {
            ServiceClient pdsClient = new ServiceClient();
            String response = pdsClient.requestPasswordToken(tokenUrl, cpsEmail, encodedPwd, task);

            // A null or empty response body leaves token null; only a non-empty body is parsed.
            if (response != null && !response.isEmpty()) {
               AuthToken.TokenParser parser = new AuthToken.TokenParser();
               token = parser.parse(response);
            }
         }
      }

      return token;
   }

   protected AuthToken fetchServiceInfoWithOAuth(
         Context context,
         String serviceUrl,
         String refreshToken,
         AsyncTask<?,?,?> task) {
      AuthToken token = null;

      // Gated on hasOAuthAccess and reads the token URL through getToken, which takes no realm
      // flag, unlike the password path.
      if (hasOAuthAccess(context, task, serviceUrl)) {
         String tokenUrl = getToken(context, task, serviceUrl);
         if (tokenUrl != null && !tokenUrl.isEmpty()) {
            ServiceClient pdsClient = new ServiceClient();
            String response = pdsClient.refreshAccessToken(tokenUrl, refreshToken, task);
            if (response != null && !response.isEmpty()) {
               AuthToken.TokenParser parser = new AuthToken.TokenParser();
               token = parser.parse(response);
            }
         }
      }

      return token;
   }

   /**
    * Same task or no-task split as the other queries; getProviderType interprets whichever string
    * was chosen.
    */
   public ProviderType getAuthStatus(Context context, AsyncTask<?,?,?> task, String serviceUrl) {
      if (task != null) {
         String info = fetchWithMaxAge(context, task, Constants.getTimeoutSeconds(), serviceUrl);
         return getProviderType(info);
      }
      else {
         String cached = lookupString(context, serviceUrl);
         return getProviderType(cached);
      }
   }
}
