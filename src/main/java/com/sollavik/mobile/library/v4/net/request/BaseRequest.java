/*
 * Base for every request here: it keeps the caller's params map, takes the target URL from it, and
 * answers most Request questions from fixed defaults or params keys. executeWithRetry sends the
 * request through the converter from ServiceFactory.createQueueService() in a loop that follows
 * redirects, re-authorizes on 401 through a callback, and stops on success, on cancellation or
 * when the tries run out.
 */
package com.sollavik.mobile.library.v4.net.request;

import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.services.ServiceFactory;
import com.sollavik.mobile.library.v4.directory.RequestConverter;

import java.net.HttpURLConnection;
import java.util.Map;

public abstract class BaseRequest implements Request {
    /**
     * Stored as given, not copied, so the caller, the refresh callback and subclasses all read and
     * write the same entries.
     */
    protected final Map<String, String> params;
    protected String url;

    public BaseRequest(Map<String, String> params) {
        this.params = params;
        // Not final because executeWithRetry replaces it with a redirect target before the next
        // send.
        this.url = this.params.get("key_http_url");
    }

    protected Response executeWithRetry(AsyncTask asyncTask, ResponseCallback callback) {
        String maxCountStr = params.get("key_max_try_count");
        int maxCount = 3;
        if(maxCountStr != null && !maxCountStr.isEmpty()) {
            // Integer.valueOf throws NumberFormatException on non-numeric text, and a value of 0
            // or less skips the loop, so the placeholder below (status 0, null body) is returned.
            maxCount = Integer.valueOf(maxCountStr);
        }

        int retry = 0;
        Response response = new Response() {
            @Override
            public int getStatusCode() {
                return 0;
            }

            @Override
            public String getResponseBody() {
                return null;
            }
        };

        RequestConverter requestConverter = ServiceFactory.createQueueService();

        int authRetry = 0;
        int redirectCount = 0;
        // at most five redirects; each redirect starts the try count again
        while(redirectCount < 5 && retry < maxCount) {
            retry++;
            response = requestConverter.convert(this);
            int httpRespCode = response.getStatusCode();
            if(httpRespCode == HttpURLConnection.HTTP_OK) {
                break;
            } else if(httpRespCode == HttpURLConnection.HTTP_MOVED_TEMP || httpRespCode == HttpURLConnection.HTTP_MOVED_PERM || httpRespCode == HttpURLConnection.HTTP_SEE_OTHER) {
                if(!followRedirects()) {
                    return response;
                }
                // For redirect codes HttpExecutor puts the Location header in the body, so this is
                // the next target URL.
                String newUrl = response.getResponseBody();
                url = newUrl;
                redirectCount++;
                // Resetting retry gives each new URL a full set of tries; with maxCount 3, two
                // failures and then a redirect still allow three more sends.
                retry = 0;
            } else if(httpRespCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                if(callback != null && HttpURLConnection.HTTP_OK == refreshToken(this.params, callback)) {
                    // a successful re-authorization does not use up a try, at most four times
                    if(authRetry++ <= 3) {
                        retry--;
                    }
                }
            } else if(httpRespCode == 408) {
                // A 408 is returned at once only when the request's method resolves to POST; other
                // methods fall through and are sent again.
                if("POST".equals(getGetMethod())) {
                    return response;
                }
            }

            // Cancellation is checked only after an attempt, so a send already in progress is not
            // interrupted.
            if(asyncTask != null && asyncTask.isCancelled()) {
                break;
            }
        }

        return response;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getReadFileType() {
        return params.get("key_reading_file_type");
    }

    @Override
    public String getReadFilePath() {
        return params.get("key_reading_file_path");
    }

    @Override
    public String getWriteFilePath() {
        return params.get("key_writing_file_path");
    }

    @Override
    public boolean useClientCert() {
        return false;
    }

    @Override
    public boolean useCaches() {
        return false;
    }

    @Override
    public int getChunkSize() {
        return -1;
    }

    @Override
    public Map<String, String> getFormFields() {
        return null;
    }

    /**
     * Sends a ReauthorizeRequest built from the same params and, on 200, hands its body and the
     * params map to the callback so new values can be stored before the next try; returns the
     * refresh status either way.
     */
    private int refreshToken(final Map<String, String> params, ResponseCallback callback) {
        Request refreshTokenReq = new ReauthorizeRequest(params);
        RequestConverter requestConverter = ServiceFactory.createQueueService();
        Response refreshTokenResp = requestConverter.convert(refreshTokenReq);

        int statusCode = refreshTokenResp.getStatusCode();
        if(statusCode == HttpURLConnection.HTTP_OK) {
            String body = refreshTokenResp.getResponseBody();
            if(callback != null) {
                callback.onResponse(body, params);
            }
        }
        return statusCode;
    }
}
