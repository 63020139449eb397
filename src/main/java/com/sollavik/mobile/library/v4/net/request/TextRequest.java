/*
 * Base for body-less GET requests whose reply is read as text. executeForBody runs
 * executeWithRetry, records the final status in params under key_http_response_code and returns
 * the body only for a 200, while subclasses supply URL and headers through params and getHeaders.
 */
package com.sollavik.mobile.library.v4.net.request;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.util.Map;

public abstract class TextRequest extends BaseRequest implements Request {

    public TextRequest(Map<String, String> params) {
        super(params);
    }

    public String executeForBody(AsyncTask asyncTask, ResponseCallback callback) {
        Response response = executeWithRetry(asyncTask, callback);
        int httpResponseCode = response.getStatusCode();
        if(params != null) {
            params.put("key_http_response_code", String.valueOf(httpResponseCode));
        }

        String responseBody = "";

        if(httpResponseCode == HttpURLConnection.HTTP_OK) {
            responseBody = response.getResponseBody();
        }

        return responseBody;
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
        // HttpExecutor always sends with this value, so these requests go out as GET, and in
        // executeWithRetry a 408 is retried rather than returned.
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
}
