/*
 * Drives a login page in a WebView for a list fragment host. The constructor reads a command, an
 * optional credential to post, a URL and an issuer type from the bundle, then loads the URL,
 * posting the credential if one is given. Page events go to the host as message and progress
 * calls. On each finished page the URL is checked for approval or invalid-credential markers,
 * which become callback results or a dialog leading to cancel or settings. A posted credential is
 * kept so the first load error posts it once more, and certificate errors always cancel the load,
 * with a warning dialog for hosts matching no known cloud service.
 */
package com.sollavik.mobile.app.v4.ui.webclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.base2.BaseListFragment;
import com.sollavik.mobile.app.v4.ui.host.CacheQuotaCallback;
import com.sollavik.mobile.app.v4.ui.reauthorize.AccountActionCallback;
import com.sollavik.mobile.app.v4.ui.useragent.CacheSwitchCallback;
import com.sollavik.mobile.library.v4.cloudservice.DesignatedServiceManager;
import com.sollavik.mobile.library.v4.cloudservice.ServiceAuthHelper.ProviderType;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.object.account.PONAccount;
import com.sollavik.mobile.library.v4.object.setting.RemoteQueueMonitorAction;

/**
 * Shows a login web form, if needed, and forwards the user credentials to the server
 */
public class CredentialWebClient extends WebViewClient
{
    private BaseListFragment host;
    private CacheSwitchCallback callback;
    /**
     * Set only when a credential is posted at construction and cleared by the first load error, so
     * at most one repost happens.
     */
    private boolean retryPending;
    /**
     * POST body for credentialUrl, held until that single retry.
     */
    private byte[] webCredential;
    private String credentialUrl;
    private RemoteQueueMonitorAction command;
    /**
     * Defaults to UNKNOWN when the bundle has no issuer name; EXTERNAL suppresses the
     * invalid-credentials dialog.
     */
    private ProviderType issuerType;

    public CredentialWebClient(final BaseListFragment host, final WebView webView, final CacheSwitchCallback callback, final Bundle bundle)
    {
        super();
        this.host = host;
        this.callback = callback;
        this.retryPending = false;
        // Without both a bundle and a view nothing is loaded, and command and issuerType stay
        // null.
        if (bundle != null && webView != null)
        {
            this.command = bundle.getParcelable("arg_module_command");
            byte [] webCredential = bundle.getByteArray("arg_login_web_credential");
            String urlPath = bundle.getString("arg_url_path");
            String issuerTypeName = bundle.getString("arg_issuer_type");
            if (issuerTypeName != null)
            {
                // valueOf throws IllegalArgumentException for a name that is not a ProviderType
                // constant.
                this.issuerType = ProviderType.valueOf(issuerTypeName);
            }
            else
            {
                this.issuerType = ProviderType.UNKNOWN;
            }

            // An empty or missing path loads nothing; with a credential the page is requested by
            // POST, otherwise by GET.
            if (urlPath != null && !urlPath.isEmpty())
            {
                if (webCredential != null)
                {
                    retryPending = true;
                    this.webCredential = webCredential;
                    this.credentialUrl = urlPath;
                    webView.postUrl(urlPath, webCredential);
                }
                else
                {
                    webView.loadUrl(urlPath);
                }
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        // Zero ids and empty text go to the host at page start; onPageFinished sends the matching
        // progress call.
        host.onMessage(0, 0, "");
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        host.onProgress(0, 0, 0, null);
        if (url != null)
        {
            // Lowercased so the markers match regardless of case; e.g. ...?ApproveUse=TRUE matches
            // approveuse=true.
            String urlLower = url.toLowerCase(java.util.Locale.CANADA);
            // Checked in order, so a URL carrying both approveuse=true and invalidcredentials=true
            // is treated as approved.
            if (urlLower.contains("approveuse=true"))
            {
                callback.onCacheQuotaSelected(true, 1);
            }
            else if (urlLower.contains("approveuse=false"))
            {
                callback.onCacheQuotaSelected(false, 1);
            }
            else if (urlLower.contains("invalidcredentials=true") && ProviderType.EXTERNAL != this.issuerType)
            {
                showInvalidCredentialsDialog(view, url);
            }
        }
    }

    private void showInvalidCredentialsDialog(WebView view, final String url)
    {
        // Blanks the page first, so the rejected form is not left behind the dialog.
        view.loadData("   ", "text/plain; charset=UTF-8", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
        builder.setTitle(R2.String.ERROR_INVALID_CREDENTIALS);
        builder.setMessage(R2.String.ERROR_CHECK_USERNAME_PASSWORD);
        // Not cancelable, so the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Cancel reports a zero quota change to a CacheQuotaCallback activity, but only
                // when this client has a callback. It then passes the command to
                // onUserConfigUpdated with true.
                dialog.dismiss();
                final FragmentActivity activity = host.getActivity();
                if (callback != null && activity instanceof CacheQuotaCallback)
                {
                    ((CacheQuotaCallback)activity).onCacheQuotaChanged(false, 0);
                }
                if (activity instanceof AccountActionCallback)
                {
                    ((AccountActionCallback)activity).onUserConfigUpdated(command, true);
                }
            }
        });
        builder.setPositiveButton(R2.String.TITLE_SETTINGS, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                FragmentActivity activity = host.getActivity();
                if (callback != null && activity instanceof CacheQuotaCallback)
                {
                    ((CacheQuotaCallback)activity).onCacheQuotaChanged(false, 0);
                }
                if (activity instanceof AccountActionCallback)
                {
                    AccountActionCallback accountCallback = (AccountActionCallback)activity;
                    // The account is looked up from the URL of the page that reported invalid
                    // credentials, and the activity gets it together with the original command.
                    PONAccount account = new DesignatedServiceManager().findPrivateAccount(activity, null, url);
                    accountCallback.onAccountSelected(command, account);
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // A missing host, view or error cancels at once without a dialog.
        if (host == null || view == null || error == null)
        {
            handler.cancel();
            return;
        }
        String url = error.getUrl();
        if (url == null || url.isEmpty())
        {
            // Falls back to the view's current URL when the error carries none.
            url = view.getUrl();
        }
        // Both branches cancel the load; only hosts with no matching cloud service get the
        // certificate warning.
        if (new ServiceUrlHelper().hasMatchingCloudService(host.getActivity(), url))
        {
            handler.cancel();
        }
        else
        {
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
            builder.setTitle(R2.String.LABEL_ERROR);
            builder.setMessage(R2.String.ERROR_CERTWARN);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // OK reports a zero quota change when a callback exists and the activity is a
                    // CacheQuotaCallback.
                    if (callback != null && host.getActivity() instanceof CacheQuotaCallback)
                    {
                        ((CacheQuotaCallback)host.getActivity()).onCacheQuotaChanged(false, 0);
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The first error after a credential post reposts it once; clearing retryPending makes
        // later errors do nothing here.
        if (retryPending)
        {
            retryPending = false;
            if (view != null && webCredential != null)
            {
                view.postUrl(credentialUrl, webCredential);
            }
            // The credential is dropped even when the view was null and no repost happened.
            webCredential = null;
        }
    }
}
