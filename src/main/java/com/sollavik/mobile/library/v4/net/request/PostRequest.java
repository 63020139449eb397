/*
 * Base for requests that always send a body by POST: both method getters return "POST" and hasBody
 * is true, while subclasses provide getBody, optionally through encodeForm. executeForBody and
 * executeForResponse both run executeWithRetry, and the former also records the status and filters
 * the body.
 */
package com.sollavik.mobile.library.v4.net.request;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public abstract class PostRequest extends BaseRequest implements Request {
    public PostRequest(Map<String, String> params) {
        super(params);
    }

    public String executeForBody(AsyncTask asyncTask, ResponseCallback callback) {
        Response response = executeWithRetry(asyncTask, callback);
        int httpResponseCode = response.getStatusCode();
        // Writing here needs a mutable map; callers read the final status from params after the
        // call.
        if(params != null) {
            params.put("key_http_response_code", String.valueOf(httpResponseCode));
        }

        String responseBody = "";

        // Any other status gives "", so an empty success can only be told from a failure by the
        // recorded code.
        if(httpResponseCode == HttpURLConnection.HTTP_OK) {
            responseBody = response.getResponseBody();
        }

        return responseBody;
    }

    public Response executeForResponse(AsyncTask asyncTask, ResponseCallback callback) {
        return executeWithRetry(asyncTask, callback);
    }

    @Override
    public boolean isDownloadFile() {
        return false;
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public String getGetMethod() {
        return "POST";
    }

    @Override
    public String getPostMethod() {
        return "POST";
    }

    @Override
    public boolean followRedirects() {
        return true;
    }

    @Override
    public boolean hasBody() {
        return true;
    }

    /**
     * The url-encoded form of those of the given keys that params holds, in the keys' order.
     */
    protected byte[] encodeForm(List<String> keys) {
        // With keys [a, b, c] and params a="1", c="x y", b absent, this gives "a=1&c=x+y", with
        // "&" only between present pairs; an encoding error leaves null.
        byte[] out = null;
        try {
            StringBuilder ret = new StringBuilder();

            for(String key : keys) {
                if(params.get(key) != null) {
                    if(ret.length() > 0) {
                        ret.append("&");
                    }
                    ret.append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(params.get(key), "UTF-8"));
                }
            }

            out = ret.toString().getBytes("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }
}
