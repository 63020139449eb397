/*
 * Supplies the headers shared by the token-grant requests: HTTP Basic credentials built from the
 * client id and secret in params, plus JSON accept and a form content type, so subclasses only
 * provide the body.
 */
package com.sollavik.mobile.library.v4.net.request;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public abstract class AuthRequest extends PostRequest {
    public AuthRequest(Map<String, String> params) {
        super(params);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // If either key is absent, string concatenation puts the text "null" in its place.
        String authValue = params.get("key_op03_client_id") + ":" + params.get("key_op03_client_secret");
        String authString = "Basic " + Base64.encodeToString(authValue.getBytes(),  Base64.NO_WRAP);
        headers.put("Authorization", authString);
        headers.put("Accept", "application/json");
        headers.put("Accept-Charset", "UTF-8");
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }
}
