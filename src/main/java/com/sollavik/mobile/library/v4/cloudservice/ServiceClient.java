/*
 * Talks HTTP to a cloud print service and its OAuth2 token endpoint, and builds the URLs and
 * token-store keys used alongside it. normalizeServiceUrl reduces a service address to scheme,
 * host and path, and getServiceDescriptionUrl, getAuthorUrl and the token-entry helpers build on
 * it. fetchServiceDescription requests the description and stores a fresh or built-in one in two
 * caches through saveServiceInfo. The token methods put client credentials from StringTable, the
 * grant data and the target URL into a header map handed to a request object, and return its body.
 */
package com.sollavik.mobile.library.v4.cloudservice;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.net.request.AuthCodeTokenRequest;
import com.sollavik.mobile.library.v4.net.request.HttpRequest;
import com.sollavik.mobile.library.v4.net.request.PasswordTokenRequest;
import com.sollavik.mobile.library.v4.net.request.RefreshTokenRequest;
import com.sollavik.mobile.library.v4.net.request.ValidateMemberRequest;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.serviceinfo.CachedValue;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.data.dao.CacheDao;
import com.sollavik.mobile.library.v4.database2.DaoFactory;
import com.sollavik.mobile.library.v4.manager.impl.StringTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceClient {

   /**
    * Writes one CachedValue, stamped with the current time in milliseconds and tagged
    * from_capability, into both the store returned for false and the one for true; a null DAO is
    * skipped, and in each store the entry under cacheKey is removed before the add.
    */
   public void saveServiceInfo(Context context, String reponseDocument, String cacheKey) {
      CachedValue ob = new CachedValue(
            String.valueOf((new Date()).getTime()),
            "from_capability",
            reponseDocument,
            cacheKey);
      CacheDao dao = DaoFactory.getCacheDao(context, false);
      if (dao != null) {
         dao.remove(context, cacheKey);
         dao.add(context, ob);
      }

      dao = DaoFactory.getCacheDao(context, true);
      if (dao != null) {
         dao.remove(context, cacheKey);
         dao.add(context, ob);
      }
   }

   public static String normalizeServiceUrl(String originUrl) {
      if (originUrl == null || originUrl.isEmpty()) {
         // nothing to normalize
         return "";
      }

      String workingUrl = originUrl;
      // A bare host kept with its trailing "/" (as normalizeUrl stores it) would give "//restapi/...".
      if (workingUrl.endsWith("/")) {
         workingUrl = workingUrl.substring(0, workingUrl.length() - 1);
      }

      // First trim away the /docapi and /dirsearch suffixes from the end of the service url
      if (workingUrl.toLowerCase(Locale.CANADA).endsWith("/docapi")) {
         workingUrl = workingUrl.substring(0, workingUrl.length() - "/docapi".length());
      }
      if (workingUrl.toLowerCase(Locale.CANADA).endsWith("/dirsearch")) {
         workingUrl = workingUrl.substring(0, workingUrl.length() - "/dirsearch".length());
      }
      // Yank the trailing V2 if found
      if (workingUrl.toLowerCase(Locale.CANADA).endsWith("/v2")) {
         workingUrl = workingUrl.substring(0, workingUrl.length() - "/v2".length());
      }

      // urlArr holds the scheme flag, true for https, the lowercased host with a default port
      // removed, and the path in its original case.
      String[] urlArr = ServiceUrlHelper.splitUrl(workingUrl, false);
      if (!urlArr[1].isEmpty()) {
         if (urlArr[0].equalsIgnoreCase(Boolean.TRUE.toString())) {
            workingUrl = "https://" + urlArr[1] + urlArr[2];
         }
         else {
            workingUrl = "http://" + urlArr[1] + urlArr[2];
         }
      }
      else {
         workingUrl = "";
      }

      return workingUrl;
   }

   public String getServiceDescriptionUrl(String originUrl) {
      String newURL = ServiceClient.normalizeServiceUrl(originUrl);
      // A cloud host gets the description path directly under the normalized URL, other hosts get
      // it under /restapi; an empty normalized URL is not a cloud host and comes back empty.
      if (ServiceUrlHelper.isCloudHost(newURL)) {
         return newURL + "/servicedescription";
      }
      else if (newURL.isEmpty()) {
         return newURL;
      }
      else {
         return newURL + "/restapi/servicedescription";
      }
   }

   /**
    * A cloud host always gets one fixed absolute author address whatever isLegacy says; otherwise
    * isLegacy chooses between /Author and /rest/Author, and an empty normalized URL stays empty.
    */
   public String getAuthorUrl(String originUrl, boolean isLegacy) {
      String newURL = ServiceClient.normalizeServiceUrl(originUrl);
      if (ServiceUrlHelper.isCloudHost(newURL)) {
         return "https://secure1.exampleco.example/Author";
      }
      else if (isLegacy) {
         if (newURL.isEmpty()) {
            return newURL;
         }
         else {
            return newURL + "/Author";
         }
      }
      else if (newURL.isEmpty()) {
         return newURL;
      }
      else {
         return newURL + "/rest/Author";
      }
   }

   /**
    * Returns, in order of preference, a freshly fetched body, the caller's cachedDocument, or the
    * built-in default; only the fresh body and the default are saved, both keyed by serviceUrl as
    * passed, not normalized.
    */
   public String fetchServiceDescription(Context context,
                                         AsyncTask<?,?,?> task,
                                         String serviceUrl,
                                         String cachedDocument) {
      Map<String,String> headers = new HashMap<>();
      // The query string is appended straight onto serviceUrl, and key_max_try_count is set to 5.
      headers.put("key_http_url",
            serviceUrl +
            "?clientAPIver=2.0");
      headers.put("key_max_try_count", "5");

      HttpRequest req = new HttpRequest(headers);

      String answer = req.executeForBody(task, null);

      if (answer != null && !answer.isEmpty()) {
         saveServiceInfo(context, answer, serviceUrl);

         return answer;
      }
      else if (cachedDocument != null && !cachedDocument.isEmpty()) {
         return cachedDocument;
      }

      // The default declares a noauth access entry with the directory_search scope plus a
      // capabilities block, so the description readers have a document even when the request
      // returns nothing.
      String defaultDocument = "{\n" +
            "  \"version\": \"4.0.0\",\n" +
            "  \"services\": [\n" +
            "    {\n" +
            "      \"last_modified\": \"2016-12-01T14:50:05-05:00\",\n" +
            "      \"service_name\": \"ExampleCo Printing Service\",\n" +
            "      \"company\": \"ExampleCo\",\n" +
            "      \"access\": {\n" +
            "        \"noauth\": {\n" +
            "          \"issuer\": \"CPS\",\n" +
            "          \"scopes\": [\n" +
            "            {\n" +
            "              \"name\": \"http://sollavik.net/schemas/cloud/discovery/service/endpoint/directory_search\",\n" +
            "              \"description\": \"Access to the devices advertised by this cloud discovery service\"\n" +
            "            }\n" +
            "          ]\n" +
            "        }\n" +
            "      },\n" +
            "      \"capabilities\": {\n" +
            "        \"deployment_mode\": \"Hybrid\",\n" +
            "        \"preview\": false,\n" +
            "        \"SRA\": true,\n" +
            "        \"dirsearch\": true,\n" +
            "        \"docapi\": true,\n" +
            "        \"max_file_size\": 50\n" +
            "      }\n" +
            "    }\n" +
            "  ],\n" +
            "  \"error_code\": \"0\"\n" +
            "}";

      // Saving the default means later cache reads for serviceUrl find it until a real fetch
      // replaces it.
      saveServiceInfo(context, defaultDocument, serviceUrl);

      return defaultDocument;
   }

   /**
    * Client id and the second value come from getFirst and getSecond of the printer_oauth_cps
    * StringTable entry, cpsEmail and encodedPwd go under their own keys, and the body comes back
    * unparsed; ServiceAuthManager treats a null or empty body as failure.
    */
   public String requestPasswordToken(String pdsTokenServiceUrl, String cpsEmail, String encodedPwd, AsyncTask<?,?,?> task) {
      Map<String,String> headers = new HashMap<>();
      StringTable t = StringTable.getInstance();
      headers.put("key_op03_client_id", t.getFirst("printer_oauth_cps"));
      headers.put("key_op03_client_secret", t.getSecond("printer_oauth_cps"));
      headers.put("key_op03_yonghuming", cpsEmail);
      headers.put("key_op03_mima", encodedPwd);

      headers.put("key_http_url", pdsTokenServiceUrl);

      PasswordTokenRequest req = new PasswordTokenRequest(headers);
      return req.executeForBody(task, null);
   }

   /**
    * Same header layout as requestPasswordToken, with authCode and redirectUrl as the grant data.
    */
   public String requestAuthCodeToken(String pdsTokenServiceUrl, String authCode, String redirectUrl, AsyncTask<?,?,?> task) {
      Map<String,String> headers = new HashMap<>();
      StringTable t = StringTable.getInstance();
      headers.put("key_op03_client_id", t.getFirst("printer_oauth_cps"));
      headers.put("key_op03_client_secret", t.getSecond("printer_oauth_cps"));
      headers.put("key_op03_shouquan_ma", authCode);
      headers.put("key_op03_redirect_url", redirectUrl);

      headers.put("key_http_url", pdsTokenServiceUrl);

      AuthCodeTokenRequest req = new AuthCodeTokenRequest(headers);
      return req.executeForBody(task, null);
   }

   /**
    * Same layout with only the refresh token as grant data;
    * ServiceAuthManager.fetchServiceInfoWithOAuth parses the returned body.
    */
   public String refreshAccessToken(String pdsTokenServiceUrl, String refreshToken, AsyncTask<?,?,?> task) {
      Map<String,String> headers = new HashMap<>();
      StringTable t = StringTable.getInstance();
      headers.put("key_op03_client_id", t.getFirst("printer_oauth_cps"));
      headers.put("key_op03_client_secret", t.getSecond("printer_oauth_cps"));
      headers.put("key_op03_refresh_token", refreshToken);

      headers.put("key_http_url", pdsTokenServiceUrl);

      RefreshTokenRequest req = new RefreshTokenRequest(headers);
      return req.executeForBody(task, null);
   }

   public static String joinTokenEntry(String postfix, String serviceUrl) {
      return postfix + "*^~^~*" + ServiceClient.normalizeServiceUrl(serviceUrl);
   }

   /**
    * Same as joinTokenEntry with nothing before the separator.
    */
   public static String prefixTokenEntry(String serviceUrl) {
      return "*^~^~*" + ServiceClient.normalizeServiceUrl(serviceUrl);
   }

   /**
    * Returns the text after the first separator only when it is found past index 0, so input
    * starting with it, as prefixTokenEntry builds, yields an empty string, as do null and
    * separator-free input.
    */
   public static String extractTokenValue(String source) {
      String value = "";
      if (source != null) {
         int idx = source.indexOf("*^~^~*");
         if (idx > 0) {
            value = source.substring(idx + "*^~^~*".length());
         }
      }
      return value;
   }

   public static String appendTokenSeparator(String source) {
      return source + "*^~^~*";
   }

   /**
    * Tries the non-legacy author URL first and, only when the body is null or empty, rebuilds the
    * same headers for the legacy author URL; that second body is returned even if also empty.
    */
   public String validateMember(PONAccount account, PONServiceInfo info, AsyncTask<?,?,?> task) {
      Map<String, String> headers = new HashMap<>();
      headers.put("end_user_email", account.host);
      headers.put("end_user_pwd", account.user);
      headers.put("printer_alias", "validate-member");

      headers.put("key_http_url", getAuthorUrl(info.address, false));

      ValidateMemberRequest validateRequest = new ValidateMemberRequest(headers);
      String body = validateRequest.executeForBody(task, null);

      // If the body is empty, try again with the other author URL
      if ((body == null || body.isEmpty())) {
         headers.clear();
         headers.put("end_user_email", account.host);
         headers.put("end_user_pwd", account.user);
         headers.put("printer_alias", "validate-member");

         headers.put("key_http_url", getAuthorUrl(info.address, true));

         validateRequest = new ValidateMemberRequest(headers);
         body = validateRequest.executeForBody(task, null);
      }

      return body;
   }
}
