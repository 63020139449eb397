/*
 * Runs an OAuth authorization-code sign-in in a WebView. The constructor builds the authorize URL
 * from bundle values, a client id and redirect URI from the string table, and the base class
 * nonce, then loads it. onPageStarted watches for navigation to the redirect URI and checks its
 * state against the nonce. It then either submits the code, which makes runTask exchange it for a
 * token, save OAuth account data and refresh assignments, or it reports failure. exchangeStarted
 * lets only one of these happen per client, and while the cache is locked on a connected mobile
 * network, HTTPS GET redirects for unrecognised resource types are followed by reloading the
 * location in the view.
 */
package com.sollavik.mobile.app.v4.ui.webclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.useragent.CacheSwitchCallback;
import com.sollavik.mobile.library.oauth2.OAuth2AccountUtil;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceClient;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.manager.impl.StringTable;
import com.sollavik.mobile.library.v4.net.request.HttpRequestTask;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Info;
import com.sollavik.mobile.library.v4.object.serviceinfo.AuthToken;
import com.sollavik.mobile.library.v4.object.serviceinfo.PONServiceInfo;
import com.sollavik.mobile.library.v4.services.ServiceFactory;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OAuthWebClient extends BaseWebClient
{
    /**
     * Null or empty means no account exists yet; runTask then creates one and fills this in.
     */
    private String accountToken;
    /**
     * Account from the bundle, or the one created in runTask; passed to the assignment refresh.
     */
    private PONAccount account;
    private String tokenUrl;
    private String authorizeUrl;
    private Context context2;
    /**
     * Set once the redirect has been handled, so repeated page starts for the redirect URL and
     * delayed redirect loads do nothing more.
     */
    private boolean exchangeStarted;

    /**
     * Requires a non-null bundle and view, since both are dereferenced here.
     */
    public OAuthWebClient(Context context, WebView webView, CacheSwitchCallback callback, Bundle bundle)
    {
        super(context, webView, callback, bundle);
        context2 = context;
        String clientId = StringTable.getInstance().getFirst("printer_oauth_cps");
        String redirectUri = StringTable.getInstance().getThird("printer_oauth_cps");
        accountToken = bundle.getString("arg_account_token");
        account = bundle.getParcelable("arg_module_data");
        tokenUrl = bundle.getString("arg_oauth_token_url");
        String nonce = getNonce();
        authorizeUrl = bundle.getString("arg_oauth_authorize_url");
        // authorizeUrl must be assigned before this call, because buildAuthorizeUrl reads the
        // field.
        String url = buildAuthorizeUrl(clientId, redirectUri, nonce);
        webView.loadUrl(url);
        exchangeStarted = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);

        String redirectUrl = StringTable.getInstance().getThird("printer_oauth_cps");
        // Only the lowercased URL is compared, so the redirect URI from the string table must
        // itself be lowercase to match.
        if ((url != null) && (url.toLowerCase(Locale.US).startsWith(redirectUrl)))
        {
            Uri uri = Uri.parse(url);
            String nonce = uri.getQueryParameter("state");
            String code = uri.getQueryParameter("code");
            // A state matching the nonce plus a non-empty code starts the exchange, and a matching
            // state without a code reports failure. A missing or different state is ignored, but
            // the page is still blanked.
            if ( (nonce != null) && (getNonce().equals(nonce)) &&
                 (code != null) && (!code.isEmpty()) )
            {
                if (!exchangeStarted)
                {
                    submitCode(code);
                    exchangeStarted = true;
                }
            }
            else if ( (nonce != null) && (getNonce().equals(nonce)) )
            {
                if (!exchangeStarted)
                {
                    finishLogin("");
                    exchangeStarted = true;
                }
            }

            // Any page under the redirect URI is blanked, handled or not, so the redirect target
            // itself is never shown.
            view.loadData("..", "text/plain; charset=UTF-8", null);
        }
    }

    private String buildAuthorizeUrl(String clientId, String redirectUri, String nonce)
    {
        StringBuilder result = new StringBuilder();
        result.append(this.authorizeUrl);

        result.append("?");
        result.append("client_id=");
        result.append(clientId);
        result.append("&");
        result.append("redirect_uri=");
        result.append(redirectUri);
        result.append("&");
        result.append("response_type=code");
        result.append("&");
        result.append("scope=openid");
        result.append("&");
        result.append("state=");
        result.append(nonce);
        return result.toString();
    }

    @Override
    protected boolean runTask(final AsyncTask task, final String token)
    {
        // Runs on the AsyncTask thread and exchanges the code at tokenUrl; only a JSON reply
        // holding a non-empty access token counts as success.
        ServiceClient client = new ServiceClient();
        String redirectUri = StringTable.getInstance().getThird("printer_oauth_cps");
        String json = client.requestAuthCodeToken(tokenUrl, token, redirectUri, task);
        if (json != null && !json.isEmpty())
        {
            AuthToken authToken = new AuthToken.TokenParser().parse(json);
            if (authToken != null && authToken.accessToken != null && !authToken.accessToken.isEmpty())
            {
                String addedAddress = null;
                // With no account yet, one is created for the enabled service, and its uuid is
                // joined with the service address into a new token; addedAddress stays null when
                // no service is enabled.
                if (accountToken == null || accountToken.equals(""))
                {
                    PONServiceInfo info = ServiceUrlHelper.findEnabledService(getContext());
                    if (info != null)
                    {
                        addedAddress = info.address;
                    }
                    account = new DesignatedServiceManager().createAccountForService(context2, info);
                    accountToken = ServiceClient.joinTokenEntry(account.uuid, addedAddress);
                }
                // Add the OAuth information
                OAuth2Info info = AuthToken.toOAuth2Info(authToken, accountToken);
                OAuth2AccountUtil.saveAccount(getContext(), info);

                // Refresh the assignment data
                String accountId = ServiceClient.extractTokenValue(accountToken);
                // The task is passed on so the refresh runs inside the same background work; true
                // is returned only after it completes.
                new DesignatedServiceManager().refreshAssignments(getContext(), task, account, accountId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // A missing context, view or error cancels at once without a dialog.
        if (context2 == null || view == null || error == null)
        {
            handler.cancel();
            return;
        }
        String url = error.getUrl();
        if (url == null || url.isEmpty())
        {
            url = view.getUrl();
        }
        // This check uses hasMatchingService; both branches cancel the load, and only unmatched
        // hosts get the warning.
        if (new ServiceUrlHelper().hasMatchingService(context2, url))
        {
            handler.cancel();
        }
        else
        {
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(context2);
            builder.setTitle(R2.String.LABEL_ERROR);
            builder.setMessage(R2.String.ERROR_CERTWARN);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // Reports a zero quota change when the context is a CacheQuotaCallback.
                    if (context2 instanceof CacheQuotaCallback)
                    {
                        ((CacheQuotaCallback) context2).onCacheQuotaChanged(false, 0);
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        // Returning null lets the WebView load normally. Interception happens only when the cache
        // is locked, the active network is a connected mobile one, and the request is an HTTPS
        // GET.
        if (!ServiceFactory.createPrinterService().isCacheLocked())
        {
            return null;
        }

        // With no context the network check is skipped.
        if (context2 != null)
        {
            ConnectivityManager manager = (ConnectivityManager)context2.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE || !info.isConnected())
            {
                return null;
            }
        }

        if ("GET".equalsIgnoreCase(request.getMethod()))
        {
            String url = request.getUrl().toString();
            if (url.startsWith("https://"))
            {
                return fetchResource(view, request);
            }
        }

        return null;
    }

    protected WebResourceResponse fetchResource(final WebView view, final WebResourceRequest request)
    {
        String url = request.getUrl().toString();
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime, encoding;
        if ("html".equalsIgnoreCase(ext))
        {
            mime = "text/html"; encoding = "UTF-8";
        }
        else if ("js".equalsIgnoreCase(ext))
        {
            mime = "application/x-javascript"; encoding = "UTF-8";
        }
        else if ("css".equalsIgnoreCase(ext))
        {
            mime = "text/css"; encoding = "UTF-8";
        }
        else if ("ico".equalsIgnoreCase(ext))
        {
            mime = "image/x-icon"; encoding = "binary";
        }
        else if ("png".equalsIgnoreCase(ext))
        {
            mime = "image/png"; encoding = "binary";
        }
        else
        {
            mime = "*/*"; encoding = "UTF-8";
        }
        // Request headers are copied after the control keys, so a header with the same name as a
        // control key replaces it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("key_http_url", url);
        if (context2 != null && new ServiceUrlHelper().hasMatchingService(context2, url))
        {
            // Certificate checking is skipped only for URLs that match a known service.
            params.put("key_skip_certificate_check", Boolean.TRUE.toString());
        }
        Map<String, String> inputHeaders = request.getRequestHeaders();
        for(String key : inputHeaders.keySet())
        {
            params.put(key, inputHeaders.get(key));
        }

        if (mime.equals("*/*"))
        {
            // On a redirect, load the returned location in the view shortly afterwards
            params.put("key_http_method", request.getMethod());
            // The response code is read back from params after the fetch.
            final String body = new HttpRequestTask(params).fetchBody(null, null);
            String code = params.get("key_http_response_code");
            // On a 301 or 302 the body is treated as the new location. After one second, an https
            // body is loaded in the view if no code exchange has started; meanwhile a short
            // placeholder response is returned at once.
            if ("302".equals(code) || "301".equals(code))
            {
                view.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if ( (view != null) && (!exchangeStarted) )
                        {
                            if ( (body != null) && (!body.isEmpty()) )
                            {
                                if (body.startsWith("https://"))
                                {
                                    view.loadUrl(body);
                                }
                            }
                        }
                    }
                },
                1000);
                return new WebResourceResponse(mime, encoding, new ByteArrayInputStream("..".getBytes()));
            }
        }

        // Non-redirect replies are discarded, and null lets the WebView request the URL itself.
        return null;
    }
}
