/*
 * A GET request marked as a download, so on 200 HttpExecutor writes the reply to the write-file
 * path and returns an empty body, and only the status reaches the caller. Headers are copied from
 * params for each key in OAuth2Params.headerKeys that has a non-null value.
 */
package com.sollavik.mobile.library.v4.net.request;

import android.os.AsyncTask;

import com.sollavik.mobile.library.v4.object.oauth2.OAuth2Params;

import java.util.HashMap;
import java.util.Map;

public class OAuth2ParamRequest extends BaseRequest implements Request {

    public OAuth2ParamRequest(Map<String, String> params) {
        super(params);
    }

    /**
     * The status of the last attempt, or 0 when maxCount left no attempt.
     */
    public int executeForCode(AsyncTask asyncTask, ResponseCallback callback) {
        return executeWithRetry(asyncTask, callback).getStatusCode();
    }

    @Override
    public boolean isDownloadFile() {
        return true;
    }

    @Override
    public boolean isMultipart() {
        return false;
    }

    @Override
    public String getGetMethod() {
        return "GET";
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
    public byte[] getBody() {
        return null;
    }

    @Override
    public boolean hasBody() {
        return false;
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
