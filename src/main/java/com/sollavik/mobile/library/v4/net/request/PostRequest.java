package com.sollavik.mobile.library.v4.net.request;

import android.os.AsyncTask;

import java.util.Map;

public abstract class PostRequest extends BaseRequest implements Request {
    public PostRequest(Map<String, String> params) {
        super(params);
    }

    public String executeForBody(AsyncTask asyncTask, ResponseCallback callback) {
        Response response = executeWithRetry(asyncTask, callback);
        int httpResponseCode = response.getStatusCode();
        if(params != null) {
            params.put("key_http_response_code", String.valueOf(httpResponseCode));
        }

        String responseBody = "";

        if(httpResponseCode == 200) {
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
}
