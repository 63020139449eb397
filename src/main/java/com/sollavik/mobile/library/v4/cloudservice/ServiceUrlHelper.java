/*
 * Splits, rebuilds and classifies service URLs and checks them against print services stored with
 * private scope. splitUrl is the parsing step that normalizeUrl, sameHost and
 * ServiceClient.normalizeServiceUrl build on, and buildUrl reassembles the parts, dropping a port
 * that matches the scheme's default. The remaining methods ask PrintServiceApi for private-scope
 * services and test them for security, cloud hosting or a host match.
 */
package com.sollavik.mobile.library.v4.cloudservice;

import android.content.Context;
import android.util.Log;

import com.sollavik.mobile.library.v4.core.util.UrlHostUtil;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceAccess;
import com.sollavik.mobile.library.v4.paper.ServerHosts;
import com.sollavik.mobile.library.v4.data.dao.PrintServiceApi;
import com.sollavik.mobile.library.v4.database2.DaoFactory;

import java.util.List;
import java.util.Locale;

public class ServiceUrlHelper {

   public static String[] splitUrl(String originUrl, boolean removePort) {
      String[] urlArray = new String[3];

      if (originUrl != null) {

         int beginIndex = -1;
         String lowerCaseUrl = originUrl.toLowerCase(Locale.CANADA);
         if (lowerCaseUrl.startsWith("https://")) {
            urlArray[0] = Boolean.TRUE.toString();
            beginIndex = "https://".length();
         }
         else if (lowerCaseUrl.startsWith("http://")) {
            urlArray[0] = Boolean.FALSE.toString();
            beginIndex = "http://".length();
         }
         else {
            urlArray[0] = "";
         }

         if (beginIndex > 0) {
            int slashIndex = lowerCaseUrl.indexOf("/", beginIndex);
            if (slashIndex > 0) {
               urlArray[1] = lowerCaseUrl.substring(beginIndex, slashIndex);
               urlArray[2] = originUrl.substring(slashIndex);
            }
            else {
               urlArray[1] = lowerCaseUrl.substring(beginIndex);
               urlArray[2] = "";
            }

            if (removePort) {
               int colonIndex = urlArray[1].indexOf(":");
               if (colonIndex > 0) {
                  urlArray[1] = urlArray[1].substring(0, colonIndex);
               }
            }
            else {
               if (urlArray[1].endsWith(":443") && urlArray[0].equals(Boolean.TRUE.toString())) {
                  urlArray[1] = urlArray[1].substring(0, urlArray[1].lastIndexOf(":443"));
               }
               else if (urlArray[1].endsWith(":80") && urlArray[0].equals(Boolean.FALSE.toString())) {
                  urlArray[1] = urlArray[1].substring(0, urlArray[1].lastIndexOf(":80"));
               }
            }
         }
         else {
            urlArray[1] = "";
            urlArray[2] = "";
         }
      }

      return urlArray;
   }

   public static String buildUrl(String host, String resource, boolean secure) {
      String url = "";
      if (host != null && resource != null) {
         String hostEntry = host;
         if (hostEntry.endsWith(":443") && secure) {
            hostEntry = hostEntry.substring(0, hostEntry.lastIndexOf(":443"));
         }
         else if (hostEntry.endsWith(":80") && !secure) {
            hostEntry = hostEntry.substring(0, hostEntry.lastIndexOf(":80"));
         }

         String siteEntry;
         if (resource.startsWith("/")) {
            siteEntry = hostEntry + resource;
         }
         else {
            siteEntry = hostEntry + "/" + resource;
         }

         if (secure) {
            url = "https://" + siteEntry;
         }
         else {
            url = "http://" + siteEntry;
         }
      }

      return url;
   }

   /**
    * A null url leaves splitUrl's slots null, so the equals call throws and is logged, and
    * buildUrl then receives a null host and returns an empty string. Scheme-less URLs come back
    * unchanged.
    */
   public static String normalizeUrl(String url) {
      String[] hostArray = ServiceUrlHelper.splitUrl(url, false);

      try {
         if (hostArray[0].equals("")) {
            return url;
         }
      }
      catch (Exception ex) {
         Log.i("ServiceURLHelper", "serviceUrl is null: " + ex.getLocalizedMessage());
      }

      return ServiceUrlHelper.buildUrl(hostArray[1], hostArray[2], Boolean.valueOf(hostArray[0]));
   }

   /**
    * Only the host is lowercased; each ServerHosts entry is used as written, and a substring match
    * on any entry gives true. Null or empty gives false.
    */
   public static boolean isCloudHost(String host) {
      boolean isCloud = false;

      if (host != null && !host.isEmpty()) {
         String hostLower = host.toLowerCase(Locale.US);

         for (String cloudSite : ServerHosts.hosts) {
            if (hostLower.contains(cloudSite)) {
               isCloud = true;
            }
         }
      }

      return isCloud;
   }

   /**
    * True when no secure private-scope service is found or when the one found is on a cloud host.
    */
   public static boolean hasNoPrivateService(Context context) {
      PONServiceInfo info = ServiceUrlHelper.findEnabledService(context);
      if (info != null) {
         return ServiceUrlHelper.isCloudHost(info.address);
      }

      return true; // didn't find any privately enabled service.
   }

   /**
    * Returns the first private-scope service whose isSecure() is true, or null when the DAO is
    * missing, the list is null or empty, or none is secure.
    */
   public static PONServiceInfo findEnabledService(Context context) {
      PrintServiceApi api = DaoFactory.getPrintServiceApi(context, false);
      if (api == null) {
         return null;
      }

      List<PONServiceInfo> prefSvcList = api.getServicesByScope(context, null, ServiceAccess.Private);
      if (prefSvcList == null || prefSvcList.isEmpty()) {
         return null;
      }

      for (PONServiceInfo info : prefSvcList) {
         if (info.isSecure()) {
            return info;
         }
      }

      return null;
   }

   /**
    * Matches on scheme flag and host, ports included unless default; paths are ignored. Hosts that
    * parse empty, as scheme-less URLs do, never match, and a null url1 or url2 gives false.
    */
   private boolean sameHost(String url1, String url2) {
      String[] url1Arr = ServiceUrlHelper.splitUrl(url1, false);
      String[] url2Arr = ServiceUrlHelper.splitUrl(url2, false);

      return url1Arr[0] != null && url1Arr[0].equalsIgnoreCase(url2Arr[0]) &&
             url1Arr[1] != null && !url1Arr[1].isEmpty() && url1Arr[1].equalsIgnoreCase(url2Arr[1]);
   }

   /**
    * Only private-scope services with a probe id count; the first whose address shares scheme and
    * host with serviceUrl gives true.
    */
   public boolean hasMatchingService(Context context, String serviceUrl) {
      PrintServiceApi api = DaoFactory.getPrintServiceApi(context, false);
      if (serviceUrl == null || serviceUrl.isEmpty() || api == null) {
         return false;
      }

      List<PONServiceInfo> prefSvcList = api.getServicesByScope(context, null, ServiceAccess.Private);
      if (prefSvcList == null || prefSvcList.isEmpty()) {
         return false;
      }

      for (PONServiceInfo privSvc : prefSvcList) {
         if (privSvc.hasProbeId() && sameHost(privSvc.address, serviceUrl)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Same scan as hasMatchingService, but the host comparison is handed to UrlHostUtil.sameHost.
    */
   public boolean hasMatchingCloudService(Context context, String url) {
      PrintServiceApi api = DaoFactory.getPrintServiceApi(context, false);
      if (url == null || url.isEmpty() || api == null) {
         return false;
      }

      List<PONServiceInfo> prefSvcList = api.getServicesByScope(context, null, ServiceAccess.Private);
      if (prefSvcList == null || prefSvcList.isEmpty()) {
         return false;
      }

      for (PONServiceInfo privSvc : prefSvcList) {
         if (privSvc.hasProbeId() && UrlHostUtil.sameHost(privSvc.address, url)) {
            return true;
         }
      }

      return false;
   }
}
