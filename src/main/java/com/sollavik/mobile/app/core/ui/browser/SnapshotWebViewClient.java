/*
 * Follows a WebView's page lifecycle, forwards page events to an optional WebPageListener, and
 * saves a preview picture of http pages through HistoryManager. onPageStarted resets error and
 * retry state, onReceivedError records the failing url, and onNewPicture uses both to decide
 * whether to schedule a delayed capture. scheduleSnapshot keeps at most one pending capture task
 * on the web view, and captureSnapshot reschedules itself while the picture is empty. SSL errors
 * are always cancelled, HTTP auth is asked for in a dialog, and file requests can be served from
 * the session service while the printer service's cache is locked.
 */
package com.sollavik.mobile.app.core.ui.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavik.mobile.app.modules.AppResources;
import com.sollavik.mobile.app.core.api.ui.web.WebPageListener;
import com.sollavik.mobile.library.v4.file.FileOps;
import com.sollavik.mobile.library.v4.cloudservice.ServiceUrlHelper;
import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.app.manager.pages.HistoryManager;
import com.sollavik.mobile.library.v4.app.model.page.PagePreview;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Custom WebViewClient that captures an image of the current web page after its initial load.
 */
public class SnapshotWebViewClient extends WebViewClient implements WebView.PictureListener {
    /**
     * Used for the history file path, the preview task and the SSL and login dialogs, so it must
     * be able to host an AlertDialog.
     */
    private final Context context;
    private final WebPageListener pageListener;
    /**
     * The last view passed to a page or error callback. scheduleSnapshot and captureSnapshot read
     * it, so it must be set before a capture is scheduled.
     */
    private WebView webView;

    /**
     * Number of successful captures since the last page start.
     */
    private int snapshotCount;
    /**
     * Zero means no error is recorded for the current page; onNewPicture skips captures while it
     * is nonzero.
     */
    private int errorCode;
    /**
     * Holds the failing url of the last error, not its description; onPageStarted keeps the error
     * state only when the new url equals it.
     */
    private String errorDescription;
    private long lastPageStartTime;
    /**
     * Counts onNewPicture calls for the current page and is reset to 0 on each page start.
     */
    private int retryCount;
    /**
     * The single pending capture; each schedule removes it from the handler and replaces it.
     */
    private Runnable retryTask;

    /**
     * Constructor.
     * 
     * @param context
     * @param pageListener
     */
    public SnapshotWebViewClient(Context context, WebPageListener pageListener) {
        this.context = context;
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView = view;

        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
        // Restarting the url that just failed keeps its error code, so onNewPicture still skips
        // capturing the error page; any other url clears the state.
        if (url.equals(errorDescription) == false) {
            errorDescription = "";
            errorCode = 0;
        }

        // When the url contains the history file path and HistoryManager has no selection, the
        // view is given two spaces of plain text instead, so it shows a blank page.
        String historyFilePath = HistoryManager.getInstance().getHistoryFilePath(context).toLowerCase(Locale.CANADA);
        if (url.toLowerCase(Locale.CANADA).contains(historyFilePath) && HistoryManager.getInstance().hasSelection() == false) {
            view.loadData("  ", "text/plain; charset=UTF-8", null);
        }

        // Resets the capture state for the new page and records its start time.
        retryCount = 0;
        snapshotCount = 0;
        lastPageStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView = view;

        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // Returning false lets the WebView load every url itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        webView = view;

        this.errorCode = errorCode;
        this.errorDescription = failingUrl;
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // Every branch cancels the handler, so a page with a certificate error never loads; the
        // branches differ only in whether the user is told.
        if (context != null && view != null && error != null) {
            String url = error.getUrl();
            // An error without its own url falls back to the view's current url for the cloud
            // service check.
            if (url == null || url.isEmpty()) {
                url = view.getUrl();
            }

            boolean isRecognized = new ServiceUrlHelper().hasMatchingCloudService(context, url);
            // Urls of recognized cloud services are cancelled silently. Others also get a
            // non-cancelable error dialog that closes only through OK.
            if (isRecognized) {
                handler.cancel();
            } else {
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(AppResources.StringIds.LABEL_ERROR);
                builder.setMessage(AppResources.StringIds.ERROR_CERTWARN);
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        } else {
            handler.cancel();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the dialog supplies its own window.
        View dialogView = layoutInflater.inflate(AppResources.LayoutIds.dialog_web_login, null);
        TextView hostnameTextView = (TextView) dialogView.findViewById(AppResources.ModuleEntryIds.dialog_web_login_hostname_text);
        if (hostnameTextView != null) {
            // Shows host and realm joined by " , ", for example "example.org , Intranet".
            hostnameTextView.setText(host + " , " + realm);
        }

        final EditText usernameEditText = (EditText) dialogView.findViewById(AppResources.ModuleEntryIds.dialog_web_login_username_edit);
        final EditText passwordEditText = (EditText) dialogView.findViewById(AppResources.ModuleEntryIds.dialog_web_login_password_edit);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setTitle(AppResources.StringIds.LABEL_AUTH_REQUIRED);
        // Back-press and the Cancel button both cancel the handler, so the WebView stops waiting
        // for credentials.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Proceeds with whatever was typed, empty strings included, and only when both
                // fields were found in the layout.
                if (usernameEditText != null && passwordEditText != null) {
                    final String username = usernameEditText.getText().toString();
                    final String password = passwordEditText.getText().toString();

                    handler.proceed(username, password);
                }
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Asks for the soft keyboard as soon as the dialog opens, so the user can start typing the
        // username at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    @Override
    public void onNewPicture(WebView view, Picture picture) {
        String url = view.getUrl();
        // A capture is considered only for a page with no recorded error, whose url is not the
        // failing url, and whose url starts with http, which includes https. File and data pages
        // are never captured.
        if (url != null && errorCode == 0 && (url.equalsIgnoreCase(errorDescription) == false && url.startsWith("http"))) {
            retryCount++;
            // Calls 1 to 7 each schedule a capture that replaces the pending one, so a page that
            // keeps redrawing is captured 1600 ms after its last redraw. Calls 8 to 32 do nothing.
            // The 33rd call resets the counter, so the call after it schedules again.
            if (retryCount < 8) {
                // Starts the capture's own retry count at 0 with a multiplier of 1, which gives a
                // 1600 ms delay.
                scheduleSnapshot(url, 0, 1);
            } else if (retryCount < 16) {
                // Do nothing until we hit the 16th iteration.
            } else if (retryCount > 32) {
                // Reset retry counter to allow new retries to occur.
                retryCount = 0;
            }
        }

        // The listener is told of every new picture, whether or not a capture was scheduled.
        if (pageListener != null) {
            pageListener.onNewPicture(view);
        }
    }

    /**
     * Schedules a snapshot capture, replacing any pending one.
     * 
     * @param url
     * @param retryCount
     * @param timeoutMultiplier
     */
    private synchronized void scheduleSnapshot(final String url, final int retryCount, int timeoutMultiplier) {
        // Removing the previous task first keeps at most one capture queued. The catch covers a
        // view whose handler is already gone.
        if (retryTask != null) {
            try {
                webView.getHandler().removeCallbacks(retryTask);
            } catch (NullPointerException e) {
                // The web view's handler may already be gone; ignore.
            }
        }

        // The parameter retryCount shadows the field, so the task carries the capture's own retry
        // count and not the onNewPicture counter.
        retryTask = new Runnable() {
            @Override
            public void run() {
                captureSnapshot(url, retryCount);
            }
        };

        // The delay is timeoutMultiplier times 1600 ms: 1600 ms for a first try and 3200 ms for
        // retries, which use a multiplier of 2.
        webView.postDelayed(retryTask, timeoutMultiplier * 1600);
    }

    /**
     * Captures a snapshot of the page.
     * 
     * @param url
     * @param retryCount
     */
    @SuppressWarnings("deprecation")
    private void captureSnapshot(String url, int retryCount) {
        if (webView != null) {
            Picture picture = webView.capturePicture();

            String currentUrl = webView.getUrl();
            // A capture for a url the view has since left is dropped without a retry.
            if (currentUrl != null && url.equalsIgnoreCase(currentUrl)) {
                // An empty picture is retried instead of being stored.
                if (picture != null && picture.getHeight() > 0 && picture.getWidth() > 0) {
                    Map<String, String> preferenceMap = new HashMap<String, String>();
                    preferenceMap.put("title", webView.getTitle());
                    preferenceMap.put("url", webView.getUrl());
                    preferenceMap.put("isValid", Boolean.TRUE.toString());
                    // The stored snapshot size is half the view size; for example, a 1080 by 1920
                    // view gives 540 by 960.
                    preferenceMap.put("snapshot_width", String.valueOf(webView.getWidth() / 2));
                    preferenceMap.put("snapshot_height", String.valueOf(webView.getHeight() / 2));

                    PagePreview pagePreview = new PagePreview(picture, preferenceMap);

                    // Hands the picture and its metadata to HistoryManager with a null second
                    // argument; the preview task takes it from there.
                    HistoryManager.getInstance().startPreviewTask(context, null, pagePreview);

                    snapshotCount++;
                } else {
                    // Retries continue while the incoming count is at most 4, so counts 0 to 5
                    // make at most six attempts. The first comes after 1600 ms and five more
                    // follow 3200 ms apart, about 17.6 s in all, unless a new onNewPicture
                    // replaces the chain with a fresh one at count 0.
                    int retryLimit = 4;
                    if (retryCount <= retryLimit) {
                        scheduleSnapshot(url, retryCount + 1, 2);
                    }
                }
            }
        }
    }

    /**
     * Intercepts file requests while the service is enabled.
     * 
     * @param url The resource URL.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;

        // Returning null lets the WebView load the request normally. Interception happens only
        // while the printer service reports its cache locked.
        if (ServiceFactory.createPrinterService().isCacheLocked()) {
            if (url != null && url.startsWith("file:///")) {
                response = interceptFileRequest(url.substring("file:///".length()));
            }
        }

        return response;
    }

    /**
     * Intercepts file path URLs to provide the local file content.
     * 
     * @param filePath
     * @return
     */
    protected WebResourceResponse interceptFileRequest(String filePath) {
        // The mime type defaults to text/html and only a jpg extension changes it, so a png, for
        // example, is also served as text/html.
        String mimeType = "text/html";
        FileOps session = ServiceFactory.createSessionService();
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);

        InputStream content = null;
        // A path with a parent segment is never passed to openInputPath, and the response then
        // carries a null stream.
        if (!hasParentSegment(filePath)) {
            content = session.openInputPath(filePath);
        }

        if ("html".equalsIgnoreCase(extension)) {
            mimeType = "text/html";
        } else if ("jpg".equalsIgnoreCase(extension)) {
            mimeType = "image/jpg";
        }

        return new WebResourceResponse(mimeType, "UTF-8", content);
    }

    /**
     * Indicates whether the path, raw or percent-decoded, contains a parent directory segment.
     */
    private static boolean hasParentSegment(String filePath) {
        // A null path has no segments to check, so it reports false.
        if (filePath == null) {
            return false;
        }
        // Checks both the raw and the percent-decoded form, so an encoded segment such as
        // a/%2E%2E/b is caught after it decodes to a/../b.
        String[] paths = { filePath, Uri.decode(filePath) };
        for (String path : paths) {
            // Splits on both forward and back slashes. Only a segment exactly equal to ".."
            // matches, so names such as ..a or a.. do not count.
            for (String segment : path.split("[/\\\\]")) {
                if ("..".equals(segment)) {
                    return true;
                }
            }
        }
        return false;
    }
}
