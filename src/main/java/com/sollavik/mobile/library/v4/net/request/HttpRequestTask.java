package com.sollavik.mobile.library.v4.net.request;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Replays a web view's request (method key_http_method, the view's request headers) without
 * following redirects. fetchBody returns the body of a 200 answer, or for a redirect its
 * location; the response code is left in params under key_http_response_code.
 */
public class HttpRequestTask extends TextRequest {

    public HttpRequestTask(Map<String, String> params) {
        super(params);
    }

    public String fetchBody(AsyncTask asyncTask, ResponseCallback callback) {
        Response response = executeWithRetry(asyncTask, callback);
        params.put("key_http_response_code", String.valueOf(response.getStatusCode()));
        return response.getResponseBody();
    }

    @Override
    public String getGetMethod() {
        String method = params.get("key_http_method");
        return (method == null || method.isEmpty()) ? "GET" : method;
    }

    @Override
    public boolean followRedirects() {
        return false;
    }

    @Override
    public Map<String, String> getHeaders() {
        // every entry that is not one of the request's own key_* settings is a header of the view
        Map<String, String> headers = new HashMap<>();
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if(!entry.getKey().startsWith("key_")) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        return headers;
    }
}
