/*
 * Base WebView client for a sign-in page: each instance gets a random hex nonce at construction,
 * and subclasses call submitCode to run their runTask on a background AsyncTask while a progress
 * dialog is shown. The boolean result then goes to the CacheSwitchCallback, and finishLogin
 * reports false to the same callback without any background work. Page start and finish are
 * forwarded as message and progress events when the callback also implements Callback. Load errors
 * blank the page and offer a retry dialog. The progressDialog field holds both the spinner and the
 * error dialog, so hideProgress dismisses whichever was stored last.
 */
package com.sollavik.mobile.app.v4.ui.webclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollavik.mobile.app.v4.R2;
import com.sollavik.mobile.app.v4.ui.useragent.CacheSwitchCallback;
import com.sollavik.mobile.library.v4.events.base.Callback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

abstract public class BaseWebClient extends WebViewClient
{
    private final Context context;
    private Dialog progressDialog;
    private final CacheSwitchCallback callback;
    /**
     * Random value fixed for this client's lifetime; subclasses read it through getNonce, so it
     * stays the same across page loads.
     */
    private final String nonce;
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * The nonce is generated here, before any subclass constructor body runs, so subclasses can
     * read getNonce in their own constructors.
     */
    public BaseWebClient(Context context, final WebView webView, final CacheSwitchCallback callback, final Bundle bundle)
    {
        this.context = context;
        this.callback = callback;
        this.nonce = generateNonce();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

    // Reports an unsuccessful or cancelled result to the callback
    protected void finishLogin(String url)
    {
        // Reports false with the same second argument, 1, that onTaskFinished passes for a
        // finished task.
        callback.onCacheQuotaSelected(false, 1);
    }

    /**
     * Each call starts a new task, so callers must avoid submitting twice themselves;
     * OAuthWebClient guards this with exchangeStarted. onPreExecute and onPostExecute run on the
     * UI thread around the background runTask call.
     */
    protected void submitCode(String code)
    {
        new AsyncTask<String, Integer, Boolean>()
        {
            @Override
            protected Boolean doInBackground(String... codes)
            {
                final String code = codes[0];
                // The task itself is handed to runTask so that calls further down, which take an
                // AsyncTask, can use it.
                return runTask(this, code);
            }

            @Override
            protected void onPreExecute()
            {
                // Setup a progress dialog
                try
                {
                    progressDialog = ProgressDialog.show(context, context.getText(R2.String.LABEL_USERCREDENTIALS), context.getText(R2.String.PON_MESSAGE_7));
                }
                catch (Exception e)
                {
                    // Any exception while showing is swallowed and the field cleared, so the task
                    // still runs without a dialog.
                    progressDialog = null;
                }
            }

            @Override
            protected void onPostExecute(Boolean result)
            {
                onTaskFinished(result);
            }

            protected void onTaskFinished(Boolean result)
            {
                // The dialog is dismissed before the callback runs, so the callback never sees the
                // spinner still up.
                hideProgress();
                callback.onCacheQuotaSelected(result, 1);
            }
        }.execute(code);
    }

    private void hideProgress()
    {
        // Only a dialog that is still showing is dismissed and cleared; an
        // IllegalArgumentException from dismiss is swallowed.
        if (progressDialog != null && progressDialog.isShowing())
        {
            try
            {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ae)
            {
                // Ignore
            }
            // Cleared after dismissal, so a second call does nothing.
            progressDialog = null;
        };
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Only callbacks that also implement Callback receive page events; the fixed id and empty
        // text are passed unchanged.
        if (callback instanceof Callback)
        {
            Callback progressCallback = (Callback) callback;
            progressCallback.onMessage(32779, 0, "");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (callback instanceof Callback)
        {
            Callback progressCallback = (Callback) callback;
            // Uses the same id as the onMessage sent when the page started.
            progressCallback.onProgress(32779, 0, 0, "");
        }
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl)
    {
        // The failed page is replaced with a short plain-text body so the WebView's own error page
        // is not left displayed.
        view.loadData("..", "text/plain; charset=UTF-8", null);
        if ( (failingUrl != null) && (!failingUrl.startsWith("http://localhost/?")) && (!failingUrl.startsWith("http://127.0.0.1")) ) {
            try
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                {
                    DialogInterface.OnClickListener action = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Retry reloads the URL that failed in the same view.
                            view.loadUrl(failingUrl);
                        }
                    };
                    builder.setPositiveButton(R2.String.LABEL_RETRY, action);
                }
                {
                    DialogInterface.OnClickListener action = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The Cancel button and the cancel listener below both report failure
                            // through finishLogin.
                            finishLogin("");
                        }
                    };
                    builder.setNegativeButton(android.R.string.cancel, action);
                }
                builder.setTitle(R2.String.LABEL_ERROR);
                builder.setMessage(R2.String.ERROR_VISIT_WEBPAGE);
                {
                    DialogInterface.OnCancelListener action = new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            finishLogin("");
                        }
                    };
                    builder.setOnCancelListener(action);
                }

                // The error dialog is stored in progressDialog, so a later hideProgress dismisses
                // it too.
                progressDialog = builder.create();
                progressDialog.show();
            }
            catch (Exception e)
            {
                progressDialog = null;
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Every certificate error cancels the load; subclasses override this to add a warning
        // dialog.
        handler.cancel();
    }

    protected String getNonce()
    {
        return nonce;
    }

    protected Context getContext()
    {
        return context;
    }

    /**
     * Called on the background thread with the submitted code; its return value becomes the result
     * handed to the callback.
     */
    protected abstract boolean runTask(final AsyncTask task, final String token);

    /**
     * Hashes the text of a random UUID with SHA-256 and returns 64 lowercase hex characters; if
     * SHA-256 is unavailable, the 36-character UUID string is used as is.
     */
    private String generateNonce()
    {
        String result = null;
        try
        {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(UUID.randomUUID().toString().getBytes());
            result = new String(toHex(sha256.digest()));
        }
        catch(NoSuchAlgorithmException e)
        {
            result = UUID.randomUUID().toString();
        }
        return result;
    }

    private char[] toHex(byte[] data)
    {
        // Two characters per byte, so a 32-byte digest gives 64.
        char[] result = new char[data.length << 1];
        int index = 0;
        for (byte b : data)
        {
            // High nibble first, then low; e.g. byte 0xA5 (-91) gives (0xA5 & 0xF0) >>> 4 = 10,
            // which is 'a', then 0xA5 & 0x0F = 5, which is '5'.
            result[index++] = HEX_DIGITS[(b & 0x0f0) >>> 4];
            result[index++] = HEX_DIGITS[b & 0x0f];
        }
        return result;
    }
}
