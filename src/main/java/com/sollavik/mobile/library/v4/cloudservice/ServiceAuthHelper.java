/*
 * Parses a service-description response string, using a catalog parser and an info parser, and
 * answers questions about it: display version, whether OAuth links and scopes exist, preview
 * support, link hrefs by rel, and provider type from the issuer. Every parse looks only at the
 * first entry of the services array. checkAuth picks one of these checks by mode. lookupString and
 * fetchWithMaxAge read descriptions from a cache DAO keyed by the description URL that
 * ServiceClient builds. fetchWithMaxAge returns the cached text while it is fresh enough and
 * otherwise asks ServiceClient to fetch, passing along any stale value.
 */
package com.sollavik.mobile.library.v4.cloudservice;

import android.content.Context;
import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.serviceinfo.CachedValue;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceCatalogResponse;
import com.sollavik.mobile.library.v4.object.serviceinfo.ServiceInfoResponse;
import com.sollavik.mobile.library.v4.data.dao.CacheDao;
import com.sollavik.mobile.library.v4.database2.DaoFactory;

import java.util.Date;
import java.util.List;

/**
 * Provide a Service Authorization helper with utility methods
 * available to callers and subclasses.
 *
 */
@SuppressWarnings("WeakerAccess")
public class ServiceAuthHelper
{
    /**
     * Read the name of a service version from a service validation result
     *
     * @param result Input service validation results
     * @return nice name version
     */
    protected String getDisplayName(String result)
    {
        // The same string is parsed in both formats so that either kind of response can supply a
        // version; the catalog version wins when it is non-empty.
        ServiceInfoResponse.ServiceInfoResponseParser infoResp = new ServiceInfoResponse.ServiceInfoResponseParser();
        ServiceInfoResponse serviceInfoResponse = infoResp.fromString(result);

        ServiceCatalogResponse.CatalogResponseParser catalogResp = new ServiceCatalogResponse.CatalogResponseParser();
        ServiceCatalogResponse serviceCatalogResponse = catalogResp.fromString(result);

        //The catalog version is preferred over the info version
        if (null != serviceCatalogResponse && null != serviceCatalogResponse.version && !serviceCatalogResponse.version.isEmpty())
        {
            return serviceCatalogResponse.version;
        }
        else if (null != serviceInfoResponse && null != serviceInfoResponse.version && !serviceInfoResponse.version.isEmpty())
        {
            return serviceInfoResponse.version;
        }
        else
        {
            // Reached when neither parse yields a non-empty version, including when both parsers
            // return null.
            return "";
        }
    }

    /**
     * Verifies that the specified service has all authentication related endpoints and scopes.
     * This logic also has a side effect of verifying the service properties in a strict manner.
     *
     * @param result Service validation results
     * @return true if the authentication endpoints and scopes exist, false otherwise
     */
    protected boolean hasAuthEndpoints(String result)
    {
        // Only services[0] is inspected. Capabilities, access and oauth must all be non-null, and
        // both the links and scopes arrays must be non-empty, for the result to be true. For
        // example, a service with two links but an empty scopes array returns false.
        boolean areEndpointsValid = false;

        boolean foundLinksData = false;
        boolean foundScopesData = false;

        ServiceCatalogResponse.CatalogResponseParser parser = new ServiceCatalogResponse.CatalogResponseParser();
        ServiceCatalogResponse serviceCatalogResponse = parser.fromString(result);

        if ((null != serviceCatalogResponse) && serviceCatalogResponse.services != null && (serviceCatalogResponse.services.length > 0))
        {
            ServiceCatalogResponse.CatalogService service = serviceCatalogResponse.services[0];

            // Parse the response in a strict manner
            if ((service != null) && (service.capabilities != null) && (service.access != null)
                    && (service.access.oauth != null))
            {
                if ((service.access.oauth.links != null) && (service.access.oauth.links.length > 0))
                {
                    foundLinksData = true;
                }
                if ((service.access.oauth.scopes != null) && (service.access.oauth.scopes.length > 0))
                {
                    foundScopesData = true;
                }
            }

            if ((foundLinksData) && (foundScopesData))
            {
                areEndpointsValid = true;
            }
        }

        return areEndpointsValid;
    }

    protected boolean isPreviewEnabled(String result)
    {
        boolean hasPreview = false;
        // Preview is read from the info format rather than the catalog, and only from the first
        // service; any missing level gives false.
        ServiceInfoResponse.ServiceInfoResponseParser parser = new ServiceInfoResponse.ServiceInfoResponseParser();

        ServiceInfoResponse serviceInfoResponse = parser.fromString(result);

        if ((null != serviceInfoResponse) && serviceInfoResponse.services != null && (serviceInfoResponse.services.length > 0))
        {
            ServiceInfoResponse.Service service = serviceInfoResponse.services[0];
            if ((service != null) && (service.capabilities != null))
            {
                hasPreview = service.capabilities.preview;
            }
        }
        return hasPreview;
    }

    protected boolean checkAuth(String result, AuthCheckMode mode)
    {
        // RESOURCE_OWNED_AUTH passes only when the "token" link from the internal issuer's links
        // starts with "http". A missing link makes getPropertyForRealm return "", which fails that
        // prefix test.
        boolean valid = true;
        switch (mode)
        {
            case PREVIEW:
                valid = isPreviewEnabled(result);
                break;
            case OAUTH:
                valid = hasAuthEndpoints(result);
                break;
            case RESOURCE_OWNED_AUTH:
                String tokenUrl = getPropertyForRealm(result, true, "token");
                valid = (tokenUrl != null && tokenUrl.startsWith("http"));
                break;
            default:
                valid = false;
                break;
        }
        return valid;
    }

    /**
     * Read a property from an endpoint, if available
     *
     * @param result    Input response from a service validation request
     * @param parameter Name of the endpoint parameter to be extracted
     * @return parameter string, or an empty string
     */
    protected String getProperty(String result, String parameter)
    {
        // Returns the href of the first OAuth link whose rel equals parameter, ignoring case. An
        // empty or null result, a null parameter, a missing level or no matching rel leaves "".
        String property = "";
        if ((result != null) && (!result.isEmpty()))
        {

            ServiceCatalogResponse.CatalogResponseParser parser = new ServiceCatalogResponse.CatalogResponseParser();

            ServiceCatalogResponse serviceCatalogResponse = parser.fromString(result);

            if ((null != serviceCatalogResponse) && serviceCatalogResponse.services != null && (serviceCatalogResponse.services.length > 0))
            {
                ServiceCatalogResponse.CatalogService service = serviceCatalogResponse.services[0];

                if ((service != null) && (service.access != null) && (service.access.oauth != null) && (service.access.oauth.links != null))
                {
                    for (ServiceCatalogResponse.ResourceLink link : service.access.oauth.links)
                    {
                        if ((link != null) && (parameter != null) && parameter.equalsIgnoreCase(link.rel))
                        {
                            property = link.href;
                            break;
                        }
                    }
                }
            }
        }

        return property;
    }

    /**
     * Read a property from an endpoint, if available
     *
     * @param result    Input response from a service validation request
     * @param isInternal Whether we are checking the internal or external set
     * @param parameter Name of the endpoint parameter to be extracted
     * @return parameter string, or an empty string
     */
    protected String getPropertyForRealm(String result, boolean isInternal, String parameter)
    {
        String property = "";
        if ((result != null) && (!result.isEmpty()))
        {

            ServiceCatalogResponse.CatalogResponseParser parser = new ServiceCatalogResponse.CatalogResponseParser();

            ServiceCatalogResponse serviceCatalogResponse = parser.fromString(result);

            if ((null != serviceCatalogResponse) && serviceCatalogResponse.services != null && (serviceCatalogResponse.services.length > 0))
            {
                ServiceCatalogResponse.CatalogService service = serviceCatalogResponse.services[0];

                if ((service != null) && (service.access != null) && (service.access.oauth != null))
                {
                    String sIssuer = service.access.oauth.issuer;
                    // isInternal true accepts only the issuer "cps.sollavik.com", and false
                    // accepts any other issuer. A null or empty issuer matches neither, so the
                    // result is "".
                    if ((sIssuer != null) && !sIssuer.isEmpty() && (service.access.oauth.links != null) && ((isInternal && "cps.sollavik.com".equals(sIssuer)) || (!isInternal && !"cps.sollavik.com".equals(sIssuer))))
                    {
                        // The loop stops at the first matching rel, so a later link with the same
                        // rel is ignored.
                        for (ServiceCatalogResponse.ResourceLink link : service.access.oauth.links)
                        {
                            if ((link != null) && (parameter != null) && parameter.equalsIgnoreCase(link.rel))
                            {
                                property = link.href;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return property;
    }

    protected String lookupString(Context context, String id)
    {
        // The cached value is returned whatever its age. Use fetchWithMaxAge when freshness
        // matters.
        CacheDao daoImpl = DaoFactory.getCacheDao(context, false);
        ServiceClient client = new ServiceClient();
        if (null != daoImpl)
        {
            // The id is first turned into the description URL, because cache rows are keyed by
            // that URL.
            List<CachedValue> cachedValues
                    = daoImpl.findByUrl(context, null, client.getServiceDescriptionUrl(id));
            if (null != cachedValues && !cachedValues.isEmpty())
            {
                CachedValue cachedValue = cachedValues.get(0);
                if (null != cachedValue)
                {
                    // Returns "" rather than null when there is no DAO, no cached row, or a null
                    // row.
                    return cachedValue.value;
                }
            }
        }
        return "";
    }

    protected String fetchWithMaxAge(Context context, AsyncTask<?, ?, ?> parent,
                                     long ttlSeconds, String rawSvcUrl)
    {
        CacheDao accessor = DaoFactory.getCacheDao(context, false);
        ServiceClient client = new ServiceClient();
        if (null != accessor)
        {
            // The raw URL is normalised before the lookup and the fetch, so both use the same
            // cache key.
            String svcUrl = client.getServiceDescriptionUrl(rawSvcUrl);
            List<CachedValue> cachedValues
                    = accessor.findByUrl(context, parent, svcUrl);
            if (null != cachedValues && !cachedValues.isEmpty())
            {
                // extract cached value
                CachedValue cachedValue = cachedValues.get(0);
                if (null != cachedValue)
                {
                    // check against cache
                    long expTme = Long.parseLong(cachedValue.timestamp);
                    Date date = new Date();
                    long now = date.getTime();
                    // The cached text is fresh only if its time is in the past and no more than
                    // ttlSeconds old. For example, with ttlSeconds 300 the limit is 300000 ms: an
                    // entry stamped 120000 ms ago is returned, and one stamped 400000 ms ago is
                    // fetched again. A timestamp in the future also triggers a fetch.
                    if (now > expTme && (now - expTme) <= (ttlSeconds * 1000))
                    {
                        return cachedValue.value;
                    }
                    else
                    {
                        // The stale value is handed to the client along with the URL.
                        return client.fetchServiceDescription(context, parent, svcUrl, cachedValue.value);
                    }
                }
            }
            else
            {
                // Nothing is cached, so the fetch gets "" as its prior value. A cached list whose
                // first element is null does not fetch and falls through to the final "".
                return client.fetchServiceDescription(context, parent, svcUrl, "");
            }
        }
        return "";
    }

    protected String getParamValue(String result, String key)
    {
        // Unlike getProperty, this reads service.links rather than the OAuth links and compares
        // rel case-sensitively. Every match overwrites property, so the last matching link wins.
        // The key must be non-null once a non-null link is reached, or key.equals throws.
        String property = "";
        if ((result != null) && (!result.isEmpty()))
        {
            ServiceCatalogResponse.CatalogResponseParser parser = new ServiceCatalogResponse.CatalogResponseParser();

            ServiceCatalogResponse serviceCatalogResponse = parser.fromString(result);

            if ((null != serviceCatalogResponse) && serviceCatalogResponse.services != null && (serviceCatalogResponse.services.length > 0))
            {
                ServiceCatalogResponse.CatalogService service = serviceCatalogResponse.services[0];

                if (service != null && service.links != null && service.links.length > 0)
                {
                    for(ServiceCatalogResponse.Link link : service.links)
                    {
                        if(link != null && key.equals(link.rel))
                        {
                            property = link.href;
                        }
                    }
                }
            }
        }

        return property;
    }

    protected ProviderType getProviderType(String result)
    {
        // The issuer must match exactly, case included, to map to INTERNAL, AZURE or GOOGLE. Any
        // other non-empty issuer gives EXTERNAL. An empty input, a failed parse, no services or no
        // issuer leaves UNKNOWN.
        ProviderType type = ProviderType.UNKNOWN;
        if ((result != null) && (!result.isEmpty()))
        {
            ServiceCatalogResponse.CatalogResponseParser parser = new ServiceCatalogResponse.CatalogResponseParser();

            ServiceCatalogResponse serviceCatalogResponse = parser.fromString(result);

            if ((null != serviceCatalogResponse) && serviceCatalogResponse.services != null && (serviceCatalogResponse.services.length > 0))
            {
                ServiceCatalogResponse.CatalogService service = serviceCatalogResponse.services[0];

                if (service != null && service.access != null && service.access.oauth != null)
                {
                    String sIssuer = service.access.oauth.issuer;
                    if ((sIssuer != null) && !sIssuer.isEmpty())
                    {
                        switch (sIssuer)
                        {
                            case "cps.sollavik.com":
                                type = ProviderType.INTERNAL;
                                break;
                            case "Azure AD":
                                type = ProviderType.AZURE;
                                break;
                            case "Google":
                                type = ProviderType.GOOGLE;
                                break;
                            default:
                                type = ProviderType.EXTERNAL;
                                break;
                        }

                    }
                }
            }
        }

        return type;
    }

    /**
     * What types of auth providers do we know about?
     */
    public static enum ProviderType
    {
        /**
         * UNKNOWN is what getProviderType returns when the response carries no usable issuer.
         */
        UNKNOWN,
        INTERNAL,
        EXTERNAL,
        AZURE,
        GOOGLE
    }

    /**
     * Define the mode in which validation is being requested
     */
    enum AuthCheckMode
    {
        /**
         * Each constant selects one check in checkAuth: the preview capability, the presence of
         * OAuth links and scopes, or an http token URL from the internal issuer.
         */
        PREVIEW,
        OAUTH,
        RESOURCE_OWNED_AUTH
    }
}
