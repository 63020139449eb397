package com.sollavik.mobile.library.v4.net.request;

import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Params;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain GET of key_http_url. The bearer header (Authorization), when the caller put one into
 * params, is sent along. The response code is left in params under key_http_response_code.
 */
public class HttpRequest extends TextRequest {

    public HttpRequest(Map<String, String> params) {
        super(params);
    }

    public String execute(AsyncTask asyncTask, ResponseCallback callback) {
        return executeForBody(asyncTask, callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        for(String key : OAuth2Params.headerKeys) {
            if(params.get(key) != null) {
                headers.put(key, params.get(key));
            }
        }
        return headers;
    }
}
